/*
 * Tests the player screen the way a user reaches it: MainActivity is set up, Enter is clicked, and
 * the PlayerFragment in the container is used through its grid and controls. ShadowMediaPlayer
 * gives every clip a duration of CLIP_MS. Time moves only when advance idles the main looper, so
 * player position, seek bar and countdown all follow simulated milliseconds. chooseTimer runs
 * TimerItemsActivity by hand and hands its result back to MainActivity, and from there the result
 * reaches the fragment.
 */
package com.dorretro.nachid_atfal.fragments;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorretro.nachid_atfal.R;
import com.dorretro.nachid_atfal.activities.MainActivity;
import com.dorretro.nachid_atfal.activities.TimerItemsActivity;
import com.dorretro.nachid_atfal.utils.QuickAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player screen's jobs, reached as a user does: MainActivity, then Enter. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    /**
     * Ten minutes in ms. A 5-minute timer therefore stops playback at 300000, well before a clip's
     * end.
     */
    private static final int CLIP_MS = 600000;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlayerFragment player;
    private GridView grid;

    @Before
    public void enter() {
        // Every data source gets duration CLIP_MS and a preparation delay of 0, so prepare
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // Each player gets a data source as soon as it is created, so the provider above supplies
        // its duration from the start.
        ShadowMediaPlayer.setCreateListener((p, s) -> s.doSetDataSource(DataSource.toDataSource("idle")));
        // The controller is kept so that a test can drive the lifecycle later, as the long-press
        // test does with pause().
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.enterbutton).performClick();
        player = (PlayerFragment) shown();
        grid = (GridView) activity.findViewById(R.id.grid);
    }

    private Object shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void advance(int ms) {
        // Runs the main-looper tasks due within ms and moves the clock by that much, advancing
        // playback and any posted ticks.
        ShadowLooper.idleMainLooper(ms, MILLISECONDS);
    }

    private int background(View view) {
        // Button states are compared by the drawable id their background came from, e.g.
        // R.drawable.pause while playing.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private String time() {
        return ((TextView) activity.findViewById(R.id.TimeTextView)).getText().toString();
    }

    private boolean playing() {
        return player.getM_player().isPlaying();
    }

    /** Opens the timer list and taps the row at position, or backs out of it for -1. */
    private void chooseTimer(int position) {
        // The set-timer button is expected to start TimerItemsActivity for a result; Robolectric
        // only records that intent, so the list is built from it and run here.
        player.button_set_timer.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        TimerItemsActivity list = Robolectric.buildActivity(TimerItemsActivity.class, started).setup().get();
        // -1 backs out, which leaves RESULT_CANCELED and no result intent.
        if (position < 0) {
            list.onBackPressed();
        } else {
            // The item click reaches onListItemClick, which returns RESULT_OK with extra time =
            // position and finishes.
            list.getListView().performItemClick(null, position, position);
        }
        assertTrue(list.isFinishing());
        // Delivers the list's result for the original request to MainActivity, from which it
        // reaches the fragment.
        shadowOf(activity).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void enterOpensPlayerAndSettingsComesBack() {
        assertTrue(player.isVisible());
        grid.getChildAt(0).performClick();
        // Position 2 is the 5-minute choice, so the countdown starts at 05:00.
        chooseTimer(2);
        MediaPlayer left = player.getM_player();
        TextView clock = (TextView) activity.findViewById(R.id.TimeTextView);
        player.settings.performClick();
        assertTrue(shown() instanceof Entree);
        // The player screen is gone: its player is released and its countdown no longer runs.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
        // 300000 ms would bring a live countdown to 00:00; the old clock still reads 05:00.
        advance(300000);
        assertEquals("05:00", clock.getText().toString());
    }

    @Test
    public void gridShowsThirtyTitledTilesAndATapPlaysItsClip() {
        assertEquals(30, grid.getCount());
        for (int i = 0; i < 30; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // Titles are 1-based: position i shows "Song i+1".
            assertEquals("Song " + (i + 1), ((TextView) tile.findViewById(R.id.title)).getText().toString());
        }
        grid.getChildAt(2).performClick();
        // Tile 2 plays s2, so sound resources are 0-based while titles are 1-based.
        assertEquals(R.raw.s2, player.resourceId);
        assertTrue(playing());
        assertEquals(R.drawable.pause, background(player.buttonPlayStop));
        // The seek bar's max is the reported duration.
        assertEquals(CLIP_MS, player.seekBar.getMax());
    }

    @Test
    public void controlsPauseResumeSeekAndStop() {
        grid.getChildAt(0).performClick();
        advance(3000);
        // After 3000 ms at least 2000 is expected, which leaves slack for how often the seek bar
        // refreshes.
        assertTrue(player.seekBar.getProgress() >= 2000);
        player.buttonPlayStop.performClick();
        assertFalse(playing());
        assertEquals(R.drawable.play, background(player.buttonPlayStop));
        advance(3000);
        // While paused the bar still matches the player and stays below 4000, because the position
        // stopped near 3000.
        assertEquals(player.getM_player().getCurrentPosition(), player.seekBar.getProgress());
        assertTrue(player.seekBar.getProgress() < 4000);
        player.buttonPlayStop.performClick();
        assertTrue(playing());
        player.seekBar.setProgress(500000);
        // The touch is expected to seek the player to the bar's progress, 500000; one more second
        // of play gives 501000.
        player.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        advance(1000);
        assertEquals(501000, player.getM_player().getCurrentPosition());
        // A further CLIP_MS passes the clip's end at 600000; with the repeat mode still 0 nothing
        // follows, and player and bar are back at 0.
        advance(CLIP_MS);
        assertFalse(playing());
        assertEquals(0, player.seekBar.getProgress());
        assertEquals(0, player.getM_player().getCurrentPosition());
        // Playing again and then pressing Stop must reset the position, the bar and the clock.
        player.buttonPlayStop.performClick();
        advance(3000);
        player.stop.performClick();
        advance(1000);
        assertFalse(playing());
        assertEquals(0, player.getM_player().getCurrentPosition());
        assertEquals(0, player.seekBar.getProgress());
        assertEquals("00:00", time());
        // A clip that is not playing is released too when another one is tapped.
        MediaPlayer stopped = player.getM_player();
        grid.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
    }

    @Test
    public void nextAndPreviousWrapOverTheClips() {
        grid.getChildAt(0).performClick();
        // Previous from 0 wraps: (0 - 1 + 29 + 1) % 30 = 29, so s29 plays; next then wraps 29 back
        // to 0.
        player.button_previous.performClick();
        assertEquals(R.raw.s29, player.resourceId);
        player.button_next.performClick();
        assertEquals(R.raw.s0, player.resourceId);
        player.button_next.performClick();
        assertEquals(R.raw.s1, player.resourceId);
        assertTrue(playing());
    }

    @Test
    public void repeatModeDecidesWhatFollowsAnEndingClip() {
        grid.getChildAt(0).performClick();
        // Each click moves on: repeat all (the next clip), repeat one (the same clip), shuffle, no repeat.
        int[] icons = {R.drawable.repeat_all, R.drawable.repeat_one, R.drawable.shuffle, R.drawable.no_repeat};
        // Only the first two modes have a fixed follower: repeat all moves from s0 to s1, and
        // repeat one then replays s1. Shuffle is random, so only the change of player is checked.
        int[] follows = {R.raw.s1, R.raw.s1};
        for (int click = 0; click < icons.length; click++) {
            player.button_repeat.performClick();
            assertEquals(icons[click], background(player.button_repeat));
            Object ended = player.getM_player();
            // A full CLIP_MS lets the current clip end, so the completion listener acts.
            advance(CLIP_MS);
            if (click < follows.length) {
                assertEquals(follows[click], player.resourceId);
            }
            // In the first three modes the follower plays on a new MediaPlayer; with no repeat the
            // ended player stays and is not playing.
            assertEquals(click < 3, playing());
            assertEquals(click < 3, ended != player.getM_player());
        }
    }

    @Test
    public void timerCountsDownAndStopsPlayback() {
        grid.getChildAt(0).performClick();
        chooseTimer(2);
        assertEquals("05:00", time());
        assertEquals(R.drawable.timer_actif, background(player.button_set_timer));
        // The clock drops one minute per 60000 ms advanced, from 05:00 to 04:00.
        advance(60000);
        assertEquals("04:00", time());
        assertTrue(playing());
        // The last 240000 ms reach 00:00 at 300000 ms, halfway through the 600000 ms clip, so the
        // stop comes from the timer and not from the clip's end.
        advance(240000);
        assertFalse(playing());
        assertEquals("00:00", time());
        assertEquals(R.drawable.timer_inactif, background(player.button_set_timer));
    }

    @Test
    public void endlessTimerNeverStopsPlayback() {
        grid.getChildAt(0).performClick();
        // Choice 7 is Endless, shown as --:--.
        chooseTimer(7);
        assertEquals("--:--", time());
        // Stops 1000 ms short of the clip's end, so only a timer could have stopped playback.
        advance(CLIP_MS - 1000);
        assertTrue(playing());
        assertEquals("--:--", time());
    }

    @Test
    public void backingOutOfTheTimerListChangesNothing() {
        grid.getChildAt(0).performClick();
        chooseTimer(2);
        advance(60000);
        // A cancelled result leaves the running countdown at 04:00 with its active icon.
        chooseTimer(-1);
        assertEquals("04:00", time());
        assertEquals(R.drawable.timer_actif, background(player.button_set_timer));
        // The remaining 240000 ms still end playback.
        advance(240000);
        assertFalse(playing());
    }

    @Test
    public void timerListOffersTheNineChoices() {
        ListView list = Robolectric.setupActivity(TimerItemsActivity.class).getListView();
        // Nine rows from R.array.timer_items, at the positions chooseTimer uses: 2 is 5 minutes
        // and 7 is Endless.
        assertEquals(9, list.getCount());
        assertEquals("5 minutes", list.getItemAtPosition(2));
        assertEquals("Endless", list.getItemAtPosition(7));
    }

    @Test
    public void longPressShowsTheTitleUntilTheScreenPauses() {
        grid.getChildAt(1).performLongClick();
        // The adapter holds the popup it opened most recently.
        QuickAction quickAction = player.adapter.quickAction;
        assertEquals(1, quickAction.isOn);
        assertTrue(quickAction.isShowing());
        assertEquals("Song 2", ((TextView) quickAction.getContentView()).getText().toString());
        // Pausing the host is expected to dismiss the popup, and dismiss() resets isOn to 0.
        controller.pause();
        assertEquals(0, quickAction.isOn);
        assertFalse(quickAction.isShowing());
    }
}
