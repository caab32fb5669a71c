package com.dorrorix.simpleradio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.dorrorix.simpleradio.service.RadioStreamingService;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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
     * service bound before, by an earlier test, is destroyed first.
     */
    public static RadioStreamingService bindService() {
        if (boundService != null) {
            boundService.destroy();
        }
        boundService = Robolectric.buildService(RadioStreamingService.class).create();
        RadioStreamingService service = boundService.get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioStreamingService.class), binder);
        return service;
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
