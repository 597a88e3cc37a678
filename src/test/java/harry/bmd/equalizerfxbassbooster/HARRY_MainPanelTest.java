/*
 * Robolectric checks of the song panel against a fake media store and a real music service built
 * in-process. setup writes empty files with shadowed metadata, stores a last-played path and
 * builds the service and panel; deliver then hands each intent the panel started to the service,
 * much as the system would. Tests read the list rows, the bottom bar (row -1), the play button
 * image and each row's options dialog. They assert the commands the service received, file and
 * media-store changes, and ringtone outcomes.
 */
package harry.bmd.equalizerfxbassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ServiceFolder.HARRY_MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.device.DeviceMediaProvider;

@RunWith(RobolectricTestRunner.class)
public class HARRY_MainPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    /**
     * A real service instance; the panel reaches it through the registered binder, while started
     * intents reach it only through deliver.
     */
    private HARRY_MusicService service;
    private WatchedMediaProvider provider;
    private ActivityController<HARRY_MainPanel> controller;
    private HARRY_MainPanel panel;
    private RecyclerView list;

    // Files n.mp3 by "Artist n", the i-th (i+1)*61 s long; returns what reached the service.
    private List<Intent> setup(String stored, String... names) throws Exception {
        music.mkdirs();
        for (int i = 0; i < names.length; i++) {
            // Shadow metadata and player info are keyed by this data source, so the retriever and
            // the service's player find them when given the same path.
            DataSource source = DataSource.toDataSource(path(names[i]));
            new FileOutputStream(path(names[i])).close();
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + names[i]);
            // Durations are 61000, 122000 and 183000 ms for the first three names, shown as 01:01,
            // 02:02 and 03:03; with names c, a, b, file c gets 01:01.
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + 61000 * (i + 1));
            // ShadowMediaPlayer treats each file as 5000 ms of media with no preparation delay, so
            // prepare and start succeed.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        new HARRY_MyUtils(app);
        // Stored before the panel starts so that the panel and the service's TOGGLE can read it; a
        // null value clears the key.
        HARRY_MyUtils.editor.putString("path", stored == null ? null : path(stored)).commit();
        // Registered under the "media" authority, so MediaStore queries and inserts made by the
        // panel reach this provider.
        provider = Robolectric.setupContentProvider(WatchedMediaProvider.class, "media");
        service = Robolectric.buildService(HARRY_MusicService.class).create().get();
        // Binding to the service component returns this service's binder, connecting panel and
        // service in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HARRY_MusicService.class), service.onBind(new Intent()));
        controller = Robolectric.buildActivity(HARRY_MainPanel.class).setup();
        panel = controller.get();
        list = panel.findViewById(R.id.recyclerView);
        // Drops the trailing bind intent and runs the rest through the service; the first test
        // expects the CREATE list at index 1 of what is returned.
        return deliver(true);
    }

    // Keeps the cursors it hands out and, when told, fails inserts as a full media store does.
    public static class WatchedMediaProvider extends DeviceMediaProvider {
        /**
         * Every cursor handed out, so a test can assert that the panel closed it.
         */
        final List<Cursor> cursors = new ArrayList<>();
        boolean refuseInserts;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null insert result is what the last ringtone test expects to end in the failure
            // toast.
            return refuseInserts ? null : super.insert(uri, values);
        }
    }

    // Queued intents go to the service parcelled (lists are copies), except the panel's bind.
    private List<Intent> deliver(boolean skipBind) {
        List<Intent> sent = new ArrayList<>();
        // Drains every queued service start in order.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Parcel parcel = Parcel.obtain();
            i.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // Reading starts from position 0, set above; CREATOR rebuilds the intent with new
            // model objects in its list.
            sent.add(Intent.CREATOR.createFromParcel(parcel));
        }
        if (skipBind) {
            // Assumes the bind is the last queued intent; with skipBind false, every intent goes
            // to the service.
            sent.remove(sent.size() - 1);
        }
        sent.forEach(i -> service.onStartCommand(i, 0, 1));
        // Runs pending main-looper work so the service's callbacks reach the panel before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    private String path(String name) {
        return new File(music, name + ".mp3").getPath();
    }

    /**
     * Renders the action, the "pos" extra (-1 when absent) and the list's names, e.g. "PLAY 1
     * [a.mp3, b.mp3]"; it needs an "all" extra, so TOGGLE intents are checked by action alone.
     */
    private static String command(Intent intent) {
        List<String> names = new ArrayList<>();
        for (Object model : intent.getParcelableArrayListExtra("all")) {
            names.add(((HARRY_AudioModel) model).getName());
        }
        return intent.getAction() + " " + intent.getIntExtra("pos", -1) + " " + names;
    }

    private View row(int i) {
        // Row -1 stands for the bottom bar; other indices are list rows, which must already be
        // laid out for findViewHolderForAdapterPosition to return them.
        return i < 0 ? panel.findViewById(R.id.laypanel) : list.findViewHolderForAdapterPosition(i).itemView;
    }

    private String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    private int playImage() {
        // Tells the button image apart by the resource it was created from, e.g. R.drawable.pause
        // while playing.
        return shadowOf(((ImageView) panel.findViewById(R.id.btnplay)).getDrawable()).getCreatedFromResId();
    }

    private Dialog more(int row) {
        row(row).findViewById(R.id.btnmore).performClick();
        // The dialog opened last, which is the one this row's more button just showed.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void songsSortedWithArtistAndDurationReachService() throws Exception {
        // Names given as c, a, b must arrive at the service sorted a, b, c, with no track loaded.
        assertEquals("CREATE -1 [a.mp3, b.mp3, c.mp3]", command(setup(null, "c", "a", "b").get(1)));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // the duration is set from a background thread
            for (int k = 0; k < 100 && text(i, R.id.setduratiom).isEmpty(); k++) {
                // Up to 100 polls 20 ms apart, about 2 s, idling the looper so posted text
                // appears.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shown.add(text(i, R.id.setname) + " " + text(i, R.id.setartist) + " " + text(i, R.id.setduratiom));
        }
        // Durations stay with their files after sorting; c was written first, so it shows 01:01.
        assertEquals(Arrays.asList("a.mp3 Artist a 02:02", "b.mp3 Artist b 03:03", "c.mp3 Artist c 01:01"), shown);
        // The cursor from the first query must be closed once the list is built.
        assertTrue(provider.cursors.get(0).isClosed());
        // nothing stored: play starts the first of the service's list
        panel.findViewById(R.id.btnplay).performClick();
        // skipBind is false because this click queues no bind.
        deliver(false);
        assertEquals("a.mp3", text(-1, R.id.setname));
    }

    @Test
    public void emptyFolderGivesEmptyList() throws Exception {
        // An empty folder still sends CREATE, with an empty list.
        assertEquals("CREATE -1 []", command(setup(null).get(1)));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void recreatedPanelShowsOneSongList() throws Exception {
        setup(null, "a");
        // Recreating the panel must not leave a second song list fragment beside the restored one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void panelShowsStoredThenTappedTrackTogglesAndOpensPlayer() throws Exception {
        setup("b", "a", "b");
        // The bar shows the stored track b before anything plays.
        assertEquals("b.mp3", text(-1, R.id.setname));

        row(0).findViewById(R.id.laymain).performClick();
        // Tapping row 0 sends PLAY with that position and the whole sorted list.
        assertEquals("PLAY 0 [a.mp3, b.mp3]", command(deliver(false).get(0)));
        assertEquals("a.mp3", text(-1, R.id.setname));
        assertEquals(R.drawable.pause, playImage());

        panel.findViewById(R.id.btnplay).performClick();
        // The image flips to play only after the service handles TOGGLE and calls back.
        assertEquals("TOGGLE", deliver(false).get(0).getAction());
        assertEquals(R.drawable.play, playImage());
        panel.findViewById(R.id.btnplay).performClick();
        deliver(false);
        assertEquals(R.drawable.pause, playImage());

        panel.findViewById(R.id.laypanel).performClick();
        assertEquals(HARRY_PlayerPage.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.btnback).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void morePlayPlaysRow() throws Exception {
        setup(null, "a", "b");
        // The dialog's play button plays that row, index 1.
        more(1).findViewById(R.id.btnplay).performClick();
        assertEquals("PLAY 1 [a.mp3, b.mp3]", command(deliver(false).get(0)));
        assertEquals("b.mp3", text(-1, R.id.setname));
    }

    @Test
    public void moreDeleteRemovesFileRowAndServiceEntry() throws Exception {
        setup(null, "a", "b", "c");
        Dialog dialog = more(0);
        dialog.findViewById(R.id.btndelete).performClick();
        // Delete must close the dialog and remove the file.
        assertFalse(dialog.isShowing() || new File(path("a")).exists());
        // Three media-store rows become two.
        assertEquals(2, app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        // The panel sends CREATE again with the remaining list, so the service drops the deleted
        // entry.
        assertEquals("CREATE -1 [b.mp3, c.mp3]", command(deliver(false).get(0)));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void moreRingtoneAsksForPermissionThenSetsDefault() throws Exception {
        setup(null, "a");
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        String op = AppOpsManager.OPSTR_WRITE_SETTINGS, pkg = app.getPackageName();
        // Refusing the write-settings app-op makes the panel open the system write-settings screen
        // instead of setting the ringtone.
        shadowOf(appOps).setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        Dialog dialog = more(0);
        dialog.findViewById(R.id.btnsetring).performClick();
        Intent settings = shadowOf(panel).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + pkg, settings.getAction() + " " + settings.getData());
        // The dialog stays open while the permission is missing.
        assertTrue(dialog.isShowing());

        shadowOf(appOps).setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        dialog.findViewById(R.id.btnsetring).performClick();
        assertEquals("Rington set Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The default ringtone must now point to a media-store row for file a with is_ringtone set
        // to 1.
        Cursor c = app.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE),
                new String[]{"_data", "is_ringtone"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(path("a") + " 1", c.getString(0) + " " + c.getInt(1));

        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // A refused insert must show the failure toast and leave the previous default ringtone
        // unchanged.
        provider.refuseInserts = true;
        more(0).findViewById(R.id.btnsetring).performClick();
        assertEquals("Rington set fail", ShadowToast.getTextOfLatestToast());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
