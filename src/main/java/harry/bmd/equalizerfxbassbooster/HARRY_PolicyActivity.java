/*
 * Shows a privacy policy page from the web in a WebView with caching off, and keeps a progress bar
 * visible until the page finishes loading. onCreate configures the settings and the layer type,
 * then init starts the load and installs the client that hides the bar.
 */
package harry.bmd.equalizerfxbassbooster;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class HARRY_PolicyActivity extends AppCompatActivity {
    Context mContext;
    ProgressBar progress_bar;
    WebView wv_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;

        wv_policy = findViewById(R.id.wv_policy);
        progress_bar = findViewById(R.id.progress_bar);
        WebSettings settings = wv_policy.getSettings();
        // Overview mode with the single-column layout fits the page to the screen width; zoom is
        // allowed, but the built-in zoom controls are off.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // LOAD_NO_CACHE fetches the page from the network every time, so an offline device gets no
        // cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        wv_policy.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv_policy.setScrollbarFadingEnabled(true);

        // Uses a hardware layer from KitKat on and software rendering before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv_policy.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wv_policy.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        init();
    }

    public void init() {
        wv_policy.loadUrl("https://privacy-policy.example/pub");

        wv_policy.requestFocus();

        // The bar stays visible from here until onPageFinished hides it.
        progress_bar.setVisibility(View.VISIBLE);
        wv_policy.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
