/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): play, pause and stop act on the player. */
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

public class DefaultPlaybackController implements MediaSessionConnector.PlaybackController {

    @Override
    public long getSupportedPlaybackActions(Player player) {
        return PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
    }

    @Override
    public void onPlay(Player player) {
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause(Player player) {
        player.setPlayWhenReady(false);
    }

    @Override
    public void onStop(Player player) {
        player.stop();
    }
}
