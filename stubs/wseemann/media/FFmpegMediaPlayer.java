/*
 * Stand-in for FFmpegMediaPlayer (not served here), which plays rtmp streams through native
 * FFmpeg. No decoder is rebuilt: preparing announces prepared on the main thread, or an error
 * when the URL names no host to open, and start, pause, stop and release change isPlaying; a
 * released player refuses start, stop and pause, as the real one does.
 */
package wseemann.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

public class FFmpegMediaPlayer {

    public interface OnErrorListener {
        boolean onError(FFmpegMediaPlayer player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(FFmpegMediaPlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(FFmpegMediaPlayer player, int percent);
    }

    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private String dataSource;
    private boolean playing;
    private boolean released;

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** The stand-in buffers nothing. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void prepareAsync() {
        if (dataSource == null || released) {
            throw new IllegalStateException("No data source");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (TextUtils.isEmpty(Uri.parse(dataSource).getHost())) {
                    if (errorListener != null) {
                        errorListener.onError(FFmpegMediaPlayer.this, 1, -1004);
                    }
                } else if (preparedListener != null) {
                    preparedListener.onPrepared(FFmpegMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        checkNotReleased();
        playing = true;
    }

    public void stop() {
        checkNotReleased();
        playing = false;
    }

    public void pause() {
        checkNotReleased();
        playing = false;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Released");
        }
    }

    public void release() {
        playing = false;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
