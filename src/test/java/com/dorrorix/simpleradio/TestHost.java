package com.dorrorix.simpleradio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.util.PreferenceStore;

import butterknife.internal.DebouncingOnClickListener;

import com.dorrorix.simpleradio.service.RadioStreamingService;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which Android does and Robolectric does not: the replacement server the app is
 * pointed at, and the binding of the real RadioStreamingService.
 */
public final class TestHost {

    private static ReplacementServer server;
    private static ServiceController<RadioStreamingService> boundService;

    private TestHost() {
    }

    /** Starts the replacement server once and points the app at it through simpleradio.api. */
    public static synchronized String startServer() throws IOException {
        if (server == null) {
            server = ReplacementServer.start(0, Paths.get("stubs/server/stations.json"));
        }
        System.setProperty("simpleradio.api", server.url());
        return server.url();
    }

    /**
     * Creates the real service and hands its binder to whoever binds it, as Android would. The
     * service bound before, by an earlier test, is destroyed first, and the preferences that an
     * earlier test's app left cached go, as each test starts the app's process anew.
     */
    public static RadioStreamingService bindService() {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "preferences", null);
        if (boundService != null) {
            LocalBroadcastManager.getInstance(boundService.get()).sendBroadcast(new Intent("action_stop_stream"));
            boundService.destroy();
        }
        boundService = Robolectric.buildService(RadioStreamingService.class).create();
        RadioStreamingService service = boundService.get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioStreamingService.class), binder);
        return service;
    }

    /** A stored station as the lists keep it, streaming from the replacement server. */
    public static ChannelData channel(int id, String name, String location) {
        ChannelData channel = new ChannelData();
        channel.channelId = id;
        channel.name = name;
        channel.title = "FM " + id + " \u2022 " + name;
        channel.streamUrl = server.url() + "/stream/" + id;
        channel.location = location;
        channel.genre = "Pop";
        channel.artworkUrl = server.url() + "/logo/" + id + ".png";
        return channel;
    }

    /** The row at the position, laid out. */
    public static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Switches the network off or on and tells the registered receivers, as Android does. */
    public static void setNetwork(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Clicks a view bound by ButterKnife. Its debouncing re-enables clicks in a posted task, which
     * an earlier test's reset looper may have dropped.
     */
    public static void click(View view) {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while other threads do their part. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
