/*
 * Checks the splash's two exits. Left to run, it starts MainActivity, which must then build and
 * idle without error. Left early with back, it starts nothing, even after four seconds of the main
 * looper's time.
 */
package com.dorrorix.simpleradio;

import android.content.Intent;
import android.os.Looper;

import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsMain() throws Exception {
        TestHost.startServer();
        TestHost.bindService();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingTheSplashBeforeItEndsOpensNothing() throws Exception {
        TestHost.startServer();
        // The splash is driven by hand only up to resumed, so back can be pressed before its wait
        // ends, and is then taken down through destroy.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling four seconds of looper time runs any delayed task the splash posted, and none may
        // start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
