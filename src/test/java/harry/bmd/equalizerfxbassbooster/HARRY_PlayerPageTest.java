/*
 * Tests the player screen, HARRY_PlayerPage, against one HARRY_MusicService built in setUp. That
 * service's binder is registered for bindService, so the screen and the test work on the same
 * object. Each test calls open, which can start playback first with a "PLAY" command. open then
 * builds the activity and calls deliver, which replays the service starts the screen recorded and
 * runs the main looper. Results are read from three places: the service's private effect fields
 * through fx, drawables by the resource id they were created from, and the widgets' own state.
 */
package harry.bmd.equalizerfxbassbooster;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ServiceFolder.HARRY_MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HARRY_PlayerPageTest {
    /**
     * The dialog rows the tests expect, in order. Row 0 is Custom and the others follow the
     * engine's presets, so row i selects engine preset i - 1: picking Flat, row 4, is expected to
     * give preset 3.
     */
    private static final String[] PRESETS = {"Custom", "Normal", "Classical", "Dance", "Flat", "Heavy Metal"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<HARRY_AudioModel> tracks = new ArrayList<>();
    /**
     * The single service instance that both the screen's binding and the fx reads reach.
     */
    private HARRY_MusicService service;
    private ActivityController<HARRY_PlayerPage> controller;
    private HARRY_PlayerPage page;

    @Before
    public void setUp() {
        // Each path is registered with ShadowMediaPlayer as 5000 ms long with no preparation
        // delay. Robolectric's MediaPlayer fails on data sources it has no info for. The 5000 ms
        // later shows as the total time "00:05".
        for (int i = 0; i < 2; i++) {
            tracks.add(new HARRY_AudioModel());
            tracks.get(i).setPath("/sdcard/Music/t" + i + ".mp3");
            tracks.get(i).setName("Track " + i);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks.get(i).getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        service = Robolectric.buildService(HARRY_MusicService.class).create().get();
        // From here on, any bindService to this component gets this service's binder, so the
        // screen needs no real service lookup.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HARRY_MusicService.class), service.onBind(new Intent()));
    }

    /**
     * With play true, the service receives "PLAY" with the whole list and position 0 before the
     * activity exists, so the screen opens on Track 0 already playing. With false, nothing has
     * been played. setup runs the activity through create, start, resume and visible.
     */
    private void open(boolean play) {
        if (play) {
            service.onStartCommand(new Intent("PLAY").putParcelableArrayListExtra("all", tracks).putExtra("pos", 0), 0, 1);
        }
        controller = Robolectric.buildActivity(HARRY_PlayerPage.class).setup();
        page = controller.get();
        deliver();
    }

    // PendingIntent.send only records intents; bind intents have no action.
    private void deliver() {
        // The first idle runs main-thread work the screen posted, which may record more service
        // starts. The loop then drains every recorded start in order. The final idle lets whatever
        // the service posted in reply reach the screen.
        idle(0);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getAction() != null) {
                service.onStartCommand(i, 0, 1);
            }
        }
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads a private service field by name with Robolectric reflection. T is unchecked, so the
     * caller's cast or variable type picks the effect class, and a wrong name or type fails only
     * at run time.
     */
    private <T> T fx(String name) {
        return getField(service, name);
    }

    /**
     * Works only for drawables loaded from a resource id. The id is what the assertions compare
     * against R.drawable values.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensOnPlayingTrackWithEngineRangeAndModelPositions() {
        open(true);
        assertEquals("Track 0", page.settitle.getText().toString());
        SeekBar[] bands = {page.seek1, page.seek2, page.seek3, page.seek4, page.seek5};
        for (int b = 0; b < 5; b++) {
            // Each band bar spans 3000 steps, and its midpoint 1500 is the flat position. See
            // barsSendModelToServiceEffects for how a position maps to a band level.
            assertEquals(3000, bands[b].getMax());
            // Nothing saved yet: the model is flat, 1500 of 3000.
            assertEquals(1500, bands[b].getProgress());
        }
        // The bass bar covers the BassBoost strength range, 0 to 1000.
        assertEquals(1000, page.seekbass.getMax());
        // PresetReverb defines seven presets, 0 (none) through 6 (plate), so the bar's maximum is
        // 6.
        assertEquals(6, page.seekreverb.getMax());
    }

    @Test
    public void eqButtonFlipsFlagImageAndServiceEffects() {
        open(true);
        // From the starting state, the first click must turn everything on and the second off.
        // Each click is checked on the stored flag, the button image and all three service
        // effects.
        for (boolean on : new boolean[]{true, false}) {
            page.btneq.performClick();
            deliver();
            assertEquals(on, HARRY_YConst.getEqOnOff());
            assertEquals(on ? R.drawable.done_press : R.drawable.done_unpress, image(page.btneq));
            for (String effect : new String[]{"equalizer", "bassBoost", "reverb"}) {
                assertEquals(on, ((AudioEffect) fx(effect)).getEnabled());
            }
        }
    }

    @Test
    public void barsSendModelToServiceEffects() {
        open(true);
        // Band index 2 at 2500 of 3000 is expected at level 1000, since the bar's midpoint 1500
        // maps to 0: level = 2500 - 1500.
        page.seek3.setProgress(2500);
        deliver();
        assertEquals(1000, ((Equalizer) fx("equalizer")).getBandLevel((short) 2));
        page.seekbass.setProgress(800);
        deliver();
        // The bar position goes to the service unchanged as the bass strength.
        assertEquals(800, ((BassBoost) fx("bassBoost")).getRoundedStrength());
        page.seekreverb.setProgress(4);
        deliver();
        assertEquals(4, ((PresetReverb) fx("reverb")).getPreset());
    }

    // Opens the dialog, checks its rows and the marked one, and picks row pick.
    private void choosePreset(String marked, int pick) {
        page.btnpreset.performClick();
        idle(0);
        // The dialog is found as the latest one shown. Its list rows are then checked through view
        // holders, which exist only for rows that have been laid out.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewdialog);
        assertEquals(PRESETS.length, list.getAdapter().getItemCount());
        for (int i = 0; i < PRESETS.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(PRESETS[i], ((TextView) row.findViewById(R.id.setname)).getText().toString());
            // Exactly the row named by marked shows its check view; every other row's check view
            // must not be VISIBLE.
            assertEquals(PRESETS[i].equals(marked), row.findViewById(R.id.btnseleced).getVisibility() == View.VISIBLE);
        }
        list.findViewHolderForAdapterPosition(pick).itemView.performClick();
        deliver();
        assertEquals(PRESETS[pick], page.btnpreset.getText().toString());
    }

    @Test
    public void presetDialogListsEnginePresetsOnceAndAppliesChoice() {
        open(true);
        // A pause and resume before opening the dialog. If resuming loaded the preset list again,
        // the row count check in choosePreset would see duplicates.
        controller.pause().resume();
        deliver();
        choosePreset("Custom", 4);
        Equalizer equalizer = fx("equalizer");
        // Row 4 (Flat) selects engine preset 3, one less than the row.
        assertEquals(3, equalizer.getCurrentPreset());
        page.seek1.setProgress(2000);
        deliver();
        // While an engine preset is chosen, moving a band bar is expected not to set that band to
        // the bar's level (2000 - 1500 = 500).
        assertNotEquals(500, equalizer.getBandLevel((short) 0));
        choosePreset("Flat", 0);
        // Picking Custom applies the bars' model, so band 0 now becomes 2000 - 1500 = 500. The
        // dialog also still marks Flat as the last choice.
        assertEquals(500, equalizer.getBandLevel((short) 0));
    }

    @Test
    public void presetDialogWithNothingPlayedAsksForMusic() {
        open(false);
        // With nothing played, the click must show the toast and open no dialog.
        page.btnpreset.performClick();
        assertEquals("Please play Music", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void volumeBarAndModeButtonsSetMusicStream() {
        open(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        page.seekvol.setProgress(5);
        assertEquals(5, audio.getStreamVolume(STREAM_MUSIC));
        ImageView[] modes = {page.normal, page.music, page.outdoor, page.meeting, page.sleep};
        // Expected stream volume after each mode button, in the same order as modes. Normal uses
        // the stream's maximum and the others use fixed values.
        int[] volumes = {audio.getStreamMaxVolume(STREAM_MUSIC), 12, 13, 8, 12};
        int[] pressed = {R.drawable.normal_press, R.drawable.music_press, R.drawable.outdoor_press,
                R.drawable.meeting_press, R.drawable.sleep_press};
        // Expected value of the private float field progress in seekminmax for each mode, read by
        // reflection.
        float[] range = {100f, 70f, 80f, 60f, 70f};
        for (int m = 0; m < modes.length; m++) {
            modes[m].performClick();
            assertEquals(volumes[m], audio.getStreamVolume(STREAM_MUSIC));
            assertEquals(pressed[m], image(modes[m]));
            assertEquals(range[m], (float) getField(page.seekminmax, "progress"), 0f);
        }
        // Mute is expected to show its pressed image, return the last pressed mode (sleep) to its
        // plain image and mute the music and ring streams.
        page.mute.performClick();
        assertEquals(R.drawable.mute_press, image(page.mute));
        assertEquals(R.drawable.sleep, image(page.sleep));
        assertTrue(audio.isStreamMute(STREAM_MUSIC) && audio.isStreamMute(AudioManager.STREAM_RING));
        // Pressing a mode after mute must unmute all five streams checked below.
        page.music.performClick();
        for (int stream : new int[]{AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM, STREAM_MUSIC,
                AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM}) {
            assertFalse(audio.isStreamMute(stream));
        }
    }

    @Test
    public void seekBarAndTransportButtonsReachService() {
        open(true);
        idle(1000);
        // The first 1000 ms tick shows the registered 5000 ms length as "00:05".
        assertEquals("00:05", page.settotaldur.getText().toString());
        // setProgress reports a change that did not come from the user, so the test calls the
        // bar's listener directly to make it seek. It takes the listener from SeekBar's private
        // mOnSeekBarChangeListener field.
        page.seekduration.setProgress(3000);
        ((SeekBar.OnSeekBarChangeListener) getField(page.seekduration, "mOnSeekBarChangeListener"))
                .onStopTrackingTouch(page.seekduration);
        idle(1000);
        // The next tick shows the player past 3000 (about 2000 without the seek).
        assertEquals(3, page.seekduration.getProgress() / 1000);
        assertEquals("00:03", page.setcurdur.getText().toString());

        page.btnnext.performClick();
        deliver();
        assertEquals("Track 1", page.settitle.getText().toString());
        // The pause image means the new track is playing; the play image after the next click
        // means playback stopped.
        assertEquals(R.drawable.pause, image(page.btnplay));
        page.btnplay.performClick();
        deliver();
        assertEquals(R.drawable.play, image(page.btnplay));
        page.btnprev.performClick();
        deliver();
        assertEquals("Track 0", page.settitle.getText().toString());
        assertEquals(R.drawable.pause, image(page.btnplay));
    }

    @Test
    public void visualizerFollowsPlayingSessionAndDrawsCapture() {
        open(true);
        // The Visualizer the bar view built for the playing session, read from its private field.
        Visualizer visualizer = getField(page.visualizer, "visualizer");
        assertTrue(visualizer.getEnabled());
        Canvas before = new Canvas();
        page.visualizer.draw(before);
        // The view has no capture data yet, so onDraw returns before drawing any line.
        assertEquals(0, ((ShadowLegacyCanvas) Shadow.extract(before)).getLinePaintHistoryCount());
        // Sends capture data to the view's listener, which stores it and invalidates the view, so
        // the next draw has bars.
        shadowOf(visualizer).triggerDataCapture();
        Canvas canvas = new Canvas();
        page.visualizer.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertTrue(drawn.getLinePaintHistoryCount() > 0);
        // The page is expected to set the bars to colorAccent.
        assertEquals(app.getColor(R.color.colorAccent), drawn.getDrawnLine(0).paint.getColor());
        page.btnnext.performClick();
        deliver();
        // A new track has a new session, so the view must have built a new Visualizer.
        assertNotSame(visualizer, getField(page.visualizer, "visualizer"));
        // Leaving the page releases the capture; coming back sets it up on the session again.
        Visualizer next = getField(page.visualizer, "visualizer");
        controller.pause();
        // A released Visualizer throws IllegalStateException on use, which proves pause released
        // it.
        assertThrows(IllegalStateException.class, next::getEnabled);
        controller.resume();
        deliver();
        assertTrue(((Visualizer) getField(page.visualizer, "visualizer")).getEnabled());
    }

    @Test
    public void backFinishesAndNextOpeningRestoresModel() {
        // The second open passes false, so nothing but the stored model can set the bars and the
        // button image.
        open(true);
        page.seek2.setProgress(2600);
        page.seekreverb.setProgress(3);
        // A single press turns the equalizer on from the starting state.
        page.btneq.performClick();
        page.findViewById(R.id.btnback).performClick();
        assertTrue(page.isFinishing());
        // The first activity is fully destroyed before a fresh one is built.
        controller.pause().stop().destroy();
        open(false);
        assertEquals(2600, page.seek2.getProgress());
        assertEquals(3, page.seekreverb.getProgress());
        assertEquals(R.drawable.done_press, image(page.btneq));
    }
}
