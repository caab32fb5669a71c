/*
 * Lets the user pick hours and minutes after which playback should stop, prefilled from the last
 * saved choice. startSleepTimer saves the choice and a stop time, replaces any scheduled jobs with
 * one exact "sleep_job", sets the timer flags and closes the screen. Leaving after changing a
 * picker without setting the timer asks whether to set it. Opening the screen while a timer is
 * active first offers to cancel it. A banner ad loads when shouldLoadAds allows and shows only
 * after it has loaded.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.util.NetworkUtils;
import com.dorrorix.simpleradio.util.PreferenceStore;
import com.shawnlin.numberpicker.NumberPicker;

import app.log.DebugLogger;

public class SleepTimerActivity extends BaseMediaActivity {
    @BindView(R.id.np_hour)
    NumberPicker npHour;
    @BindView(R.id.np_minute)
    NumberPicker npMinute;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.adView_banner)
    AdView bannerAdView;

    /**
     * Preference key names for the values that startSleepTimer writes and onCreate reads back.
     */
    public static String sleepTimerHourKey = "sleep_timer_hour";
    public static String sleepTimerMinuteKey = "sleep_timer_minute";
    public static String optionSleepTimerKey = "option_sleep_timer";
    public static String optionSleepResetKey = "option_sleep_reset";
    public static String timeUntilStopKey = "time_until_stop";
    /**
     * Set by either picker listener; used by onBackPressed to decide whether to ask before
     * leaving.
     */
    private boolean valueChanged;
    /**
     * Set at the end of startSleepTimer so the back-press prompt is skipped once the timer is set.
     */
    private boolean timerSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With nothing saved yet, the pickers start at 0 hours and 1 minute.
        npHour.setValue(PreferenceStore.getInt(sleepTimerHourKey, 0));
        npMinute.setValue(PreferenceStore.getInt(sleepTimerMinuteKey, 1));
        npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valueChanged = true;
            }
        });

        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                valueChanged = true;
            }
        });

        boolean statusSleepTimer = PreferenceStore.getBoolean(optionSleepTimerKey, false);
        if (statusSleepTimer) {
            // Yes sets option_sleep_timer to false and closes the screen; No only dismisses the
            // dialog and leaves the timer flag alone.
            new MaterialDialog.Builder(this)
                    .content(R.string.cancel_timer_question)
                    .positiveText(R.string.yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            PreferenceStore.putBoolean(optionSleepTimerKey, false);
                            finish();
                        }
                    })
                    .negativeText(R.string.no)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        // The banner is requested here and again on each onResume.
        loadBannerAd();
        // The banner becomes visible in the onAdLoaded() callback and is hidden again when loading
        // fails.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAdView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAd();
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A request is sent only when the inherited shouldLoadAds allows it.
        if (shouldLoadAds()) {
            bannerAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onRadioStationChanged(MediaMetadataCompat metadata) {

    }

    @Override
    public void onTrackChanged(MediaMetadataCompat metadata) {

    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {

    }

    @Override
    public void onControllerReady(MediaControllerCompat mediaController) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_set_time, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed so the unsaved-choice prompt still applies;
        // the set-time action starts the timer. Every item returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        switch (item.getItemId()) {
            case R.id.action_set_time:
                startSleepTimer();
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Asks only when a picker moved and no timer was set on this visit; otherwise the screen
        // just closes.
        if (valueChanged && !timerSet) {
            new MaterialDialog.Builder(this)
                    .content(R.string.set_time_question)
                    .positiveText(R.string.yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            startSleepTimer();
                            finish();
                        }
                    })
                    .negativeText(R.string.no)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * Uses the same NetworkUtils.toMillis span for both the stored stop time and the job delay, so
     * the two agree.
     */
    private void startSleepTimer() {
        int hour = npHour.getValue();
        int minute = npMinute.getValue();
        // The stop time is the current clock plus the chosen span.
        PreferenceStore.putLong(timeUntilStopKey, System.currentTimeMillis() + NetworkUtils.toMillis(hour, minute));
        PreferenceStore.putInt(sleepTimerHourKey, hour);
        PreferenceStore.putInt(sleepTimerMinuteKey, minute);
        DebugLogger.debug(npHour.getValue() + " " + npMinute.getValue());
        // Cancels every job the JobManager holds, so an earlier sleep job cannot fire alongside
        // the new one.
        JobManager.instance().cancelAll();
        // Schedules an exact job with no charging, idle or network limits.
        new JobRequest.Builder("sleep_job")
                .setExact(NetworkUtils.toMillis(hour, minute))
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                .build()
                .schedule();

        Toast.makeText(this, getString(R.string.stop_after) + " " + hour + " " + getString(R.string.hour)
                + " " + getString(R.string.and) + " " + minute + " " + getString(R.string.minute), Toast.LENGTH_SHORT).show();

        // option_sleep_timer makes the next opening offer to cancel the timer.
        PreferenceStore.putBoolean(optionSleepTimerKey, true);
        PreferenceStore.putBoolean(optionSleepResetKey, true);
        timerSet = true;
        finish();
    }
}
