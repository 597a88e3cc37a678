// Stand-in for the phone's MediaStore provider (audio only): rows in SQLite, the Music folder indexed at start
// as the media scanner would. Register with Robolectric.setupContentProvider(DeviceMediaProvider.class, "media").
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeviceMediaProvider extends ContentProvider {
    private static final String TABLE = "audio";
    private static final String AUDIO_EXT = "mp3 m4a aac wav ogg flac amr mid";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null database name keeps the table in memory, so rows last only while this provider
        // lives, unlike the phone's media database on disk.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, title TEXT, album TEXT, artist TEXT, mime_type TEXT,"
                        + " _size INTEGER, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                        + " is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Only the public Music folder is indexed, and only once at creation, whereas the phone's
        // scanner covers shared storage and runs again as files change.
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                scan(f);
            } else if (name.contains(".") && Arrays.asList(AUDIO_EXT.split(" ")).contains(ext)) {
                ContentValues v = new ContentValues();
                try (MediaMetadataRetriever r = new MediaMetadataRetriever()) {
                    r.setDataSource(f.getAbsolutePath());
                    v.put(MediaStore.Audio.Media.TITLE, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
                    v.put(MediaStore.Audio.Media.ARTIST, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
                    v.put(MediaStore.Audio.Media.ALBUM, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
                    v.put(MediaStore.Audio.Media.MIME_TYPE, r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
                } catch (Exception e) {
                    // Unreadable tags: the file is still indexed, as the scanner does.
                }
                String[] keys = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.MIME_TYPE};
                String[] fallbacks = {name.substring(0, name.lastIndexOf('.')), MediaStore.UNKNOWN_STRING,
                        MediaStore.UNKNOWN_STRING, "audio/" + ext};
                for (int i = 0; i < keys.length; i++) {
                    if (v.getAsString(keys[i]) == null) {
                        v.put(keys[i], fallbacks[i]);
                    }
                }
                v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
                v.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
                v.put(MediaStore.Audio.Media.SIZE, f.length());
                v.put(MediaStore.Audio.Media.IS_MUSIC, true);
                db.insert(TABLE, null, v);
            }
        }
    }

    // Both volume uris reach the one audio table: under Robolectric getContentUriForPath names the internal
    // volume for every path (they are not under /storage), while the phone would name the external one.
    // An item uri adds its row id; values stay parameters.
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> seg = uri.getPathSegments();
        String w = selection == null || selection.isEmpty() ? "1" : "(" + selection + ")";
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        if (seg.size() > 3) {
            w += " AND _id=?";
            args.add(seg.get(3));
        }
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String w = where(uri, selection, selectionArgs, args);
        return db.query(TABLE, projection, w, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        // As on the phone, the display name comes from the file when the caller gives none.
        if (v.getAsString(MediaStore.Audio.Media.DISPLAY_NAME) == null && v.getAsString(MediaStore.Audio.Media.DATA) != null) {
            v.put(MediaStore.Audio.Media.DISPLAY_NAME, new File(v.getAsString(MediaStore.Audio.Media.DATA)).getName());
        }
        long id = db.insert(TABLE, null, v);
        return id < 0 ? null
                : ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(uri.getPathSegments().get(0)), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String w = where(uri, selection, selectionArgs, args);
        return db.delete(TABLE, w, args.toArray(new String[0]));
    }

    /**
     * Updates change nothing and report zero rows, unlike the phone's MediaStore, which writes the
     * given values to the matching rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * No MIME type is given for any uri here, whereas MediaStore answers directory and item types
     * for its audio uris.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
