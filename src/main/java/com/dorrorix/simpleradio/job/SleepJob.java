/*
 * Scheduled job that sends the local broadcast "action_stop_stream" to components inside the app
 * when it runs. It always reports SUCCESS, so the scheduler treats each run as finished.
 */
package com.dorrorix.simpleradio.job;

import app.log.DebugLogger;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.android.job.Job;

public class SleepJob extends Job {

    @Override
    protected Result onRunJob(Params params) {
        DebugLogger.error("Go to sleep!");
        Intent stopMusicIntent = new Intent("action_stop_stream");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(stopMusicIntent);
        return Result.SUCCESS;
    }
}
