/*
 * The tests cover the player screen, RadioControllerActivity, and the mini player in MainActivity.
 * Each test first starts the server, binds the service and builds a controller on its token.
 * play() starts station 101 and waits for PLAYING before a screen is built, so the screen opens on
 * a live session. The resume test instead stores the last station and sleep-timer preferences,
 * then leaves starting playback to the activity. The state and text helpers poll the controller
 * and text views through TestHost.await.
 */
package com.dorrorix.simpleradio;

import android.app.Application;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.ui.activity.RadioControllerActivity;
import com.dorrorix.simpleradio.ui.activity.SleepTimerActivity;
import com.dorrorix.simpleradio.util.PreferenceStore;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11: the player screen and the mini player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    private String base;
    private MediaControllerCompat controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        base = TestHost.startServer();
        controller = new MediaControllerCompat(app, TestHost.bindService().getSessionToken());
    }

    /**
     * Assumes the controller already has a playback state; a null one would throw inside the poll.
     */
    static Callable<Boolean> state(final MediaControllerCompat controller, final int state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.getPlaybackState().getState() == state;
            }
        };
    }

    /**
     * Polls until the view's text contains the given part; the tests use " - " to wait for the
     * song line.
     */
    private static Callable<Boolean> text(final TextView view, final String part) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(part);
            }
        };
    }

    private void play() throws Exception {
        controller.getTransportControls().playFromMediaId("101", PlaybackTest.stream(base + "/stream/101", 101));
        TestHost.await(state(controller, PlaybackStateCompat.STATE_PLAYING));
    }

    @Test
    public void showsThePlayingStationItsSongsAndControls() throws Exception {
        play();
        RadioControllerActivity activity = Robolectric.buildActivity(RadioControllerActivity.class).setup().get();
        TestHost.idle();
        assertEquals("FM 101.5 \u2022 Hits", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Springfield, IL, United States", ((TextView) activity.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("Pop Top 40", ((TextView) activity.findViewById(R.id.tv_genre)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());
        // The banner ad view must stay GONE on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.adView_banner).getVisibility());
        TestHost.await(text((TextView) activity.findViewById(R.id.tv_title), " - "));

        // The favorite click must store a row for ChannelId 101, with favorite set and the station
        // title as its name.
        TestHost.click(activity.findViewById(R.id.btn_favorite));
        ChannelData stored = new Select().from(ChannelData.class).where("ChannelId = ?", 101).executeSingle();
        assertTrue(stored.favorite);
        assertEquals("FM 101.5 \u2022 Hits", stored.name);

        TestHost.click(activity.findViewById(R.id.btn_pause));
        TestHost.await(state(controller, PlaybackStateCompat.STATE_PAUSED));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        // No idle() is needed after cutting the network, because the subtitle must change at once.
        // onSupportNavigateUp() must return true and finish the activity.
        TestHost.setNetwork(false);
        assertEquals("No network connection", ((TextView) activity.findViewById(R.id.tv_subtitle)).getText().toString());
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumesTheLastStationAndShowsTheSleepTimer() throws Exception {
        // Only preferences are set here, and play() is never called, so the activity itself must
        // resume the saved station.
        PreferenceStore.saveBundle("last_metadata", PlaybackTest.stream(base + "/stream/101", 101));
        PreferenceStore.putBoolean(SleepTimerActivity.optionSleepTimerKey, true);
        PreferenceStore.putBoolean(SleepTimerActivity.optionSleepResetKey, true);
        // Ten minutes is 600000 ms. The regex accepts "00:10:00" down to "00:09:50", which allows
        // up to ten seconds between storing the stop time and reading the label.
        PreferenceStore.putLong(SleepTimerActivity.timeUntilStopKey, System.currentTimeMillis() + 10 * 60 * 1000);
        RadioControllerActivity activity = Robolectric.buildActivity(RadioControllerActivity.class).setup().get();
        TestHost.await(state(controller, PlaybackStateCompat.STATE_PLAYING));
        assertEquals("FM 101.5 \u2022 Hits", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TextView sleepLabel = activity.findViewById(R.id.tv_sleep_timer);
        assertEquals(View.VISIBLE, sleepLabel.getVisibility());
        assertTrue(sleepLabel.getText().toString(), sleepLabel.getText().toString().matches("00:(09:5\\d|10:00)"));
    }

    @Test
    public void miniPlayerShowsTheStationPausesResumesAndOpensThePlayer() throws Exception {
        play();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the activity has its media controller before the mini player is read.
        FavoritesTest.awaitController(activity);
        View miniPlayer = activity.findViewById(R.id.layout_mini_player);
        assertEquals(View.VISIBLE, miniPlayer.getVisibility());
        assertEquals("FM 101.5 \u2022 Hits", ((TextView) miniPlayer.findViewById(R.id.tv_mini_title)).getText().toString());
        TestHost.await(text((TextView) miniPlayer.findViewById(R.id.tv_mini_subtitle), " - "));

        // The same button toggles playback: the first click pauses and the second resumes.
        miniPlayer.findViewById(R.id.btn_mini_play_pause).performClick();
        TestHost.await(state(controller, PlaybackStateCompat.STATE_PAUSED));
        miniPlayer.findViewById(R.id.btn_mini_play_pause).performClick();
        TestHost.await(state(controller, PlaybackStateCompat.STATE_PLAYING));

        TestHost.setNetwork(false);
        assertEquals("No network connection", ((TextView) miniPlayer.findViewById(R.id.tv_mini_subtitle)).getText().toString());
        // Clicking the whole mini player must start RadioControllerActivity.
        miniPlayer.performClick();
        assertEquals(RadioControllerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
