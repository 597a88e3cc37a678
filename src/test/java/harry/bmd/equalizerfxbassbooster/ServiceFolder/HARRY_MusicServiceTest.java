/*
 * Drives HARRY_MusicService directly with onStartCommand intents. Each intent names an action and
 * carries the track list under "all" and an index under "pos". Every listener callback is recorded
 * in events as a string, so the order of callbacks can be asserted. setUp registers three 5000 ms
 * tracks with ShadowMediaPlayer, creates the service and takes it from its binder, then sets the
 * listener. Track completion and the media listener's updates happen only when a test advances the
 * main looper with idle.
 */
package harry.bmd.equalizerfxbassbooster.ServiceFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import harry.bmd.equalizerfxbassbooster.HARRY_MyUtils;
import harry.bmd.equalizerfxbassbooster.HARRY_YConst;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnTrackListener;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_EqualizerModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HARRY_MusicServiceTest {
    private final ArrayList<HARRY_AudioModel> tracks = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private HARRY_MusicService service;

    /**
     * Each callback becomes a string such as "next Track 1" or "session 5", so a whole sequence
     * compares in one assertEquals.
     */
    private final HARRY_OnTrackListener listener = new HARRY_OnTrackListener() {
        public void onPre(Object obj) {
            events.add("pre " + ((HARRY_AudioModel) obj).getName());
        }

        public void onNext(Object obj) {
            events.add("next " + ((HARRY_AudioModel) obj).getName());
        }

        public void onSessionId(int sessionid) {
            events.add("session " + sessionid);
        }

        public void onToggle(Boolean isStart, Object obj) {
            events.add("toggle " + isStart + " " + ((HARRY_AudioModel) obj).getName());
        }
    };

    @Before
    public void setUp() {
        for (int i = 0; i < 3; i++) {
            tracks.add(track("/sdcard/Music/track" + i + ".mp3", "Track " + i));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks.get(i).getPath()),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        // Bound as the screens bind: the bind intent carries "CREATE" and must not act.
        HARRY_MusicService created = Robolectric.buildService(HARRY_MusicService.class).create().get();
        service = ((HARRY_MusicService.LocalBinder) created.onBind(new Intent("CREATE"))).getService();
        service.setCallbacks(listener);
    }

    private static HARRY_AudioModel track(String path, String name) {
        HARRY_AudioModel model = new HARRY_AudioModel();
        model.setPath(path);
        model.setName(name);
        return model;
    }

    private void send(String action, int pos) {
        Intent intent = new Intent(action);
        // A fresh copy of tracks goes in each intent, so a test can change tracks (as the
        // empty-list test does) and affect only the sends after that.
        intent.putParcelableArrayListExtra("all", new ArrayList<>(tracks));
        intent.putExtra("pos", pos);
        service.onStartCommand(intent, 0, 1);
    }

    private void sendEq(HARRY_EqualizerModel model) {
        service.onStartCommand(new Intent("EQ").putExtra("eq", model), 0, 1);
    }

    /**
     * Checks both that the player is running and that its data source is the path of track i.
     */
    private void assertPlaying(int i) {
        assertTrue(service.player.isPlaying());
        assertEquals(DataSource.toDataSource(tracks.get(i).getPath()), shadowOf(service.player).getDataSource());
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playStartsTrackStoresPathReportsAndNotifies() {
        send("PLAY", 1);
        assertPlaying(1);
        assertEquals(tracks.get(1).getPath(), HARRY_MyUtils.pref.getString("path", null));
        // A PLAY is expected to report the player's session id first and then the start of the
        // track.
        List<String> started = Arrays.asList("session " + service.player.getAudioSessionId(), "toggle true Track 1");
        assertEquals(started, events);
        events.clear();
        // Setting the listener again must replay the current session and track state, in the same
        // order.
        service.setCallbacks(listener);
        assertEquals(started, events);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Track 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void togglePausesAndResumesAndStartsStoredTrack() {
        // Constructed before its static editor is used on the next line.
        new HARRY_MyUtils(RuntimeEnvironment.getApplication());
        HARRY_MyUtils.editor.putString("path", tracks.get(2).getPath()).commit();
        // CREATE is expected to start no playback even with a list and position.
        send("CREATE", 0);
        assertNull(service.player);
        // With no player yet, TOGGLE starts the track whose path was stored, here track 2.
        send("TOGGLE", 0);
        assertPlaying(2);
        events.clear();
        send("TOGGLE", 0);
        assertFalse(service.player.isPlaying());
        send("TOGGLE", 0);
        assertPlaying(2);
        // Once playing, TOGGLE alternates pause and resume, and each one is reported with the
        // current track.
        assertEquals(Arrays.asList("toggle false Track 2", "toggle true Track 2"), events);
    }

    @Test
    public void nextPrevWrapAndCompletionPlaysNext() {
        send("PLAY", 0);
        // PREV from index 0 wraps to the last track, 2, and NEXT from 2 wraps to 0.
        send("PREV", 0);
        assertPlaying(2);
        send("NEXT", 0);
        assertPlaying(0);
        // 5100 ms passes the 5000 ms length, so completion starts track 1. Completion is reported
        // as next, like a NEXT command.
        idle(5100);
        assertPlaying(1);
        events.removeIf(e -> e.startsWith("session") || e.startsWith("toggle"));
        assertEquals(Arrays.asList("pre Track 2", "next Track 0", "next Track 1"), events);
    }

    @Test
    public void seekMovesPositionAndPlayerReachesMediaListenerWhilePlaying() {
        List<MediaPlayer> got = new ArrayList<>();
        service.setMediaListener(got::add);
        send("PLAY", 0);
        service.seekMusic(3000);
        // 3000 + 1500 = 4500. By then the media listener has been called twice, the second time
        // with the service's player.
        idle(1500);
        assertEquals(4500, service.player.getCurrentPosition());
        assertEquals(2, got.size());
        assertSame(service.player, got.get(1));
        send("TOGGLE", 0);
        // No more calls arrive while paused, even after 3000 ms.
        idle(3000);
        assertEquals(2, got.size());
    }

    @Test
    public void equalizerModelReachesEffects() {
        new HARRY_YConst(RuntimeEnvironment.getApplication());
        HARRY_EqualizerModel model = HARRY_YConst.getMyPreset();
        model.setBassStrength((short) 300);
        HARRY_YConst.savePreset(model);
        // Both the saved model and the on flag are in place before PLAY, so the new player's
        // effects start from them.
        HARRY_YConst.toggleEq();
        send("PLAY", 0);
        // The saved model applies until an "EQ" arrives.
        assertEquals(300, service.bassBoost.getRoundedStrength());
        // The saved band positions are flat at 1500, which gives level 0.
        assertEquals(0, service.equalizer.getBandLevel((short) 0));
        assertTrue(service.equalizer.getEnabled());

        model.setSeekbarpos(new int[]{0, 750, 1500, 2250, 3000});
        model.setBassStrength((short) 600);
        model.setReverbPreset((short) 3);
        model.setEqualizerEnabled(true);
        sendEq(model);
        for (short b = 0; b < 5; b++) {
            // Positions 0, 750, 1500, 2250 and 3000 give levels -1500, -750, 0, 750 and 1500, that
            // is position - 1500.
            assertEquals(b * 750 - 1500, service.equalizer.getBandLevel(b));
        }
        assertEquals(600, service.bassBoost.getRoundedStrength());
        assertEquals(3, service.reverb.getPreset());
        assertTrue(service.bassBoost.getEnabled() && service.reverb.getEnabled());

        model.setPresetPos(3);
        model.setEqualizerEnabled(false);
        sendEq(model);
        send("NEXT", 0);
        // The new track's effects get the last model.
        assertEquals(2, service.equalizer.getCurrentPreset());
        // A model with the equalizer turned off disables all three effects, not only the
        // equalizer.
        assertFalse(service.equalizer.getEnabled() || service.bassBoost.getEnabled() || service.reverb.getEnabled());
    }

    @Test
    public void emptyListAndUnreadableFileDoNoHarm() {
        ArrayList<HARRY_AudioModel> all = new ArrayList<>(tracks);
        tracks.clear();
        // With an empty list, CREATE, TOGGLE and NEXT must start no player and fire no callbacks,
        // yet the service still has a foreground notification.
        send("CREATE", 0);
        send("TOGGLE", 0);
        send("NEXT", 0);
        assertNull(service.player);
        assertTrue(events.isEmpty());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // This path was never registered with ShadowMediaPlayer, so opening it fails. PLAY on it
        // must leave no player, and NEXT then moves on to the readable track at index 1.
        tracks.add(track("/sdcard/Music/missing.mp3", "Missing"));
        tracks.add(all.get(0));
        send("PLAY", 0);
        assertNull(service.player);
        send("NEXT", 0);
        assertPlaying(1);
    }
}
