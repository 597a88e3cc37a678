package harry.bmd.equalizerfxbassbooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: the app's preferences, sizes scaled from a 1080x1920 reference screen, and the
 * media file lookups the screens use.
 */
public class HARRY_MyUtils {
    public static int isFromScreen = 0;
    public static SharedPreferences pref;
    public static SharedPreferences.Editor editor;

    public HARRY_MyUtils(Context context) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * The picture embedded in the file, or null when it has none or cannot be read.
     */
    public static Bitmap getMp3Thumb(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The duration in milliseconds as a number string, "0" when the file has none.
     */
    public static String getdurationMp3(Context cn, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? "0" : duration;
        } catch (Exception e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    /**
     * Width and height scaled from the 1080x1920 reference screen.
     */
    public static void setsize(Context cn, View view, int width, int height) {
        int w = cn.getResources().getDisplayMetrics().widthPixels;
        int h = cn.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w * width / 1080;
        params.height = h * height / 1920;
        view.setLayoutParams(params);
    }

    /**
     * A square: scaled from the reference width when byWidth is true, else from its height.
     */
    public static void setsize(Context cn, View view, int size, boolean byWidth) {
        int w = cn.getResources().getDisplayMetrics().widthPixels;
        int h = cn.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = params.height = byWidth ? w * size / 1080 : h * size / 1920;
        view.setLayoutParams(params);
    }

    public static void setmargin(Context cn, View view, int left, int top, int right, int bottom) {
        int w = cn.getResources().getDisplayMetrics().widthPixels;
        int h = cn.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(w * left / 1080, h * top / 1920, w * right / 1080, h * bottom / 1920);
        view.setLayoutParams(params);
    }

    public static void Toast(Context cn, String msg) {
        android.widget.Toast.makeText(cn, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the file and its MediaStore row.
     */
    public static void deleteFile(Context cn, String path) {
        new File(path).delete();
        cn.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(path),
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
    }

    /**
     * Whether the app may write system settings; when not, opens the system's write-settings
     * screen for this app with the given request code.
     */
    public static boolean checkSystemWritePermission(Context cn, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(cn)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + cn.getPackageName()));
        ((Activity) cn).startActivityForResult(intent, requestCode);
        return false;
    }
}
