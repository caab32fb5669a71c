/*
 * Attaches RadioControllerActivity's view fields to views found under a source view and routes
 * clicks on five of them to its handler methods. The constructor looks up each view by id and
 * assigns it to the activity. For clickable views it also keeps the view in a field of its own and
 * installs a debouncing click listener. unbind reverses this: it nulls the activity's fields,
 * detaches the listeners and refuses a second call.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.dorrorix.simpleradio.R;

/**
 * Implements Unbinder so the owner can release every binding with a single unbind call.
 */
public class RadioControllerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private RadioControllerActivity target;

    /**
     * Clickable views are kept here so unbind can detach their listeners after the activity's
     * fields are nulled.
     */
    private View tvSleepTimerView;
    private View favoriteButtonView;
    private View playButtonView;
    private View pauseButtonView;
    private View sleepButtonView;

    /**
     * source is the root view to search. Each required lookup throws if the id is absent or the
     * view has the wrong type, and the description string names the field in that error.
     */
    public RadioControllerActivity_ViewBinding(final RadioControllerActivity target, View source) {
        this.target = target;

        View view;
        target.ivArtwork = Utils.findRequiredViewAsType(source, R.id.iv_artwork, "field 'ivArtwork'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tv_genre, "field 'tvGenre'", TextView.class);
        // The sleep-timer label and the sleep-timer button both route to onSleepTimerClicked.
        view = Utils.findRequiredView(source, R.id.tv_sleep_timer, "field 'tvSleepTimer' and method 'onSleepTimerClicked'");
        target.tvSleepTimer = Utils.castView(view, R.id.tv_sleep_timer, "field 'tvSleepTimer'", TextView.class);
        tvSleepTimerView = view;
        // The debouncing listener filters out rapid repeated clicks before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleepTimerClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_favorite, "field 'btnFavorite' and method 'onFavoriteClicked'");
        target.btnFavorite = Utils.castView(view, R.id.btn_favorite, "field 'btnFavorite'", ImageButton.class);
        favoriteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavoriteClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onPlayClicked'");
        target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageButton.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_pause, "field 'btnPause' and method 'onPauseClicked'");
        target.btnPause = Utils.castView(view, R.id.btn_pause, "field 'btnPause'", ImageButton.class);
        pauseButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPauseClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_sleep_timer, "field 'btnSleepTimer' and method 'onSleepTimerClicked'");
        target.btnSleepTimer = Utils.castView(view, R.id.btn_sleep_timer, "field 'btnSleepTimer'", ImageButton.class);
        sleepButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleepTimerClicked();
            }
        });

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.bufferingProgress = Utils.findRequiredViewAsType(source, R.id.buffering_progress, "field 'bufferingProgress'", ProgressBar.class);
        target.bannerAd = Utils.findRequiredViewAsType(source, R.id.adView_banner, "field 'bannerAd'", AdView.class);
    }

    @Override
    public void unbind() {
        RadioControllerActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the guard holds even if a later step throws.
        this.target = null;

        target.ivArtwork = null;
        target.tvTitle = null;
        target.tvSubtitle = null;
        target.tvGenre = null;
        target.tvSleepTimer = null;
        target.btnFavorite = null;
        target.btnPlay = null;
        target.btnPause = null;
        target.btnSleepTimer = null;
        target.toolbar = null;
        target.bufferingProgress = null;
        target.bannerAd = null;

        // Removing the listeners drops the views' references to the activity through the click
        // handlers.
        tvSleepTimerView.setOnClickListener(null);
        tvSleepTimerView = null;

        favoriteButtonView.setOnClickListener(null);
        favoriteButtonView = null;

        playButtonView.setOnClickListener(null);
        playButtonView = null;

        pauseButtonView.setOnClickListener(null);
        pauseButtonView = null;

        sleepButtonView.setOnClickListener(null);
        sleepButtonView = null;
    }
}
