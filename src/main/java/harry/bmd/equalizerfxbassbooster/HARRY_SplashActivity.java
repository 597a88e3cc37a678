/*
 * Shows a splash screen with two animated images loaded through Glide and lays out its views
 * through Help's sizing helpers. The interstitial starts loading first, so it gets the full delay
 * to finish. When the delay ends, the screen hands control to the main activity, either directly
 * or after the ad closes. The handler posts the delayed task, and onDestroy clears it.
 */
package harry.bmd.equalizerfxbassbooster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class HARRY_SplashActivity extends AppCompatActivity {
    ImageView heading, gif, gif2;
    InterstitialAd interstitialAd;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called before the delayed task is posted, so interstitialAd is always set by the time
        // that task calls isLoaded.
        loadInterstitial();

        gif = findViewById(R.id.gif);
        gif2 = findViewById(R.id.bgif);

        Glide.with(this).load(R.drawable.gif).into(gif);
        Glide.with(this).load(R.drawable.gif2).into(gif2);

        heading = findViewById(R.id.heading);
        // Help's static width and height are filled from the display before any of the setSize and
        // setMargin calls below.
        Help.FS(this);
        Help.width = this.getResources().getDisplayMetrics().widthPixels;
        Help.height = this.getResources().getDisplayMetrics().heightPixels;
        Help.setSize(gif, 1080, 1489, false);
        Help.setSize(heading, 957, 174, true);
        Help.setSize(gif2, 340, 340, true);
        Help.setMargin(heading, 0, 1000, 0, 0, true);
        Help.setMargin(gif2, 0, 150, 0, 0, true);

        // After a fixed 4000 ms wait the splash moves on. If the interstitial has loaded by then,
        // it is shown and navigation waits for it to close. Otherwise the main screen opens at
        // once. Both paths set isFromScreen to 1 first. Leaving the splash cancels the wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    // The listener is attached right before show, so navigation runs only when
                    // this ad closes.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            HARRY_MyUtils.isFromScreen = 1;
                            Intent intent = new Intent(HARRY_SplashActivity.this, HARRY_MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else {
                    HARRY_MyUtils.isFromScreen = 1;
                    Intent intent = new Intent(HARRY_SplashActivity.this, HARRY_MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void loadInterstitial() {
        // A fresh ad object is built on each onCreate. Its unit id comes from a string resource,
        // and the request comes from ConsentSDK.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_splash_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}
