/*
 * Each test starts the server, binds RadioStreamingService and drives it through a
 * MediaControllerCompat on the service's session token. It then polls playback state, metadata or
 * notifications through TestHost.await. The tests cover an HTTP station with song titles and a
 * saved last station, and an unknown station that ends in error. They also cover an rtmp station
 * that pauses and stops, recovery after an rtmp error, and the notification's text and actions.
 * stream() builds the extras bundle that every play request carries.
 */
package com.dorrorix.simpleradio;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.dorrorix.simpleradio.service.RadioStreamingService;
import com.dorrorix.simpleradio.util.PreferenceStore;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 and 9: the playback service and its notification, driven through a media controller as
 * the screens drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private Application app;
    private String base;
    private MediaControllerCompat controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = TestHost.startServer();
        RadioStreamingService service = TestHost.bindService();
        controller = new MediaControllerCompat(app, service.getSessionToken());
    }

    /**
     * The artwork URL is derived from the stream URL: base+"/stream/101" becomes
     * base+"/logo/101.png". An rtmp URL has no "/stream/" part and only gains ".png".
     */
    static Bundle stream(String url, int id) {
        Bundle bundle = new Bundle();
        bundle.putString("stream_url", url);
        bundle.putInt("stream_id", id);
        bundle.putString("stream_title", "FM 101.5 \u2022 Hits");
        bundle.putString("stream_location", "Springfield, IL, United States");
        bundle.putString("stream_genre", "Pop Top 40");
        bundle.putString("stream_artwork_url", url.replace("/stream/", "/logo/") + ".png");
        return bundle;
    }

    /**
     * Shares PlayerScreenTest.state, which compares the controller's current playback state.
     */
    private Callable<Boolean> state(int state) {
        return PlayerScreenTest.state(controller, state);
    }

    @Test
    public void playsHttpStreamWithIcyTitlesUntilStopped() throws Exception {
        controller.getTransportControls().playFromMediaId("101", stream(base + "/stream/101", 101));
        // Waits for PLAYING and then, separately, for a title, because titles arrive only after
        // playback has started.
        TestHost.await(state(PlaybackStateCompat.STATE_PLAYING));
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE) != null;
            }
        });
        MediaMetadataCompat metadata = controller.getMetadata();
        assertEquals("The Beatles", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals("Let It Be", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // The display title must be the stream_title extra, apart from the song title and artist.
        assertEquals("FM 101.5 \u2022 Hits", metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        // The bundle of the station being played must be saved under "last_metadata".
        assertEquals(base + "/stream/101", PreferenceStore.loadBundle("last_metadata").getString("stream_url"));

        // The local "action_stop_stream" broadcast stops a playing HTTP stream and must end in
        // STATE_NONE.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_stop_stream"));
        TestHost.await(state(PlaybackStateCompat.STATE_NONE));
    }

    @Test
    public void unknownStreamEndsInError() throws Exception {
        controller.getTransportControls().playFromMediaId("999", stream(base + "/stream/999", 999));
        // A request for /stream/999 on the server must end in STATE_ERROR, not hang.
        TestHost.await(state(PlaybackStateCompat.STATE_ERROR));
    }

    @Test
    public void rtmpStreamPlaysThroughFfmpegAndPauses() throws Exception {
        controller.getTransportControls().playFromMediaId("301", stream("rtmp://127.0.0.1:1935/live/301", 301));
        TestHost.await(state(PlaybackStateCompat.STATE_PLAYING));
        // An rtmp stream that is paused and then stopped must end in STATE_STOPPED, unlike the
        // playing HTTP stream above, which ends in STATE_NONE.
        controller.getTransportControls().pause();
        TestHost.await(state(PlaybackStateCompat.STATE_PAUSED));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_stop_stream"));
        TestHost.await(state(PlaybackStateCompat.STATE_STOPPED));
    }

    @Test
    public void rtmpErrorLeavesNoReleasedPlayerForPlayOrTheNextStation() throws Exception {
        controller.getTransportControls().playFromMediaId("302", stream("rtmp:///live/302", 302));
        TestHost.await(state(PlaybackStateCompat.STATE_ERROR));
        controller.getTransportControls().play();
        TestHost.idle();
        controller.getTransportControls().playFromMediaId("301", stream("rtmp://127.0.0.1:1935/live/301", 301));
        TestHost.await(state(PlaybackStateCompat.STATE_PLAYING));
    }

    @Test
    public void notificationShowsStationAndItsActionsDrivePlayback() throws Exception {
        controller.getTransportControls().playFromMediaId("101", stream(base + "/stream/101", 101));
        TestHost.await(state(PlaybackStateCompat.STATE_PLAYING));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for notification 412 to carry a large icon and "Pause" as its first action. Before
        // that, an earlier version of the notification may be the one posted.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Notification posted = shadowOf(manager).getNotification(412);
                return posted != null && posted.getLargeIcon() != null
                        && "Pause".equals(String.valueOf(posted.actions[0].title));
            }
        });
        Notification notification = shadowOf(manager).getNotification(412);
        assertEquals("FM 101.5 \u2022 Hits", shadowOf(notification).getContentTitle().toString());
        assertEquals("Springfield, IL, United States", shadowOf(notification).getContentText().toString());
        // While playing, the second action has no intent.
        assertNull("close is off while playing", notification.actions[1].actionIntent);

        // Sending the first action must pause. After that, the first action must read "Play" and
        // the second must gain an intent.
        notification.actions[0].actionIntent.send();
        TestHost.await(state(PlaybackStateCompat.STATE_PAUSED));
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Notification posted = shadowOf(manager).getNotification(412);
                return "Play".equals(String.valueOf(posted.actions[0].title)) && posted.actions[1].actionIntent != null;
            }
        });
        shadowOf(manager).getNotification(412).actions[1].actionIntent.send();
        TestHost.await(state(PlaybackStateCompat.STATE_NONE));
        // The pause lets delayed removal work finish before idle() and the check that notification
        // 412 is gone. The controller keeps its metadata after the stop.
        Thread.sleep(500);
        TestHost.idle();
        assertNull(shadowOf(manager).getNotification(412));
        assertNotNull(controller.getMetadata());
    }
}
