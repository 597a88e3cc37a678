package harry.bmd.equalizerfxbassbooster.ServiceFolder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import harry.bmd.equalizerfxbassbooster.HARRY_MyUtils;
import harry.bmd.equalizerfxbassbooster.HARRY_YConst;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnMediaListener;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnTrackListener;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_EqualizerModel;
import harry.bmd.equalizerfxbassbooster.R;

import java.util.ArrayList;

/**
 * Plays the list the screens send, in the foreground. Commands come as intent actions: "CREATE",
 * "PLAY", "TOGGLE", "NEXT", "PREV" and "EQ". The bound screen gets track events and, about once a
 * second while a track plays, the player itself. Each track's session carries an Equalizer, a
 * BassBoost and a PresetReverb set from the last equalizer model.
 */
public class HARRY_MusicService extends Service {
    private static final String CHANNEL = "music";
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    ArrayList<HARRY_AudioModel> list = new ArrayList<>();
    HARRY_AudioModel current;
    int pos = -1;
    MediaPlayer player;
    Equalizer equalizer;
    BassBoost bassBoost;
    PresetReverb reverb;
    HARRY_EqualizerModel model;
    private HARRY_OnTrackListener callbacks;
    private HARRY_OnMediaListener mediaListener;

    // Reschedules itself only while the player plays; play and resume start it again.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (mediaListener != null) {
                    mediaListener.onCurrentDuration(player);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public class LocalBinder extends Binder {
        public HARRY_MusicService getService() {
            return HARRY_MusicService.this;
        }
    }

    /**
     * Bind intents carry the action "CREATE" too; they are not commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The panel starts the service with startForegroundService, so this must come first.
        showNotification();
        String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
        switch (action) {
            case "PLAY":
                setList(intent);
                play(intent.getIntExtra("pos", 0));
                break;
            case "CREATE":
                setList(intent);
                break;
            case "TOGGLE":
                toggle();
                break;
            case "NEXT":
                if (play(pos + 1) && callbacks != null) {
                    callbacks.onNext(current);
                }
                break;
            case "PREV":
                if (play(Math.max(pos, 0) - 1) && callbacks != null) {
                    callbacks.onPre(current);
                }
                break;
            case "EQ":
                model = (HARRY_EqualizerModel) intent.getSerializableExtra("eq");
                applyEq();
                break;
        }
        return START_NOT_STICKY;
    }

    public void setCallbacks(HARRY_OnTrackListener callbacks) {
        this.callbacks = callbacks;
        report();
    }

    public void setMediaListener(HARRY_OnMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void seekMusic(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    /**
     * Takes the extra "all" as the play list; the loaded track keeps its place in it, if any.
     */
    private void setList(Intent intent) {
        ArrayList<HARRY_AudioModel> all = intent.getParcelableArrayListExtra("all");
        list = all == null ? new ArrayList<HARRY_AudioModel>() : all;
        pos = current == null ? -1 : find(current.getPath());
    }

    private int find(String path) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Plays track i of the list, wrapping round both ends. False when the list is empty or the
     * file cannot be played; the service then goes on with nothing loaded.
     */
    private boolean play(int i) {
        if (list.isEmpty()) {
            return false;
        }
        pos = (i % list.size() + list.size()) % list.size();
        current = list.get(pos);
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(current.getPath());
            player.prepare();
            player.setOnCompletionListener(mp -> {
                if (play(pos + 1) && callbacks != null) {
                    callbacks.onNext(current);
                }
            });
            player.start();
        } catch (Exception e) {
            Log.e("AAA", "Cannot play " + current.getPath(), e);
            release();
            return false;
        }
        int session = player.getAudioSessionId();
        try {
            equalizer = new Equalizer(0, session);
            bassBoost = new BassBoost(0, session);
            reverb = new PresetReverb(0, session);
        } catch (Exception e) {
            Log.e("AAA", "No audio effects", e);
        }
        applyEq();
        new HARRY_MyUtils(this);
        HARRY_MyUtils.editor.putString("path", current.getPath()).commit();
        showNotification();
        handler.removeCallbacks(tick);
        handler.post(tick);
        report();
        return true;
    }

    /**
     * With nothing loaded it starts the stored track when it is in the list, else the first.
     */
    private void toggle() {
        if (player == null) {
            new HARRY_MyUtils(this);
            play(Math.max(find(HARRY_MyUtils.pref.getString("path", null)), 0));
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
        if (callbacks != null) {
            callbacks.onToggle(player.isPlaying(), current);
        }
    }

    private void report() {
        if (callbacks != null && player != null) {
            callbacks.onSessionId(player.getAudioSessionId());
            callbacks.onToggle(player.isPlaying(), current);
        }
    }

    /**
     * Applies the model as the player page builds it. Until an "EQ" arrives the saved model is
     * used, switched on or off by the stored flag.
     */
    private void applyEq() {
        if (model == null) {
            new HARRY_YConst(this);
            model = HARRY_YConst.getMyPreset();
            model.setEqualizerEnabled(HARRY_YConst.getEqOnOff());
        }
        if (equalizer == null) {
            return;
        }
        try {
            if (model.getPresetPos() == 0) {
                // Bar positions are offsets from the lowest band level.
                short low = equalizer.getBandLevelRange()[0];
                int bands = Math.min(equalizer.getNumberOfBands(), model.getSeekbarpos().length);
                for (short b = 0; b < bands; b++) {
                    equalizer.setBandLevel(b, (short) (model.getSeekbarpos()[b] + low));
                }
            } else {
                // Position 0 of the page's preset list is "Custom", so position n is preset n-1.
                equalizer.usePreset((short) (model.getPresetPos() - 1));
            }
            bassBoost.setStrength(model.getBassStrength());
            reverb.setPreset(model.getReverbPreset());
            equalizer.setEnabled(model.isEqualizerEnabled());
            bassBoost.setEnabled(model.isEqualizerEnabled());
            reverb.setEnabled(model.isEqualizerEnabled());
        } catch (Exception e) {
            Log.e("AAA", "Equalizer error", e);
        }
    }

    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Music", NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.music_icon)
                .setContentTitle(current == null ? getString(R.string.app_name) : current.getName())
                .setOngoing(true)
                .build());
    }

    private void release() {
        handler.removeCallbacks(tick);
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, reverb}) {
            if (effect != null) {
                effect.release();
            }
        }
        if (player != null) {
            player.release();
        }
        equalizer = null;
        bassBoost = null;
        reverb = null;
        player = null;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
