/*
 * Tests the two privacy policy screens. HARRY_PolicyActivity loads a web page with a spinner,
 * hides the spinner when the page finishes and closes on back. HARRY_Policy loads a page bundled
 * in the app's assets and shows a progress dialog from page start to page finish. Robolectric's
 * WebView only records the URL, so the page callbacks are called by hand on the installed
 * WebViewClient.
 */
package harry.bmd.equalizerfxbassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HARRY_PolicyTest {

    @Test
    public void policyActivityLoadsPageWithSpinnerAndBackCloses() {
        HARRY_PolicyActivity page = Robolectric.buildActivity(HARRY_PolicyActivity.class).setup().get();
        WebView web = page.findViewById(R.id.wv_policy);
        ProgressBar spinner = page.findViewById(R.id.progress_bar);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://privacy-policy.example/pub", url);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // The spinner is expected to stay visible until the client reports the page finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, spinner.getVisibility());

        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bundledPolicyShowsAssetWithProgressDialog() throws Exception {
        HARRY_Policy page = Robolectric.buildActivity(HARRY_Policy.class).setup().get();
        WebView web = page.findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/harry_privacy_policy.html", url);
        try (InputStream in = page.getAssets().open("harry_privacy_policy.html")) {
            // The delimiter \A matches only at the start of input, so next returns the whole asset
            // as one token. This proves the file is present and names Privacy.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Privacy"));
        }

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
