/*
 * Shows the privacy policy HTML packaged in the app's assets in a WebView. A "Loading..." dialog
 * is shown on each page start and dismissed on each page finish.
 */
package harry.bmd.equalizerfxbassbooster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HARRY_Policy extends Activity {
    WebView webView;
    ProgressDialog p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = findViewById(R.id.web);
        p = new ProgressDialog(HARRY_Policy.this);
        p.setMessage("Loading...");
        // The client is set before loadUrl so that the first page's start and finish events reach
        // the dialog.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                p.show();
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                p.dismiss();
                super.onPageFinished(view, url);
            }
        });
        // The asset path loads a page packaged with the app, so no network is needed.
        webView.loadUrl("file:///android_asset/harry_privacy_policy.html");
    }
}
