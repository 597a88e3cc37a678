package harry.bmd.equalizerfxbassbooster;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Splash helpers: full screen, and sizes and margins scaled from a 1080x1920 reference screen to
 * the screen size stored in width and height. With sameRatio, vertical values scale with the
 * width too, so the view keeps its shape.
 */
public class Help {
    public static int width, height;

    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setSize(View view, int w, int h, boolean sameRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * w / 1080;
        params.height = sameRatio ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom, boolean sameRatio) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int vertical = sameRatio ? width : height;
        int reference = sameRatio ? 1080 : 1920;
        params.setMargins(width * left / 1080, vertical * top / reference, width * right / 1080, vertical * bottom / reference);
        view.setLayoutParams(params);
    }
}
