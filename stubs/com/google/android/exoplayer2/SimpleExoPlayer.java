/*
 * Stand-in for ExoPlayer 2.x (not served in a version these calls fit): a plain player. No renderer
 * is rebuilt: prepare opens the source through its data source factory and reads it on a thread of
 * its own, the bytes going nowhere, so the data source and its metadata run. States: buffering
 * until the source is open, ready while it reads, ended at its end, idle after stop or an error.
 * Listeners hear of changes on the main thread.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class SimpleExoPlayer implements ExoPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private Loader loader;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        cancelLoading();
        loader = new Loader((ExtractorMediaSource) mediaSource);
        setPlaybackState(STATE_BUFFERING);
        loader.start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            setPlaybackState(playbackState);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void stop() {
        cancelLoading();
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        cancelLoading();
    }

    private void cancelLoading() {
        if (loader != null) {
            loader.canceled = true;
            loader = null;
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private final class Loader extends Thread {
        private final ExtractorMediaSource mediaSource;
        private volatile boolean canceled;

        Loader(ExtractorMediaSource mediaSource) {
            super("SimpleExoPlayer:Loader");
            this.mediaSource = mediaSource;
            setDaemon(true);
        }

        @Override
        public void run() {
            DataSource dataSource = mediaSource.dataSourceFactory.createDataSource();
            try {
                dataSource.open(new DataSpec(mediaSource.uri));
                post(STATE_READY, null);
                byte[] buffer = new byte[4096];
                while (!canceled && dataSource.read(buffer, 0, buffer.length) != C.RESULT_END_OF_INPUT) {
                    // The audio is not rendered.
                }
                post(STATE_ENDED, null);
            } catch (IOException e) {
                post(STATE_IDLE, e);
            } finally {
                try {
                    dataSource.close();
                } catch (IOException ignored) {
                    // Nothing more is read from it.
                }
            }
        }

        private void post(final int state, final IOException error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (canceled || loader != Loader.this) {
                        return;
                    }
                    setPlaybackState(state);
                    if (error != null) {
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(error);
                        }
                    }
                }
            });
        }
    }
}
