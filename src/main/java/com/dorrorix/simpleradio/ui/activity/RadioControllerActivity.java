/*
 * Shows the current radio station and controls its playback through the media session controller
 * handed over by the BaseMediaActivity callbacks. When onControllerReady runs, it fills the views
 * and builds channel and streamInfo, either from the session's metadata or, when the session has
 * none, from a bundle stored under LAST_METADATA, which it also starts playing. The play and
 * favorite buttons read channel and streamInfo, so they depend on that callback having run.
 * Playback-state callbacks switch between the play, pause and buffering views, and track changes
 * rewrite the title. A sleep-timer countdown is driven by preference keys defined in
 * SleepTimerActivity, and a local "action_stop_stream" broadcast resets the controls and clears
 * the sleep-timer flag.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.util.ChannelRepository;
import com.dorrorix.simpleradio.util.FontLoader;
import com.dorrorix.simpleradio.util.NetworkUtils;
import com.dorrorix.simpleradio.util.PreferenceStore;

import app.log.DebugLogger;

import org.greenrobot.eventbus.EventBus;

/**
 * This is the activity that shows the current station information. The current station can be started and stoped using this activity.
 */

public class RadioControllerActivity extends BaseMediaActivity {

    /**
     * PreferenceStore key of the saved stream bundle that onControllerReady falls back on when the
     * session has no metadata.
     */
    private static final String LAST_METADATA = "last_metadata";

    @BindView(R.id.iv_artwork)
    ImageView ivArtwork;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.tv_genre)
    TextView tvGenre;
    @BindView(R.id.tv_sleep_timer)
    TextView tvSleepTimer;
    @BindView(R.id.btn_favorite)
    ImageButton btnFavorite;
    @BindView(R.id.btn_play)
    ImageButton btnPlay;
    @BindView(R.id.btn_pause)
    ImageButton btnPause;
    @BindView(R.id.btn_sleep_timer)
    ImageButton btnSleepTimer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.buffering_progress)
    ProgressBar bufferingProgress;
    @BindView(R.id.adView_banner)
    AdView bannerAd;


    /**
     * Set from the database in onControllerReady, then flipped locally on each favorite click
     * rather than queried again.
     */
    private boolean isFavorite;
    /**
     * Null until onControllerReady builds it, and replaced each time that callback runs.
     */
    private ChannelData channel;
    /**
     * Extras passed to playFromMediaId, holding the stream_url, stream_id, stream_title,
     * stream_location, stream_genre and stream_artwork_url keys.
     */
    private Bundle streamInfo;
    /**
     * Holds at most one live countdown, because startSleepTimer cancels the previous one before it
     * creates another.
     */
    private CountDownTimer sleepTimer;


    /**
     * Resets the controls and the sleep timer when the stream is stopped.
     */
    private BroadcastReceiver stopStreamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Show the play button and clear the time remaining label.
            btnPause.setVisibility(View.INVISIBLE);
            btnPlay.setVisibility(View.VISIBLE);

            // The stream can stop before any countdown was started, so the timer may still be null
            // here.
            if(sleepTimer!=null)
                sleepTimer.cancel();
            tvSleepTimer.setText("");

            btnSleepTimer.setAlpha(0.5F);
            // Clearing the flag means the next onResume takes the "timer off" branch, which dims
            // the button and cancels scheduled jobs.
            PreferenceStore.putBoolean(SleepTimerActivity.optionSleepTimerKey, false);

        }
    };


    /**
     * Called when the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_controller);

        ButterKnife.bind(this);

        // Registered for the activity's whole lifetime and unregistered in onDestroy, so stop
        // events are also handled while the activity is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(stopStreamReceiver,
                new IntentFilter("action_stop_stream"));

        setSupportActionBar(toolbar);

        //Show the back navigation button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        applyToolbarFont(toolbar);

        // Only sets the initial button dimming; the countdown label is shown once onResume calls
        // startSleepTimer.
        if (!PreferenceStore.getBoolean(SleepTimerActivity.optionSleepTimerKey, false)) {

            btnSleepTimer.setAlpha(0.5F);
            tvSleepTimer.setVisibility(View.INVISIBLE);

        } else {

            btnSleepTimer.setAlpha(1.0F);

        }


        // Kept hidden until onAdLoaded fires, so no empty banner space is left when no ad arrives.
        bannerAd.setVisibility(View.GONE);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAd.setVisibility(View.VISIBLE);
            }

        });
        // Also called from onResume, so an ad request is made on creation and again on every
        // resume.
        loadBannerAd();

        tvTitle.setTypeface(FontLoader.loadFont(this, "Montserrat-Medium.ttf"));

        analytics.setCurrentScreen(this, "RadioControllerActivity", null);

    }


    private void loadBannerAd() {
        AdRequest request = new AdRequest.Builder().build();
        // The request is built every time, but shouldLoadAds from the base activity decides
        // whether it is sent.
        if (shouldLoadAds())
            bannerAd.loadAd(request);
    }

    /**
     * Called when the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The countdown restarts only when the timer flag and the reset option are both set and
        // the stored stop time is still ahead.
        if (PreferenceStore.getBoolean(SleepTimerActivity.optionSleepTimerKey, false)) {

            btnSleepTimer.setAlpha(1.0F);

            if (PreferenceStore.getBoolean(SleepTimerActivity.optionSleepResetKey, false)) {
                if (PreferenceStore.getLong(SleepTimerActivity.timeUntilStopKey, 0) > System.currentTimeMillis()) {

                    // The stored value is an absolute stop time in epoch milliseconds, so the
                    // remaining time is the stop time minus now. For example, 1,000,900,000 minus
                    // 1,000,000,000 gives 900,000 ms, a 15-minute countdown.
                    startSleepTimer(PreferenceStore.getLong(SleepTimerActivity.timeUntilStopKey, 0) - System.currentTimeMillis());

                }
            }
        } else {
            btnSleepTimer.setAlpha(0.5F);
            tvSleepTimer.setVisibility(View.INVISIBLE);

            cancelSleepTimer();

            // Cancels every job scheduled through JobManager, not only sleep-timer jobs.
            JobManager.instance().cancelAll();

        }


        loadBannerAd();
    }

    private void cancelSleepTimer() {
        if (sleepTimer != null) sleepTimer.cancel();
    }

    /**
     * Handle back navigation button event.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called when activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopStreamReceiver);
        cancelSleepTimer();
        super.onDestroy();
    }


    /**
     * Adds the current station to or removes it from the favorites list.
     */
    @OnClick(R.id.btn_favorite)
    void onFavoriteClicked() {
        // Called before isFavorite flips and throws nothing back, so the icon assumes the
        // repository toggle succeeded.
        ChannelRepository.toggleFavorite(channel);
        isFavorite = !isFavorite;

        if (isFavorite)
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
        else
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));

        // Lets other screens that listen on the default bus refresh their favorites.
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    /**
     * Resumes the paused stream, or else starts the current station.
     */
    @OnClick(R.id.btn_play)
    void onPlayClicked() {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(RadioControllerActivity.this);
        if (mediaController != null) {
            //Get the playback state.
            PlaybackStateCompat stateCompat = mediaController.getPlaybackState();

            // A paused session is resumed in place. Any other state, such as stopped, none or
            // error, restarts the stream by channel id, with streamInfo as extras.
            if (stateCompat.getState() == PlaybackStateCompat.STATE_PAUSED) {
                mediaController.getTransportControls().play();
            } else {
                // The id is sent as a decimal string, for example channelId 42 becomes "42", which
                // onControllerReady parses back with Integer.parseInt.
                mediaController.getTransportControls().playFromMediaId(channel.channelId + "", streamInfo);
            }
        }
    }


    /**
     * This stops the current streaming media.
     */
    @OnClick(R.id.btn_pause)
    void onPauseClicked() {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(RadioControllerActivity.this);
        mediaController.getTransportControls().pause();
        // After pausing the session, this also stops StreamServiceController when isRunning
        // reports it is running.
        if (StreamServiceController.isRunning()) {
            StreamServiceController.stop();
        }
    }


    /**
     * Starts the sleep time activity.
     */
    @OnClick({R.id.tv_sleep_timer, R.id.btn_sleep_timer})
    void onSleepTimerClicked() {
        startActivity(new Intent(this, SleepTimerActivity.class));
    }

    /**
     * This handles station change event.
     */
    @Override
    public void onRadioStationChanged(MediaMetadataCompat metadata) {

    }

    /**
     * This is used when the track name of the current station changes.
     *
     * @param metadata The metadata extracted from the stream's metadata.
     */
    @Override
    public void onTrackChanged(MediaMetadataCompat metadata) {
        DebugLogger.debug("onCurrentTrackChanged --> ");
        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);

        String artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);
        String displaySubtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);

        // With a track title the label reads "title - artist", for example "Song - Band".
        // Otherwise it shows the display subtitle.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title + " - " + artist);
            DebugLogger.debug("Song title: " + title);
        } else
            tvTitle.setText(displaySubtitle);
    }

    /**
     * When the playback status of the stream changes, we do manipulation on the ui.
     *
     * @param state Playback state engine.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        DebugLogger.debug("onPlaybackStateChanged --> " + state);
        updatePlaybackState(state);
    }

    /**
     * When the controller service is ready we get the last stream information and set to the ui elements.
     */
    @Override
    public void onControllerReady(MediaControllerCompat mediaController) {

        MediaMetadataCompat metadata = mediaController.getMetadata();

        String stationTitle;
        String streamId;
        String stationCity;
        String stationUrl;
        String songTitle = "";
        String artist = "";
        String genre;
        String artworkUrl;

        // The session's metadata is preferred. Without it, the last saved bundle supplies the same
        // fields and playback is started from it.
        if (metadata != null) {

            stationTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
            streamId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            genre = metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
            artworkUrl = metadata.getString("ARTWORK");
            stationCity = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            stationUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
            songTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST);

            streamInfo = new Bundle();
            streamInfo.putString("stream_url", stationUrl);
            // The media id must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            streamInfo.putInt("stream_id", Integer.parseInt(streamId));
            streamInfo.putString("stream_title", stationTitle);
            streamInfo.putString("stream_location", stationCity);
            streamInfo.putString("stream_genre", genre);
            streamInfo.putString("stream_artwork_url", artworkUrl);

            if (!TextUtils.isEmpty(songTitle)) {
                tvTitle.setText(songTitle + " - " + artist);
            } else
                tvTitle.setText(stationCity);

        } else {

            // On this path songTitle and artist keep their empty defaults, so the title label
            // falls back to the station city.
            streamInfo = PreferenceStore.loadBundle(LAST_METADATA);
            stationTitle = streamInfo.getString("stream_title");
            stationUrl = streamInfo.getString("stream_url");
            streamId = String.valueOf(streamInfo.getInt("stream_id"));
            stationCity = streamInfo.getString("stream_location");
            genre = streamInfo.getString("stream_genre");
            artworkUrl = streamInfo.getString("stream_artwork_url");

            // Starts the saved stream at once, so opening the screen with an idle session resumes
            // the last station.
            MediaControllerCompat.getMediaController(RadioControllerActivity.this).getTransportControls().playFromMediaId(streamId + "", streamInfo);

        }

        // Built from whichever source was used, so favorite toggling works on both paths; title
        // and name both take the station title.
        channel = new ChannelData();
        channel.channelId = Integer.parseInt(streamId);
        channel.genre = genre;
        channel.artworkUrl = artworkUrl;
        channel.location = stationCity;
        channel.streamUrl = stationUrl;
        channel.title = stationTitle;
        channel.name = stationTitle;

        if (!TextUtils.isEmpty(songTitle)) {
            tvTitle.setText(songTitle + " - " + artist);
        } else
            tvTitle.setText(stationCity);


        toolbar.setTitle(stationTitle);
        tvSubtitle.setText(stationCity);
        tvGenre.setText(genre);
        Glide.with(this).load(artworkUrl).into(ivArtwork);

        // Favorite means a stored row exists with this channel id and IsFavorite true; a row that
        // is absent or not flagged counts as false.
        isFavorite = new Select().from(ChannelData.class)
                .where("ChannelId = ?", Integer.parseInt(streamId))
                .where("IsFavorite = ?", true)
                .exists();

        if (isFavorite)
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_white_24dp));
        else
            btnFavorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp));


        // Syncs the buttons with the state at connection time instead of waiting for the next
        // state-change callback.
        updatePlaybackState(MediaControllerCompat.getMediaController(this).getPlaybackState());

    }

    private void updatePlaybackState(PlaybackStateCompat state) {
        DebugLogger.debug("PlaybackState: " + state.getState());
        // Maps each session state to the play, pause and spinner views. INVISIBLE keeps a view's
        // layout space, while GONE removes it.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:

                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                bufferingProgress.setVisibility(View.GONE);
                break;

            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:

                btnPause.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                bufferingProgress.setVisibility(View.GONE);
                break;

            case PlaybackStateCompat.STATE_PAUSED:

                btnPause.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                bufferingProgress.setVisibility(View.GONE);
                break;

            case PlaybackStateCompat.STATE_BUFFERING:

                // While buffering, the spinner and the pause button are both shown, so the user
                // can stop a stream that is still loading.
                bufferingProgress.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
                btnPause.setVisibility(View.VISIBLE);

                break;
            case PlaybackStateCompat.STATE_ERROR:

                btnPause.setVisibility(View.INVISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                bufferingProgress.setVisibility(View.GONE);
                // The error text replaces the city in the subtitle until onControllerReady sets it
                // again.
                tvSubtitle.setText(getString(R.string.source_error));
                break;

            default:
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
                bufferingProgress.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * timeUntilStop is in milliseconds, and the label is refreshed every 1000 ms.
     */
    private void startSleepTimer(final long timeUntilStop) {
        DebugLogger.debug("Time coutndown: " + timeUntilStop);
        tvSleepTimer.setVisibility(View.VISIBLE);
        // Sets the label at once, because the first onTick may arrive up to a second later.
        tvSleepTimer.setText(NetworkUtils.formatDuration(timeUntilStop));

        // onResume can call this on every resume, so the old countdown is cancelled to stop two
        // timers writing the label.
        if (sleepTimer != null) sleepTimer.cancel();

        sleepTimer = new CountDownTimer(timeUntilStop, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                tvSleepTimer.setText(NetworkUtils.formatDuration(millisUntilFinished));
                DebugLogger.debug(NetworkUtils.formatDuration(millisUntilFinished + (60 * 1000)));
            }

            @Override
            public void onFinish() {
                tvSleepTimer.setText("");
                btnSleepTimer.setAlpha(0.5F);

                PreferenceStore.putBoolean(SleepTimerActivity.optionSleepTimerKey, false);
            }
        };

        sleepTimer.start();
    }


    /**
     * We override this method to get notified when the network connectivity is changed.
     */
    @Override
    public void onConnectivityChanged() {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
        // Only the offline case is handled; the subtitle is not restored here when the network
        // returns.
        if(!isNetworkAvailable) tvSubtitle.setText(getString(R.string.no_net_work));
    }
}
