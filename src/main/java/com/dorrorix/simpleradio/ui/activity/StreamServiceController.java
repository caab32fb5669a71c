package com.dorrorix.simpleradio.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.dorrorix.simpleradio.common.App;
import com.dorrorix.simpleradio.service.RadioStreamingService;

/**
 * Tells whether RadioStreamingService runs as a started service, and stops it.
 */
class StreamServiceController {

    static boolean isRunning() {
        ActivityManager manager = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RadioStreamingService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    static void stop() {
        App.getContext().stopService(new Intent(App.getContext(), RadioStreamingService.class));
    }
}
