/*
 * Checks the sleep timer screen and the job that ends playback. The screen's tests change values
 * through its pickers, then set, confirm or cancel through the menu or a MaterialDialog.
 * assertSleepJobIn then reads the scheduled job back from JobManager, and the flags and stop time
 * from PreferenceStore. The last test starts real playback from a saved stream bundle, builds the
 * sleep job through SleepJobCreator and runs it directly. setUp starts the server and binds the
 * service before each test.
 */
package com.dorrorix.simpleradio;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorrorix.simpleradio.job.SleepJobCreator;
import com.dorrorix.simpleradio.ui.activity.RadioControllerActivity;
import com.dorrorix.simpleradio.ui.activity.SleepTimerActivity;
import com.dorrorix.simpleradio.util.PreferenceStore;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 and 13: the sleep timer screen and the sleep job.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.bindService();
    }

    /**
     * The dialog most recently shown, which the screen raises as a MaterialDialog.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Expects exactly one job tagged sleep_job starting after millis, both timer flags set, and a
     * stored stop time within 5 seconds before now plus millis: for 120000 ms the remaining time
     * must lie in (115000, 120000].
     */
    private static void assertSleepJobIn(long millis) {
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("sleep_job").size());
        JobRequest request = JobManager.instance().getAllJobRequestsForTag("sleep_job").iterator().next();
        assertEquals(millis, request.getStartMs());
        assertTrue(PreferenceStore.getBoolean(SleepTimerActivity.optionSleepTimerKey, false));
        assertTrue(PreferenceStore.getBoolean(SleepTimerActivity.optionSleepResetKey, false));
        long stop = PreferenceStore.getLong(SleepTimerActivity.timeUntilStopKey, 0) - System.currentTimeMillis();
        assertTrue(stop > millis - 5000 && stop <= millis);
    }

    @Test
    public void setSchedulesTheSleepJobAndCloses() {
        SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        // After one click on the minute picker the timer is expected at 2 minutes, which the toast
        // and the saved minute value also show.
        activity.findViewById(R.id.np_minute).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_set_time);
        assertSleepJobIn(2 * 60 * 1000);
        assertEquals("Playback stops after 0 hour(s) and 2 minute(s)", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(2, PreferenceStore.getInt(SleepTimerActivity.sleepTimerMinuteKey, 0));
    }

    @Test
    public void backWithChangedValuesAsksToSet() {
        SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        // After one click on the hour picker, back asks before leaving, and confirming sets 61
        // minutes.
        activity.findViewById(R.id.np_hour).performClick();
        activity.onBackPressed();
        assertEquals("Set the sleep timer?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertSleepJobIn(61 * 60 * 1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRunningTimerIsOfferedForCancelling() {
        // A timer flagged as running makes the screen offer cancelling as it opens, and confirming
        // clears the flag.
        PreferenceStore.putBoolean(SleepTimerActivity.optionSleepTimerKey, true);
        SleepTimerActivity activity = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        assertEquals("A sleep timer is running. Cancel it?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(PreferenceStore.getBoolean(SleepTimerActivity.optionSleepTimerKey, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSleepJobStopsPlaybackAndResetsThePlayerScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The saved last_metadata bundle points at stream 101, so the controller screen has a
        // stream to start playing.
        PreferenceStore.saveBundle("last_metadata", PlaybackTest.stream(TestHost.startServer() + "/stream/101", 101));
        PreferenceStore.putBoolean(SleepTimerActivity.optionSleepTimerKey, true);
        RadioControllerActivity activity = Robolectric.buildActivity(RadioControllerActivity.class).setup().get();
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        TestHost.await(PlayerScreenTest.state(controller, PlaybackStateCompat.STATE_PLAYING));

        Job job = new SleepJobCreator().create("sleep_job");
        // setContext and onRunJob are not public, so reflection gives the job the application
        // context and runs it with null params.
        ReflectionHelpers.callInstanceMethod(Job.class, job, "setContext", ClassParameter.from(Context.class, app));
        assertEquals(Job.Result.SUCCESS, ReflectionHelpers.callInstanceMethod(job, "onRunJob",
                ClassParameter.from(Job.Params.class, null)));
        // Running the job must bring playback to STATE_NONE, bring back the play button, empty the
        // timer text and clear the timer flag.
        TestHost.await(PlayerScreenTest.state(controller, PlaybackStateCompat.STATE_NONE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_sleep_timer)).getText().toString());
        assertFalse(PreferenceStore.getBoolean(SleepTimerActivity.optionSleepTimerKey, true));
    }
}
