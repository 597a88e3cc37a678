/*
 * Hosts the track list fragment above a bottom now-playing panel and a banner ad, and keeps that
 * panel in step with the music service. onCreate starts the service with a CREATE action, while
 * onResume binds to it and onPause unbinds. On each connection the activity hands the service the
 * two listeners built in setinter, and it clears them again before unbinding. Play-state, next and
 * previous events from the service update the play button, the equalizer image, the track name and
 * the cover, while taps on the play button go back to the service as TOGGLE intents.
 */
package harry.bmd.equalizerfxbassbooster;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnMediaListener;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnTrackListener;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ServiceFolder.HARRY_MusicService;

import java.io.File;
import java.util.ArrayList;

public class HARRY_MainPanel extends AppCompatActivity {

    FrameLayout frame;
    LinearLayout laypanel;
    ImageView gifplay;
    ImageView setthumb;
    ImageView btnplay;
    TextView setname;

    private HARRY_MusicService myService;
    HARRY_OnTrackListener onTrackListener;
    HARRY_OnMediaListener onMediaListener;

    /**
     * The same object as this activity, kept as a Context for intents and helper calls.
     */
    Context cn = this;
    /**
     * Nothing in this class adds to this list, so every CREATE intent sent from here carries it
     * empty.
     */
    ArrayList<HARRY_AudioModel> allaudio = new ArrayList<>();

    private MediaPlayer mediaplayer = null;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.harry_main_panel);

        gifplay = findViewById(R.id.gifplay);

        // init must run first, because resize and click use the views it looks up and
        // setpathandBit below needs setname and setthumb.
        init();
        resize();
        click();

        // The listeners are built here, before onResume binds the service and passes them on in
        // onServiceConnected; binding before this point would hand the service null.
        setinter();
        loadAdaptiveBanner();

        // The new object is not kept; only the static pref read on the next line is used.
        new HARRY_MyUtils(cn);
        String path = HARRY_MyUtils.pref.getString("path",null);
        // A stored "path" lets the panel show that file's name and cover before the service
        // reports any track; with none saved, the views keep their layout defaults.
        if (path != null){
            setpathandBit(new File(path).getName(),path);
        }

        Intent intent = new Intent(cn, HARRY_MusicService.class);
        intent.setAction("CREATE");
        intent.putParcelableArrayListExtra("all",allaudio);

        // From Android 8.0 the code uses startForegroundService, which obliges the service to call
        // startForeground soon after it starts; older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cn.startForegroundService(intent);
        }else {
            cn.startService(intent);
        }


        // After a recreation the fragment manager restores the list fragment itself.
        if (savedInstanceState == null) {
            HARRY_Mp3List def = new HARRY_Mp3List();
            getSupportFragmentManager().beginTransaction().add(R.id.frame,def).commit();
        }

    }


    @SuppressLint("SetTextI18n")
    private void setinter() {
        onMediaListener = new HARRY_OnMediaListener() {
            @Override
            public void onCurrentDuration(MediaPlayer mp) {
                // The service passes its MediaPlayer here, and it is only stored in the field.
                mediaplayer = mp;
            }
        };

        onTrackListener = new HARRY_OnTrackListener() {
            @Override
            public void onToggle(Boolean isPlaying, Object obj) {
                // The service sends the track as an Object, so it must be a HARRY_AudioModel or
                // this cast throws.
                HARRY_AudioModel model = (HARRY_AudioModel) obj;

                // Playing loads the equalizer drawable into gifplay through Glide, while pausing
                // sets the same drawable directly, so only the playing state goes through Glide's
                // loader.
                if ( isPlaying){
                    btnplay.setImageResource(R.drawable.pause);
                    Glide.with(getApplicationContext()).load(R.drawable.equalizer_loading).into(gifplay);
                }else {
                    btnplay.setImageResource(R.drawable.play);
                    gifplay.setImageResource(R.drawable.equalizer_loading);
                }

                // Unlike onNext and onPre, a toggle also refreshes the name and cover through
                // setpathandBit, so the panel matches the toggled track.
                setpathandBit(model.getName(), model.getPath());
            }

            @Override
            public void onNext(Object obj) {
                // onNext and onPre set the pause icon unconditionally, because no play-state flag
                // arrives with them.
                btnplay.setImageResource(R.drawable.pause);
                Glide.with(getApplicationContext()).load(R.drawable.equalizer_loading).into(gifplay);

                HARRY_AudioModel model = (HARRY_AudioModel) obj;
                setname.setText(model.getName());

                Bitmap thumb = HARRY_MyUtils.getMp3Thumb(model.getPath());
                if (thumb != null) {
                    setthumb.setImageBitmap(thumb);
                }else {
                    setthumb.setImageResource(R.drawable.music_icon);
                }
            }

            @Override
            public void onPre(Object obj) {
                btnplay.setImageResource(R.drawable.pause);
                Glide.with(getApplicationContext()).load(R.drawable.equalizer_loading).into(gifplay);

                HARRY_AudioModel model = (HARRY_AudioModel) obj;
                setname.setText(model.getName());

                // Unlike onNext, the previous-track handler never looks up the file's cover, so
                // the default icon shows after going back.
                setthumb.setImageResource(R.drawable.music_icon);
            }

            @Override
            public void onSessionId(int audioSessionId) {

            }
        };

    }

    private void setpathandBit(String name, String path) {
        setname.setText(name);

        // getMp3Thumb reads the cover for the path, and a null result falls back to music_icon.
        Bitmap thumb = HARRY_MyUtils.getMp3Thumb(path);
        if (thumb != null) {
            setthumb.setImageBitmap(thumb);
        }else {
            setthumb.setImageResource(R.drawable.music_icon);
        }
    }

    private void click() {


        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The TOGGLE intent carries no extras, so the service is told only the action.
                Intent intent = new Intent(cn, HARRY_MusicService.class);
                intent.setAction("TOGGLE");

                // The intent uses request code 0 and flags 0, and a cancelled intent is only
                // logged.
                PendingIntent pendingIntent = PendingIntent.getService(cn,0,intent,0);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }


            }
        });
        laypanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping anywhere else on the panel opens the full player screen.
                startActivity(new Intent(cn, HARRY_PlayerPage.class));

            }
        });

    }


    private void resize() {

        // The square views pass one size with true, and the panel passes a width and a height.
        HARRY_MyUtils.setsize(cn, setthumb,123,true);

        HARRY_MyUtils.setsize(cn, btnplay,78,true);

        HARRY_MyUtils.setsize(cn, laypanel,1080,176);

    }


    private void init() {

        frame = findViewById(R.id.frame);
        laypanel = findViewById(R.id.laypanel);
        setname = findViewById(R.id.setname);
        btnplay = findViewById(R.id.btnplay);
        setthumb = findViewById(R.id.setthumb);

        ImageView btnback = findViewById(R.id.btnback);
        // The back button goes through onBackPressed, which is overridden below to finish the
        // activity.
        HARRY_MyUtils.setsize(cn, btnback,70,true);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent(this, HARRY_MusicService.class);
        intent.setAction("CREATE");
        intent.putParcelableArrayListExtra("all",allaudio);
        // BIND_AUTO_CREATE creates the service if it is not running, and each bind here is matched
        // by the unbind in onPause.
        bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        Log.e("AAA", "OnPause HARRY_MainPanel" );

        // the binding is asynchronous, so the service may not be connected yet
        if (myService != null) {
            // The listeners are cleared before unbinding so the service stops calling into this
            // activity's views while it is paused.
            myService.setCallbacks(null);
            myService.setMediaListener(null);
        }
        unbindService(serviceConnection);

        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
       // Finishes directly without calling super, so back always closes this screen together with
       // the list fragment.
       finish();
    }


    private FrameLayout adContainerView;
    private AdView adView1;


    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.equalizer_listplay_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();
        // The ad unit id and size are set before loadAd requests an ad.
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp with truncation; for example, 1080 px at
        // density 2.75 gives 392 dp, the width the adaptive banner size is computed for.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.e("AAA", "Binder Connected" );
            // The cast holds only when the service returns its LocalBinder, which is the case for
            // a binding inside the same process.
            HARRY_MusicService.LocalBinder binder = (HARRY_MusicService.LocalBinder) service;
            myService = binder.getService();

            // Each connection re-registers both listeners, since onPause cleared them.
            myService.setCallbacks(onTrackListener);
            myService.setMediaListener(onMediaListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Nothing is reset here, so myService keeps the old reference until the next
            // connection.
            Log.e("AAA", "Binder Disconnected" );
        }
    };


}
