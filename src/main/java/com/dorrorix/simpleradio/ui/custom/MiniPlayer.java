package com.dorrorix.simpleradio.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.ui.activity.RadioControllerActivity;
import com.dorrorix.simpleradio.util.NetworkUtils;
import com.dorrorix.simpleradio.util.PreferenceStore;

/**
 * A bar with the current station's artwork, title and subtitle and a play/pause button. A tap
 * opens the player screen.
 */
public class MiniPlayer extends LinearLayout implements View.OnClickListener {

    private final ImageView ivArtwork;
    private final TextView tvTitle;
    private final TextView tvSubtitle;
    private final ImageButton btnPlayPause;
    private Activity activity;
    private MediaMetadataCompat metadata;
    private int state = PlaybackStateCompat.STATE_NONE;

    public MiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.mini_player, this, true);
        ivArtwork = findViewById(R.id.iv_mini_artwork);
        tvTitle = findViewById(R.id.tv_mini_title);
        tvSubtitle = findViewById(R.id.tv_mini_subtitle);
        btnPlayPause = findViewById(R.id.btn_mini_play_pause);
        btnPlayPause.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        this.metadata = metadata;
        tvTitle.setText(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
        Glide.with(getContext()).load(metadata.getString("ARTWORK")).into(ivArtwork);
        refreshSubtitle();
    }

    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        this.state = state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
        boolean playing = this.state == PlaybackStateCompat.STATE_PLAYING
                || this.state == PlaybackStateCompat.STATE_BUFFERING;
        btnPlayPause.setImageResource(playing ? R.drawable.ic_pause_arrow : R.drawable.ic_play_arrow);
    }

    /**
     * Shows "song - artist" when the stream tells it, else the station's location, and the
     * no-network text while offline.
     */
    public void refreshSubtitle() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            tvSubtitle.setText(R.string.no_net_work);
        } else if (metadata != null) {
            String song = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            tvSubtitle.setText(TextUtils.isEmpty(song)
                    ? metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
                    : song + " - " + metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        }
    }

    @Override
    public void onClick(View view) {
        if (view != btnPlayPause) {
            activity.startActivity(new Intent(activity, RadioControllerActivity.class));
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null || metadata == null) {
            return;
        }
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            controller.getTransportControls().pause();
        } else if (state == PlaybackStateCompat.STATE_PAUSED) {
            controller.getTransportControls().play();
        } else {
            // A stopped stream is started again from the bundle the service saved for it.
            controller.getTransportControls().playFromMediaId(
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), PreferenceStore.loadBundle("last_metadata"));
        }
    }
}
