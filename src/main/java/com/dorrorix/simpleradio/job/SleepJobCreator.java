/*
 * Maps job tags to jobs for JobManager. Only "sleep_job" yields a SleepJob, and any other tag
 * returns null, so this creator does not handle it.
 */
package com.dorrorix.simpleradio.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class SleepJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "sleep_job":
                return new SleepJob();
            default:
                return null;
        }
    }
}
