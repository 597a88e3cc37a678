/*
 * Shows a music player screen with playback controls, a five-band equalizer with bass and reverb
 * sliders, volume modes and a visualizer, for audio played by HARRY_MusicService. onResume binds
 * to the service, and on connection the activity registers the media and track callbacks built in
 * setinter. Those callbacks update the position bar, title and play icon. From onSessionId they
 * open a short-lived Equalizer to read the band range and preset names, size the sliders, attach
 * their listeners and hook up the visualizer. Every equalizer change goes into the shared
 * equalizerModel, which sendEQ sends whole to the service as an "EQ" intent. Playback buttons send
 * "TOGGLE", "PREV" and "NEXT" intents. onPause unregisters the callbacks and unbinds, and
 * onDestroy hands the model to HARRY_YConst.savePreset.
 */
package harry.bmd.equalizerfxbassbooster;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.chibde.visualizer.BarVisualizer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jaygoo.widget.RangeSeekBar;

import harry.bmd.equalizerfxbassbooster.AdapterFolder.HARRY_Ad_Preset;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnMediaListener;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnMyCommonItem;
import harry.bmd.equalizerfxbassbooster.InterfaceFol.HARRY_OnTrackListener;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_AudioModel;
import harry.bmd.equalizerfxbassbooster.ModelFolder.HARRY_EqualizerModel;
import harry.bmd.equalizerfxbassbooster.ServiceFolder.HARRY_MusicService;
import harry.bmd.equalizerfxbassbooster.ViewFolder.HARRY_VerticalSeekBar;

import java.text.ParseException;
import java.util.ArrayList;

public class HARRY_PlayerPage extends AppCompatActivity {

    /**
     * The activity itself, kept as the Context passed to utilities, intents, dialogs and the
     * adapter.
     */
    Context cn = this;
    ConstraintLayout laybottom;
    ConstraintLayout laypreset;
    LinearLayout volumebg;
    TextView btnpreset;
    ImageView setthumb;
    TextView settitle;
    /**
     * seek1 to seek5 carry tags that index into the model's seekbar positions; seekbass and
     * seekreverb share the BassReverb listener and are told apart by tag; seekvol drives the music
     * stream volume directly.
     */
    HARRY_VerticalSeekBar seek1, seek2, seek3, seek4, seek5, seekbass, seekreverb, seekvol;
    BarVisualizer visualizer;
    ImageView normal, music, outdoor, meeting, sleep, mute;
    /**
     * Null until onServiceConnected runs; onPause checks for this before unregistering the
     * callbacks.
     */
    private HARRY_MusicService myService;
    TextView setcurdur, settotaldur;
    SeekBar seekduration;
    RangeSeekBar seekminmax;
    ImageView btnprev, btnplay, btnnext, btneq;
    HARRY_OnMediaListener onMediaListener;
    HARRY_OnTrackListener onTrackListener;
    /**
     * Shared settings object: loaded from the stored preset in onCreate, changed by the slider
     * listeners, the preset dialog and the equalizer toggle, sent whole by sendEQ and saved in
     * onDestroy.
     */
    HARRY_EqualizerModel equalizerModel;
    ConstraintLayout eqbg;
    int[] eqBand = new int[5];
    /**
     * Empty until the first onSessionId fills it, and dialogPreset refuses to open while it is
     * empty.
     */
    ArrayList<String> presetList = new ArrayList<>();

    private FrameLayout adContainerView;
    InterstitialAd interstitialAd;

    private AdView adView1;

    /**
     * Band level range read from the engine in onSessionId. Each band slider runs from 0 to upper
     * minus lower, so a range of -1500..1500 gives sliders of 0..3000.
     */
    private short lowerRange;
    private short upperRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView so the first layout pass already uses
        // the full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.harry_player_page);
        // Constructed with the context before any of its static getters are called further down.
        new HARRY_YConst(cn);
        loadInterstitialExit();
        loadAdaptiveBanner();
        // init must run first because resize and click use the fields it fills. setinter builds
        // the callbacks here, before onResume binds, so onServiceConnected never registers null
        // listeners on first start.
        init();
        resize();
        click();
        setinter();
        equalizerModel = HARRY_YConst.getMyPreset();
        // The model's enabled flag and the button image both follow the stored on/off switch.
        if (HARRY_YConst.getEqOnOff()) {
            equalizerModel.setEqualizerEnabled(true);
            btneq.setImageResource(R.drawable.done_press);
        } else {
            equalizerModel.setEqualizerEnabled(false);
            btneq.setImageResource(R.drawable.done_unpress);
        }
        // Position 0 is the "Custom" entry that onSessionId puts first, so each start begins with
        // the slider values rather than a named preset.
        equalizerModel.setPresetPos(0);
    }

    /**
     * Wires the preset, play, equalizer and skip buttons. Playback commands go out as
     * PendingIntents to the service and do not use myService, so they do not depend on the binding
     * having connected.
     */
    private void click() {
        btnpreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPreset();
            }
        });

        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent(cn, HARRY_MusicService.class);
                // This intent carries no extras, so reusing an existing matching PendingIntent
                // under flag 0 sends the same command.
                resultIntent.setAction("TOGGLE");
                PendingIntent resultPendingIntent =
                        PendingIntent.getService(cn, 0, resultIntent, 0);
                try {
                    resultPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });

        btneq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleEq returns the new state; the model flag and the button image copy it
                // before sendEQ tells the service.
                Boolean yes = HARRY_YConst.toggleEq();
                equalizerModel.setEqualizerEnabled(yes);
                if (yes) {
                    btneq.setImageResource(R.drawable.done_press);
                } else {
                    btneq.setImageResource(R.drawable.done_unpress);
                }
                sendEQ();
            }
        });

        btnprev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent(cn, HARRY_MusicService.class);
                resultIntent.setAction("PREV");
                // Each action string makes a distinct PendingIntent, because intents with
                // different actions are not treated as equal even with the same request code.
                PendingIntent resultPendingIntent =
                        PendingIntent.getService(cn, 0, resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    resultPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent(cn, HARRY_MusicService.class);
                resultIntent.setAction("NEXT");
                PendingIntent resultPendingIntent =
                        PendingIntent.getService(cn, 0, resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    resultPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the whole model under the "eq" extra with action "EQ". It runs on every slider move,
     * preset pick and toggle, so the service always receives the full current state and never a
     * single changed value.
     */
    private void sendEQ() {
        Intent resultIntent = new Intent(cn, HARRY_MusicService.class);
        resultIntent.setAction("EQ");
        resultIntent.putExtra("eq", equalizerModel);
        // FLAG_UPDATE_CURRENT matters here: an existing PendingIntent with the same action would
        // otherwise keep the extras from when it was first created and resend a stale model.
        PendingIntent resultPendingIntent =
                PendingIntent.getService(cn, 0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            resultPendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void dialogPreset() {
        // presetList is filled only after the service reports an audio session, so before any
        // track has played there is nothing to choose.
        if (presetList.size() <= 0) {
            HARRY_MyUtils.Toast(cn, "Please play Music");
        } else {
            final Dialog dialog = new Dialog(cn);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.harry_dialog_preset);
            LinearLayout laymain = dialog.findViewById(R.id.laymain);
            HARRY_MyUtils.setsize(cn, laymain, 776, 629);
            RecyclerView recyclerViewdialog = dialog.findViewById(R.id.recyclerViewdialog);
            recyclerViewdialog.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));

            // The current label on the preset button is passed to the adapter together with the
            // list.
            String str = btnpreset.getText().toString();
            recyclerViewdialog.setAdapter(new HARRY_Ad_Preset(cn, str, presetList, new HARRY_OnMyCommonItem() {
                @Override
                public void OnMyClick1(int position, Object object) {
                    // The list position is stored as it is, so 0 means "Custom" and any other
                    // position is one above the engine's own preset index.
                    equalizerModel.setPresetPos(position);
                    String itemSelected = (String) object;
                    btnpreset.setText(itemSelected);

                    // The model is sent only after the position is updated, so the service gets
                    // the new preset in the same intent.
                    sendEQ();
                    // Every band, bass and reverb slider ends up enabled whichever entry is
                    // picked.
                    if (position == 0) {
                        seek1.setEnabled(true);
                        seek2.setEnabled(true);
                        seek3.setEnabled(true);
                        seek4.setEnabled(true);
                        seek5.setEnabled(true);
                        seekbass.setEnabled(true);
                        seekreverb.setEnabled(true);
                    } else {
                        seek1.setEnabled(true);
                        seek2.setEnabled(true);
                        seek3.setEnabled(true);
                        seek4.setEnabled(true);
                        seek5.setEnabled(true);
                        seekbass.setEnabled(true);
                        seekreverb.setEnabled(true);
                    }
                    dialog.dismiss();
                }

                @Override
                public void OnMyClick2(int position, Object object) {

                }
            }));
            // Showing a dialog on a finishing activity can fail because the window is going away,
            // so the dialog is built but not shown in that case.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Sizes and margins are applied through HARRY_MyUtils after init has found the views.
     * laypreset is looked up here rather than in init, so it stays null until resize has run.
     */
    private void resize() {
        HARRY_MyUtils.setsize(cn, visualizer, 526, 100);
        HARRY_MyUtils.setsize(cn, setthumb, 526, true);
        HARRY_MyUtils.setsize(cn, laybottom, 1080, 200);
        HARRY_MyUtils.setsize(cn, btneq, 68, true);
        HARRY_MyUtils.setsize(cn, btnplay, 70, true);
        HARRY_MyUtils.setsize(cn, btnprev, 70, true);
        HARRY_MyUtils.setsize(cn, btnnext, 70, true);
        HARRY_MyUtils.setsize(cn, volumebg, 1080, 207);
        HARRY_MyUtils.setsize(cn, normal, 190, 150);
        HARRY_MyUtils.setsize(cn, music, 190, 150);
        HARRY_MyUtils.setsize(cn, outdoor, 190, 150);
        HARRY_MyUtils.setsize(cn, meeting, 190, 150);
        HARRY_MyUtils.setsize(cn, sleep, 190, 150);
        HARRY_MyUtils.setsize(cn, mute, 190, 150);

        laypreset = findViewById(R.id.laypreset);
        HARRY_MyUtils.setsize(cn, laypreset, 1080, 100);
        HARRY_MyUtils.setsize(cn, eqbg, 1019, 839);
        HARRY_MyUtils.setmargin(cn, btnprev, 0, 0, 50, 0);
        HARRY_MyUtils.setmargin(cn, btnnext, 50, 0, 0, 0);
        HARRY_MyUtils.setmargin(cn, setthumb, 0, 100, 0, 0);
        ConstraintLayout layeq = findViewById(R.id.layeq);
        HARRY_MyUtils.setmargin(cn, layeq, 0, 150, 0, 0);
        HARRY_MyUtils.setmargin(cn, laypreset, 0, 50, 0, 0);
    }

    /**
     * Finds the views, then wires the back button, the position bar and the six sound-mode
     * buttons.
     */
    private void init() {
        visualizer = findViewById(R.id.visulizer);
        btnpreset = findViewById(R.id.btnpreset);
        setcurdur = findViewById(R.id.setcurrentdur);
        laybottom = findViewById(R.id.laybottom);
        settotaldur = findViewById(R.id.settotaldur);
        seekduration = findViewById(R.id.seekdur);
        btnprev = findViewById(R.id.btnprev);
        btnplay = findViewById(R.id.btnplay);
        btnnext = findViewById(R.id.btnnext);
        settitle = findViewById(R.id.settitle);
        seek1 = findViewById(R.id.seek1);
        seek2 = findViewById(R.id.seek2);
        seek3 = findViewById(R.id.seek3);
        seek4 = findViewById(R.id.seek4);
        seek5 = findViewById(R.id.seek5);
        seekbass = findViewById(R.id.seekbass);
        seekreverb = findViewById(R.id.seekreverb);
        seekvol = findViewById(R.id.seekvol);
        btneq = findViewById(R.id.btneq);
        setthumb = findViewById(R.id.setthumb);
        normal = findViewById(R.id.normal);
        music = findViewById(R.id.music);
        outdoor = findViewById(R.id.outdoor);
        meeting = findViewById(R.id.meeting);
        sleep = findViewById(R.id.sleep);
        mute = findViewById(R.id.mute);
        seekminmax = findViewById(R.id.seekminmax);
        volumebg = findViewById(R.id.volumebg);
        eqbg = findViewById(R.id.eqbg);

        ImageView btnback = findViewById(R.id.btnback);
        HARRY_MyUtils.setsize(cn, btnback, 70, true);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The player is moved only when the finger is lifted, so dragging changes just the time
        // label. This handler needs myService to be connected.
        seekduration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                myService.seekMusic(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Runs for user drags and for the setProgress calls in onCurrentDuration alike, so the
            // current-time label follows both.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    String currentDurationString = HARRY_MyUtils.formatTimeUnit(progress);
                    setcurdur.setText(currentDurationString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        // Each sound mode highlights its own icon, resets the other five, moves seekminmax to a
        // display value, clears any mute and sets the music volume. Flag 0 means no system volume
        // panel is shown.
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setImageResource(R.drawable.normal_press);
                music.setImageResource(R.drawable.music);
                outdoor.setImageResource(R.drawable.outdoor);
                meeting.setImageResource(R.drawable.meeting);
                sleep.setImageResource(R.drawable.sleep);
                mute.setImageResource(R.drawable.mute);
                seekminmax.setProgress(100f);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Unmuting first keeps a previous mute mode from leaving the stream silent at the
                // new volume.
                unmute(audioManager);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        0);
            }
        });
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setImageResource(R.drawable.normal);
                music.setImageResource(R.drawable.music_press);
                outdoor.setImageResource(R.drawable.outdoor);
                meeting.setImageResource(R.drawable.meeting);
                sleep.setImageResource(R.drawable.sleep);
                mute.setImageResource(R.drawable.mute);
                seekminmax.setProgress(70f);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                unmute(audioManager);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        12,
                        0);
            }
        });
        outdoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setImageResource(R.drawable.normal);
                music.setImageResource(R.drawable.music);
                outdoor.setImageResource(R.drawable.outdoor_press);
                meeting.setImageResource(R.drawable.meeting);
                sleep.setImageResource(R.drawable.sleep);
                mute.setImageResource(R.drawable.mute);
                seekminmax.setProgress(80f);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                unmute(audioManager);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        13,
                        0);
            }
        });
        meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setImageResource(R.drawable.normal);
                music.setImageResource(R.drawable.music);
                outdoor.setImageResource(R.drawable.outdoor);
                meeting.setImageResource(R.drawable.meeting_press);
                sleep.setImageResource(R.drawable.sleep);
                mute.setImageResource(R.drawable.mute);
                seekminmax.setProgress(60f);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                unmute(audioManager);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        8,
                        0);
            }
        });
        sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setImageResource(R.drawable.normal);
                music.setImageResource(R.drawable.music);
                outdoor.setImageResource(R.drawable.outdoor);
                meeting.setImageResource(R.drawable.meeting);
                sleep.setImageResource(R.drawable.sleep_press);
                mute.setImageResource(R.drawable.mute);
                seekminmax.setProgress(70f);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                unmute(audioManager);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        12,
                        0);
            }
        });
        mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normal.setImageResource(R.drawable.normal);
                music.setImageResource(R.drawable.music);
                outdoor.setImageResource(R.drawable.outdoor);
                meeting.setImageResource(R.drawable.meeting);
                sleep.setImageResource(R.drawable.sleep);
                mute.setImageResource(R.drawable.mute_press);
                // The mute mode silences five streams and leaves their volume indices unchanged,
                // so a later mode only has to unmute before setting the volume.
                seekminmax.setProgress(0f);
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
                audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            }
        });
    }

    // Undoes the mute mode, which mutes these five streams.
    private void unmute(AudioManager audioManager) {
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
    }

    /**
     * A new binding replaces myService each time and registers both callbacks on it. A disconnect
     * only logs and keeps the old reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("AAA", "Binder Connected");
            // The cast works because the service returns its LocalBinder, which gives direct
            // access to the service object.
            HARRY_MusicService.LocalBinder binder = (HARRY_MusicService.LocalBinder) service;
            myService = binder.getService();
            myService.setCallbacks(onTrackListener);
            myService.setMediaListener(onMediaListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("AAA", "Binder Disconnected");
        }
    };

    /**
     * Builds the two callbacks handed to the service on connection; it must run before the first
     * bind.
     */
    private void setinter() {
        onMediaListener = new HARRY_OnMediaListener() {
            @Override
            public void onCurrentDuration(MediaPlayer mp) {
                // A null player is ignored, leaving the labels and bar as they were.
                if (mp != null) {
                    int duration = mp.getDuration();
                    int currentDuration = mp.getCurrentPosition();
                    // The maximum is set before the progress so the position is not clamped to the
                    // previous track's length. With an old max of 180000 ms and a new track at
                    // 200000 ms, setting the progress first would stop at 180000.
                    seekduration.setMax(duration);
                    // This also fires the position bar's onProgressChanged, which writes the
                    // current-time label once before the code below writes it again.
                    seekduration.setProgress(currentDuration);
                    try {
                        String totalDurationString = HARRY_MyUtils.formatTimeUnit(duration);
                        settotaldur.setText(totalDurationString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        String currentDurationString = HARRY_MyUtils.formatTimeUnit(currentDuration);
                        setcurdur.setText(currentDurationString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        onTrackListener = new HARRY_OnTrackListener() {
            @Override
            public void onToggle(Boolean isPlaying, Object object) {
                Log.e("AAA", "toggle");
                HARRY_AudioModel audioModel = (HARRY_AudioModel) object;
                // The icon shows pause while playing and play while paused, and the title is
                // refreshed on every toggle.
                if (isPlaying) {
                    btnplay.setImageResource(R.drawable.pause);
                } else {
                    btnplay.setImageResource(R.drawable.play);
                }
                setIcon(audioModel.getPath());
                settitle.setText(audioModel.getName());
            }

            @Override
            public void onNext(Object object) {
                Log.e("AAA", "onNext");
                HARRY_AudioModel audioModel = (HARRY_AudioModel) object;
                // Skipping always shows the pause icon, so a track reached by next or previous is
                // shown as playing.
                btnplay.setImageResource(R.drawable.pause);
                settitle.setText(audioModel.getName());
                setIcon(audioModel.getPath());
            }

            @Override
            public void onPre(Object object) {
                Log.e("AAA", "onPrev");
                HARRY_AudioModel audioModel = (HARRY_AudioModel) object;
                settitle.setText(audioModel.getName());
                btnplay.setImageResource(R.drawable.pause);
                setIcon(audioModel.getPath());
            }

            @Override
            public void onSessionId(int sessionId) {
                try {
                    // Priority 0 with the service's session id; this Equalizer is only used to
                    // query the engine and is released below. The BassBoost is created on the same
                    // session and released at once, so a failure there also lands in the catch.
                    Equalizer equalizer = new Equalizer(0, sessionId);
                    new BassBoost(0, sessionId).release();

                    lowerRange = equalizer.getBandLevelRange()[0];
                    upperRange = equalizer.getBandLevelRange()[1];

                    // Get the number of frequency bands for this equalizer engine
                    short numberFrequencyBands = equalizer.getNumberOfBands();
                    short[] s = equalizer.getBandLevelRange();
                    Log.e("AAA", "Number of Band : " + numberFrequencyBands);
                    for (short as : s) {
                        Log.e("AAA", "Level of Band : " + as);
                    }

                    // The preset count and names come from the device's effect engine, so the list
                    // length differs between devices.
                    int numberPresets = equalizer.getNumberOfPresets();
                    // "Custom" goes in first, which shifts every engine preset up by one position
                    // in the list. The list is refilled on every bind, so it is cleared first.
                    presetList.clear();
                    presetList.add("Custom");
                    for (int g = 0; g < numberPresets; g++) {
                        String preset = equalizer.getPresetName((short) g);
                        presetList.add(preset);
                    }
                    equalizer.release();

                    // Band sliders start at 0, so a slider value is an offset above lowerRange,
                    // not a level. For -1500..1500 a value of 1500 sits at the middle of the
                    // range.
                    seek1.setMax(upperRange - lowerRange);
                    seek2.setMax(upperRange - lowerRange);
                    seek3.setMax(upperRange - lowerRange);
                    seek4.setMax(upperRange - lowerRange);
                    seek5.setMax(upperRange - lowerRange);
                    // Bass uses 0..1000, the BassBoost strength scale; reverb stops at
                    // PRESET_PLATE, the highest PresetReverb constant, so 0 covers PRESET_NONE.
                    seekbass.setMax(1000);
                    seekreverb.setMax(PresetReverb.PRESET_PLATE);
                    // On the first session the saved values are set before seekListener attaches
                    // listeners, so restoring them sends nothing. On later binds the earlier
                    // listeners are still attached, and any value that differs fires sendEQ.
                    seek1.setProgress(equalizerModel.getSeekbarpos()[0]);
                    seek2.setProgress(equalizerModel.getSeekbarpos()[1]);
                    seek3.setProgress(equalizerModel.getSeekbarpos()[2]);
                    seek4.setProgress(equalizerModel.getSeekbarpos()[3]);
                    seek5.setProgress(equalizerModel.getSeekbarpos()[4]);
                    seekbass.setProgress(equalizerModel.getBassStrength());
                    seekreverb.setProgress(equalizerModel.getReverbPreset());
                    // Called on every session report, replacing each slider's listener with a
                    // fresh one.
                    seekListener();
                    visualizer.setColor(cn.getResources().getColor(R.color.colorAccent));
                    visualizer.setPlayer(sessionId);
                } catch (Exception e) {
                    Log.e("EEE", "Visulizer error");
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound on every resume and unbound in onPause, so the pair always matches.
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, HARRY_MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        Log.e("AAA", "onpause player page");
        // The service may not be connected yet if the page is left right after opening
        if (myService != null) {
            myService.setCallbacks(null); // unregister
            myService.setMediaListener(null); // unregister
        }
        unbindService(serviceConnection);
        // The next bind reports the session again, which sets the visualizer up anew.
        visualizer.release();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The volume slider's maximum and starting value are read from the music stream before its
     * listener is set, so that initial setProgress does not change the volume.
     */
    private void seekListener() {
        seek1.setOnSeekBarChangeListener(new MyEqSeek());
        seek2.setOnSeekBarChangeListener(new MyEqSeek());
        seek3.setOnSeekBarChangeListener(new MyEqSeek());
        seek4.setOnSeekBarChangeListener(new MyEqSeek());
        seek5.setOnSeekBarChangeListener(new MyEqSeek());

        seekbass.setOnSeekBarChangeListener(new BassReverb());
        seekreverb.setOnSeekBarChangeListener(new BassReverb());

        AudioManager audioManager = (AudioManager)
                getSystemService(Context.AUDIO_SERVICE);
        final int musicMax = audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);
        seekvol.setMax(musicMax);
        seekvol.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        Log.v("AAA", "Max Music Vol : " + musicMax);

        seekvol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only records the last value; the volume itself is applied at once on every change.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = i;
                Log.v("AAA", "Music Vol : " + progress);
                // Programmatic progress changes also set the volume, because the listener does not
                // check the fromUser flag.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // The seekbar's tag tells bass (0) from reverb
    class BassReverb implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Any tag other than 0 is treated as reverb, and each change is sent at once.
            int tag = Integer.parseInt(seekBar.getTag().toString());
            if (tag == 0) {
                // The short cast keeps values intact, since the bass slider stops at 1000.
                equalizerModel.setBassStrength((short) i);
            } else {
                equalizerModel.setReverbPreset((short) i);
            }
            sendEQ();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    // The seekbar's tag holds the index of its equalizer band
    class MyEqSeek implements SeekBar.OnSeekBarChangeListener {

        public MyEqSeek() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The tag is used directly as the array index, so each band slider must carry a tag
            // within the array from getSeekbarpos.
            int band = Integer.parseInt(seekBar.getTag().toString());
            // The raw slider value goes into that array before the whole model is sent.
            equalizerModel.getSeekbarpos()[band] = i;
            sendEQ();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.e("AAA", "");
        }
    }

    @Override
    protected void onDestroy() {
        // The model is handed to savePreset before the activity is torn down; onCreate reads
        // settings back through getMyPreset.
        HARRY_YConst.savePreset(equalizerModel);
        Log.e("AAA", "");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Both the on-screen back button and the system back key end up here. If the exit ad is
        // loaded, finish waits until the ad is closed; otherwise the activity finishes at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * The banner view is created in code and added to the container, sized for the screen width,
     * and requested through ConsentSDK.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);

        adView1.setAdUnitId(getString(R.string.equalizer_plymain_banner));

        adContainerView.addView(adView1);

        AdSize adSize = getAdSize();

        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the width from pixels to dp, truncating it. A width of 1080 px at density 2.625
        // gives 411.43, so 411 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitialExit() {
        // Loaded in onCreate so it has time to arrive before back is pressed; until then isLoaded
        // returns false and back finishes at once.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_exit_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void setIcon(String path) {
    }
}
