/*
 * Stand-in for FFmpegMediaPlayer (not served here), which plays rtmp streams through native
 * FFmpeg. No decoder is rebuilt: preparing announces prepared on the main thread, or an error
 * when the URL names no host to open, and start, pause, stop and release change isPlaying; a
 * released player refuses start, stop and pause, as the real one does. Names as the app calls them.
 */
package wseemann.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

public class FFmpegMediaPlayer {

    /** Error listener. */
    public interface d_2 {
        boolean a(FFmpegMediaPlayer player, int what, int extra);
    }

    /** Prepared listener. */
    public interface f {
        void a(FFmpegMediaPlayer player);
    }

    /** Buffering listener. */
    public interface b_2 {
        void a(FFmpegMediaPlayer player, int percent);
    }

    private d_2 errorListener;
    private f preparedListener;
    private String dataSource;
    private boolean playing;
    private boolean released;

    /** Sets the error listener. */
    public void a(d_2 listener) {
        errorListener = listener;
    }

    /** Sets the prepared listener. */
    public void a(f listener) {
        preparedListener = listener;
    }

    /** Sets the buffering listener; the stand-in buffers nothing. */
    public void a(b_2 listener) {
    }

    /** Sets the data source. */
    public void a(String path) throws IOException {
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
                        errorListener.a(FFmpegMediaPlayer.this, 1, -1004);
                    }
                } else if (preparedListener != null) {
                    preparedListener.a(FFmpegMediaPlayer.this);
                }
            }
        });
    }

    /** Starts. */
    public void a() {
        checkNotReleased();
        playing = true;
    }

    /** Stops. */
    public void b() {
        checkNotReleased();
        playing = false;
    }

    /** Pauses. */
    public void c() {
        checkNotReleased();
        playing = false;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Released");
        }
    }

    /** Releases. */
    public void d() {
        playing = false;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
