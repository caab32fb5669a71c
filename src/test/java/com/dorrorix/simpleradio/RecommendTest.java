/*
 * Drives the recommended tab of MainActivity against the replacement server that TestHost starts,
 * with the playback service bound through TestHost. The first test starts offline and then
 * switches the network on through TestHost.setNetwork. It polls with TestHost.await until the list
 * fills, plays and hearts a row, and reads the stored ChannelData back. The second test points the
 * app at a port that refuses connections and checks the failure path. Each test calls startServer
 * before building the activity, since that sets the simpleradio.api property that points the app
 * at the server.
 */
package com.dorrorix.simpleradio;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.activeandroid.query.Select;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.ui.fragment.RecommendFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: the recommended tab, loaded from the recommendations server with the device's language.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    @Test
    public void showsNoNetworkThenLoadsOnReconnectAndPlaysAndHearts() throws Exception {
        TestHost.startServer();
        TestHost.bindService();
        // The network is off before the activity is built, so the tab's first load finds no
        // connection.
        TestHost.setNetwork(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavoritesTest.awaitController(activity);
        View root = FavoritesTest.fragment(activity, RecommendFragment.class).getView();
        final RecyclerView list = root.findViewById(R.id.rv_search_result);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_network).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        // A favourite change posted while nothing has loaded must not fill the list by itself.
        EventBus.getDefault().post(new FavoriteChangedEvent());
        assertEquals("a heart elsewhere before any answer", 0, list.getAdapter().getItemCount());

        TestHost.setNetwork(true);
        // Runs the main looper until the reconnect's load has filled the adapter, for at most the
        // 15 seconds that TestHost.await allows.
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_network).getVisibility());
        assertEquals("the English stations", 3, list.getAdapter().getItemCount());
        assertEquals("Hits", TestHost.rowName(list, 0));

        // Row 1 is the second station; clicking it plays channel 102, and its heart then stores
        // it, marked both favourite and listened, with the row's name, title and logo URL.
        TestHost.row(list, 1).performClick();
        FavoritesTest.awaitPlaying(activity, "102");
        TestHost.row(list, 1).findViewById(R.id.iv_favorite).performClick();
        ChannelData stored = new Select().from(ChannelData.class).where("ChannelId = ?", 102).executeSingle();
        assertTrue(stored.favorite && stored.listened);
        assertEquals("Jazz Nights", stored.name);
        assertEquals("FM 88.3 \u2022 Jazz Nights", stored.title);
        assertTrue(stored.artworkUrl.endsWith("/logo/102.png"));
    }

    @Test
    public void aFailedLoadEndsTheProgressAndShowsTheMessage() throws Exception {
        String base = TestHost.startServer();
        TestHost.bindService();
        // Binding port 0 takes a free loopback port; closing it at once leaves a port that refuses
        // connections, so the load fails quickly.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("simpleradio.api", "http://127.0.0.1:" + closed.getLocalPort());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View root = FavoritesTest.fragment(activity, RecommendFragment.class).getView();
            // The progress bar going GONE marks the end of the failed load, and the no-network
            // message must be showing by then.
            TestHost.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return root.findViewById(R.id.progressbar).getVisibility() == View.GONE;
                }
            });
            assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_network).getVisibility());
        } finally {
            // Restores the server URL so later tests in the same JVM reach the replacement server
            // again.
            System.setProperty("simpleradio.api", base);
        }
    }
}
