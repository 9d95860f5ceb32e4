/*
 * Builds a player screen around a grid of thirty audio clips, one MediaPlayer, a seek bar,
 * transport buttons, a repeat-mode button and a sleep countdown. ClipAdapter calls
 * play(resourceId), which swaps in a new MediaPlayer, starts it and begins
 * startPlayProgressUpdater, a Handler loop that moves the seek bar once a second while audio
 * plays. The timer button opens TimerItemsActivity, and onActivityResult turns the chosen index
 * into a duration for a fresh CounterClass countdown, whose onFinish calls stop(). onDestroyView
 * tears down the countdown, the pending progress callbacks and the player, in that order.
 */
package com.dorretro.nachid_atfal.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorretro.nachid_atfal.R;
import com.dorretro.nachid_atfal.activities.MainActivity;
import com.dorretro.nachid_atfal.activities.TimerItemsActivity;
import com.dorretro.nachid_atfal.adapters.ClipAdapter;
import com.dorretro.nachid_atfal.models.Clip;
import com.dorretro.nachid_atfal.models.PlayClip;
import com.dorretro.nachid_atfal.utils.QuickAction;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlayerFragment extends Fragment {
    /**
     * Passed to MainActivity.backFragment when the settings button is pressed.
     */
    public final static int ENTREE                  =   0;
    /**
     * Request code for TimerItemsActivity; onActivityResult ignores results with any other code.
     */
    public static final int TIME_REQUEST = 1;
    /**
     * Highest clip id, set to 29 in onCreateView; it is static, so every instance shares it.
     */
    public static int MAX_ID = 0;
    private GridView gridView;
    private GridView m_grid;
    private String time;
    /**
     * Replaced by a new instance on every play() call, so code that keeps a reference to an older
     * player ends up holding a released object.
     */
    private MediaPlayer m_player;
    public SeekBar seekBar;
    public Button buttonPlayStop;
    public Button settings,stop;
    public Button button_set_timer,button_next,button_previous,button_repeat;
    ImageView music_playing;
    private View view;
    private static int countAd = 0;
    public ClipAdapter adapter;
    /**
     * Repeat mode from 0 to 3, in the order given at the repeat button's listener.
     */
    public int STATUS_REAPEAT_BUTTON ;
    Clip[] clip_data;
    /**
     * One PlayClip per clip; index i is handed to the Clip with id i.
     */
    PlayClip[] pc;
    NumberPicker np;
    private Button m_contextMenuCaller;
    private Button cancel;

    public int currentFragment;
    /**
     * Index returned by the timer picker under the "time" extra.
     */
    int resutl_timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fullscreen is applied to the host activity's window every time this view is created.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view                    =   inflater.inflate(R.layout.fragment_player, container, false);
        // Thirty PlayClip objects, one for each of the thirty Clip entries below; adding a clip
        // means growing this array too.
        pc                      =   new PlayClip[30];
        for (int i = 0; i < pc.length; i++) {
            pc[i]                     = new PlayClip();
        }
        // Each Clip gets an id from 0 to 29, a title string, a raw audio resource, an icon and its
        // PlayClip; the icons cycle through eight drawables, so clip 8 reuses icon1.
        clip_data               =   new Clip[] {
                new Clip(0, R.string.s1,R.raw.s0,R.drawable.icon1, pc[0]),
                new Clip(1, R.string.s2, R.raw.s1,R.drawable.icon2,  pc[1]),
                new Clip(2, R.string.s3, R.raw.s2,R.drawable.icon3,  pc[2]),
                new Clip(3, R.string.s4, R.raw.s3,R.drawable.icon4,  pc[3]),
                new Clip(4, R.string.s5, R.raw.s4,R.drawable.icon5,  pc[4]),
                new Clip(5, R.string.s6, R.raw.s5,R.drawable.icon6,  pc[5]),
                new Clip(6, R.string.s7, R.raw.s6,R.drawable.icon7,  pc[6]),
                new Clip(7, R.string.s8, R.raw.s7,R.drawable.icon8,  pc[7]),
                new Clip(8, R.string.s9, R.raw.s8,R.drawable.icon1, pc[8]),
                new Clip(9, R.string.s10, R.raw.s9,R.drawable.icon2, pc[9]),
                new Clip(10, R.string.s11, R.raw.s10,R.drawable.icon3, pc[10]),
                new Clip(11, R.string.s12, R.raw.s11,R.drawable.icon4, pc[11]),
                new Clip(12, R.string.s13, R.raw.s12,R.drawable.icon5, pc[12]),
                new Clip(13, R.string.s14, R.raw.s13,R.drawable.icon6, pc[13]),
                new Clip(14, R.string.s15, R.raw.s14,R.drawable.icon7, pc[14]),
                new Clip(15, R.string.s16, R.raw.s15,R.drawable.icon8, pc[15]),
                new Clip(16, R.string.s17, R.raw.s16,R.drawable.icon1, pc[16]),
                new Clip(17, R.string.s18, R.raw.s17,R.drawable.icon2, pc[17]),
                new Clip(18, R.string.s19, R.raw.s18,R.drawable.icon3, pc[18]),
                new Clip(19, R.string.s20, R.raw.s19,R.drawable.icon4, pc[19]),
                new Clip(20, R.string.s21, R.raw.s20,R.drawable.icon5, pc[20]),
                new Clip(21, R.string.s22, R.raw.s21,R.drawable.icon6, pc[21]),
                new Clip(22, R.string.s23, R.raw.s22,R.drawable.icon7, pc[22]),
                new Clip(23, R.string.s24, R.raw.s23,R.drawable.icon8, pc[23]),
                new Clip(24, R.string.s25, R.raw.s24,R.drawable.icon1, pc[24]),
                new Clip(25, R.string.s26, R.raw.s25,R.drawable.icon2, pc[25]),
                new Clip(26, R.string.s27, R.raw.s26,R.drawable.icon3, pc[26]),
                new Clip(27, R.string.s28, R.raw.s27,R.drawable.icon4, pc[27]),
                new Clip(28, R.string.s29, R.raw.s28,R.drawable.icon5, pc[28]),
                new Clip(29, R.string.s30, R.raw.s29,R.drawable.icon6, pc[29])
        };
        // Must match the last id in clip_data; it is not derived from the array length.
        MAX_ID                  =   29;
        /**init ad, grid, and media player*/
        adapter                 =   new ClipAdapter(getActivity(), R.layout.row,
                clip_data, this, (MainActivity) getActivity());
        settings                =   (Button) view.findViewById(R.id.settings);

        //======ADMOBMANAGER
        AdView mAdView          =   (AdView)    view.findViewById(R.id.adView);
        AdRequest adRequest     =   new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        /**========================================*/
        gridView                =   (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        // A placeholder player with no data source; initViews reads its duration before any clip
        // has been chosen.
        m_player                =   new MediaPlayer();
        /**========================================*/
        Typeface tf             =   Typeface.createFromAsset(getActivity().getAssets(), "fonts/digital_7.ttf");
        TimeTextView            =   (TextView) view.findViewById(R.id.TimeTextView);
        stop                    =   (Button) view.findViewById(R.id.media_stop);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                stop();
            }
        });
        TimeTextView.setText("00:00");
        TimeTextView.setTypeface(tf);
        // 0 means no sleep timer; onActivityResult replaces this value once a choice comes back.
        millisInFuture          =   0;
        button_set_timer        =   (Button) view.findViewById(R.id.button_set_timer);
        /**========================================*/
        button_next             =   (Button) view.findViewById(R.id.buttonnext);
        button_previous         =   (Button) view.findViewById(R.id.buttonprevious);
        button_repeat           =   (Button) view.findViewById(R.id.buttonrepeat);
        music_playing           =   (ImageView) view.findViewById(R.id.is_playing);
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next and previous pass a step of +1 or -1; the adapter decides which clip that
                // step lands on.
                adapter.playNext(1);
            }
        });
        button_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.playNext(-1);
            }
        });


        /**=========----Set timer ------===*/
        button_set_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).TIMER      =   0;
                getmodal();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).backFragment(ENTREE);
            }
        });
        countAd                 =   1;
        if(mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
        // Must run after m_player exists, because initViews calls getDuration on it.
        initViews();
        STATUS_REAPEAT_BUTTON = 0;
        // cycles: no repeat -> repeat all -> repeat one -> shuffle
        button_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps 3 back to 0: from shuffle (3), a press returns to no repeat (0) and the
                // no_repeat icon.
                if (STATUS_REAPEAT_BUTTON == 3 ) STATUS_REAPEAT_BUTTON = 0;
                else STATUS_REAPEAT_BUTTON +=1;
                if (STATUS_REAPEAT_BUTTON == 0 )    button_repeat.setBackgroundResource(R.drawable.no_repeat);
                if (STATUS_REAPEAT_BUTTON == 1 )    button_repeat.setBackgroundResource(R.drawable.repeat_all);
                if (STATUS_REAPEAT_BUTTON == 2 )    button_repeat.setBackgroundResource(R.drawable.repeat_one);
                if (STATUS_REAPEAT_BUTTON == 3 ){    button_repeat.setBackgroundResource(R.drawable.shuffle);}
                System.out.println("STATUS_REAPEAT_BUTTON : "+ STATUS_REAPEAT_BUTTON);
            }
        });

        np = new NumberPicker(getActivity());

        return view;

}

    //======maintainence of opened QuickAction
    @Override
    public void onPause() {
        // Closes an open QuickAction popup so it does not outlive the paused screen; the catch
        // absorbs the NullPointerException raised when the adapter has no QuickAction yet.
        super.onPause();
        try {
            if (adapter.quickAction.isOn == 1){
                adapter.quickAction.dismiss();
            }
        } catch (Exception e){ }
    }

    /**
     * Returns whichever player is current, and that player changes after each play().
     */
    public MediaPlayer getM_player() {
        return m_player;
    }

    /**
     * Sets the initial play icon, the seek bar range and a touch listener on the seek bar;
     * returning false from onTouch leaves the SeekBar free to handle the drag itself.
     */
    private void initViews() {
        buttonPlayStop              =   (Button) view.findViewById(R.id.ButtonPlayStop);
        buttonPlayStop.setBackgroundResource(R.drawable.button_selector_play);
        seekBar                     =   (SeekBar) view.findViewById(R.id.seekBar);
        seekBar.setMax(m_player.getDuration());
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                return false;
            }
        });


    }

    public Clip[] getClip_data() {
        return clip_data;
    }

    /**
     * Toggles play and pause and records the reason in is_pause_stop: "pause" lets the progress
     * loop keep the position, while "stop" lets it rewind when the track ends on its own.
     */
    private void buttonClick() {

        if (m_player.isPlaying()) {
            m_player.pause();
            buttonPlayStop.setBackgroundResource(R.drawable.play);
            is_pause_stop = "pause";
        } else if (!m_player.isPlaying()) {
            m_player.start();
            startPlayProgressUpdater();
            buttonPlayStop.setBackgroundResource(R.drawable.pause);
            is_pause_stop = "stop";
        }
    }

    /**
     * Seeks only while audio plays, so dragging during a pause moves the bar but not the playback
     * position; each touch event, down or move, triggers a seek.
     */
    private void seekChange(View v) {

        if (m_player.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            m_player.seekTo(sb.getProgress());
        }
    }


    /**
     * Carries the one-second progress callbacks; onDestroyView clears everything queued on it.
     */
    private final Handler handler = new Handler();
    String is_pause_stop = "stop";
    /**
     * Copies the current position to the seek bar and reschedules itself after 1000 ms while audio
     * plays; the first run after playback halts does the end handling below.
     */
    public void startPlayProgressUpdater() {
        seekBar.setProgress(m_player.getCurrentPosition());

        if (m_player.isPlaying()) {
            Runnable notification = new Runnable() {
                public void run() {
                    startPlayProgressUpdater();
                }
            };
            handler.postDelayed(notification, 1000);
        }

        // The == comparisons match because is_pause_stop is only ever assigned these same string
        // literals, which Java interns. For example, a track that ends on its own leaves the state
        // as "stop", so this branch rewinds to 0 and shows the play icon.
        if (m_player.isPlaying() == false && is_pause_stop == "stop") {

            m_player.pause();
            m_player.seekTo(0);
            buttonPlayStop.setBackgroundResource(R.drawable.play);
            seekBar.setProgress(0);
            System.out.println("TEST 1");
        }
        // After the button pauses playback, the state is "pause", so the position is kept and the
        // bar is left where it stopped.
        if (m_player.isPlaying() == false && is_pause_stop == "pause") {
            m_player.pause();
            buttonPlayStop.setBackgroundResource(R.drawable.play);
            seekBar.setProgress(m_player.getCurrentPosition());
            System.out.println("TEST 2");
        }
    }

    /***CAL TIMER**/
    final static int ID_RINGTONE    =   1;
    final static int ID_NOTIFICATION=   2;
    final static int ID_ALARM       =   3;
    private CountDownTimer mCountDownTimer;
    private TextView TimeTextView;
    /**
     * Field initialisers run before millisInFuture gets any value, so this first countdown has a
     * duration of 0; a real one is built only in onActivityResult.
     */
    CounterClass timer = new CounterClass(this.millisInFuture, 1000);
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onTick(long millisUntilFinished) {
            long millis = millisUntilFinished;
            // Shows minutes within the hour and seconds within the minute, so hours are dropped.
            // For example, 3,725,000 ms gives 62 minutes minus 60, which is 2, and 3725 seconds
            // minus 3720, which is 5, so the text is "02:05".
            String ms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millis)),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(millis))
            );
            TimeTextView.setText(ms);
        }

        @Override
        public void onFinish() {
            // The display resets before stop(), which also cancels this timer, so the text ends at
            // 00:00 with the inactive timer icon.
            TimeTextView.setText("00:00");
            stop();
            button_set_timer.setBackgroundResource(R.drawable.timer_inactif);
        }
    }


    private String[] mTimes ;


    /**
     * 0 means no timer, 1 marks the endless "--:--" choice, and any other value is the countdown
     * length in ms.
     */
    private long  millisInFuture;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == TIME_REQUEST) {
            if (resultCode == getActivity().RESULT_OK) {
                // If the extra is missing, the default 0 selects the 30-second option.
                resutl_timer = data.getIntExtra("time", 0);
                // Indexes 0 to 6 map to 30 s, 1, 5, 10, 15, 30 and 60 minutes; 7 is endless; 8 and
                // any other value switch the timer off. Every branch first cancels the running
                // countdown so that two never run at once.
                switch (resutl_timer) {
                    case 0:
                        timer.cancel();
                        TimeTextView.setText("00:30");
                        millisInFuture = 30000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 1:
                        timer.cancel();
                        TimeTextView.setText("01:00");
                        millisInFuture = 60000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 2:
                        timer.cancel();
                        TimeTextView.setText("05:00");
                        millisInFuture = 300000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 3:
                        timer.cancel();
                        TimeTextView.setText("10:00");
                        millisInFuture = 600000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 4:
                        timer.cancel();
                        TimeTextView.setText("15:00");
                        millisInFuture = 900000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 5:
                        timer.cancel();
                        TimeTextView.setText("30:00");
                        millisInFuture = 1800000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 6:
                        timer.cancel();
                        TimeTextView.setText("60:00");
                        millisInFuture = 3600000;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 7:
                        timer.cancel();
                        TimeTextView.setText("--:--");
                        // 1 ms serves as a sentinel, recognised below, and is never counted down.
                        millisInFuture = 1;
                        button_set_timer.setBackgroundResource(R.drawable.timer_actif);
                        break;
                    case 8:
                        timer.cancel();
                        TimeTextView.setText("00:00");
                        millisInFuture = 0;
                        button_set_timer.setBackgroundResource(R.drawable.timer_inactif);
                        break;
                    default:
                        timer.cancel();
                        TimeTextView.setText("00:00");
                        millisInFuture = 0;
                        button_set_timer.setBackgroundResource(R.drawable.timer_inactif);

                        break;
                }
                // media player
                if (m_player != null) {
                    // Replaces the old countdown, which every switch branch has already cancelled.
                    timer = new CounterClass(millisInFuture, 1000);

                    // 0 means no timer, 1 means an endless timer
                    if (millisInFuture == 0) {
                        m_player.setLooping(false);
                    } else if (millisInFuture == 1) {
                        // The endless choice never starts a countdown, so the "--:--" label stays
                        // up.
                        timer.cancel();
                        TimeTextView.setText("--:--");
                    } else timer.start();

                } else if (m_player == null) {
                    // Guards the else branch of the null check; in that case no new countdown is
                    // built.
                    Toast.makeText(getActivity(), "No mediaplayer", Toast.LENGTH_SHORT).show();
                }

                ((MainActivity)getActivity()).TIMER =1;
            }
        }
    }
    /****TIME***END***/

    private void getmodal() {
        // The picker opens only when a player exists; the result comes back through
        // onActivityResult.
        if (m_player != null) {
            Intent intent = new Intent(getActivity(), TimerItemsActivity.class);
            startActivityForResult(intent, TIME_REQUEST);
        }
        LayoutInflater inflater     =   LayoutInflater.from(getActivity());
        View v                      =   inflater.inflate(R.layout.cities_layout, null);
        TextView countries          =   (TextView) v.findViewById(R.id.country_name);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // The player, the countdown and the progress loop start with this view: they end with it.
    @Override
    public void onDestroyView() {
        // The countdown is cancelled first so that its onFinish cannot call stop() on a released
        // player, and the queued progress callbacks are removed so the loop cannot touch it
        // either.
        super.onDestroyView();
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        m_player.release();
    }
    /**
     * Pauses and rewinds rather than calling MediaPlayer.stop, so the same prepared player can
     * start again. It also cancels the countdown and resets the display, but leaves is_pause_stop
     * unchanged.
     */
    public void stop() {
        m_player.pause();
        m_player.seekTo(0);
        timer.cancel();
        TimeTextView.setText("00:00");
        seekBar.setProgress(0);
        m_player.setLooping(false);
        buttonPlayStop.setBackgroundResource(R.drawable.play);
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(getActivity()).setMessage(message).show();
    }

    int resourceId;
    QuickAction quickAction;
    /**
     * Called by the adapter with a raw resource id. It stops and releases the current player,
     * creates a prepared one for the resource, starts it and restarts the progress loop.
     */
    public void play(int resourceId) {
        this.resourceId             =    resourceId;
        if (m_player.isPlaying()) {
            m_player.stop();
        }
        // Releases the old player's native resources before the reference is overwritten;
        // otherwise each change of clip would leave one behind.
        m_player.release();
        m_player                    =   MediaPlayer.create(getActivity(), resourceId);
        m_player.start();
        // Set to "stop" so that when this clip ends on its own, the progress loop rewinds it.
        is_pause_stop               =   "stop";
        // The bar's range is the new clip's length in ms, matching the positions that seekChange
        // passes to seekTo.
        seekBar.setMax(m_player.getDuration());
        startPlayProgressUpdater();
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekChange(v);
                return false;
            }
        });
        buttonPlayStop.setBackgroundResource(R.drawable.pause);


        // The play/pause button gets its click listener only here, so it does nothing until a
        // first clip has been played.
        buttonPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
    }
}
