/*
 * Stand-in for ExoPlayer 2.x's media session extension (not served in a version these calls fit):
 * routes the session's transport controls to the playback controller and the preparer (play from
 * media id prepares, then plays) and publishes each player state change on the session, with the
 * actions of both.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

import java.io.IOException;

public final class MediaSessionConnector {

    public interface PlaybackController {
        long getSupportedPlaybackActions(Player player);

        void onPlay(Player player);

        void onPause(Player player);

        void onStop(Player player);
    }

    public interface PlaybackPreparer {
        long getSupportedPrepareActions();

        void onPrepare();

        void onPrepareFromMediaId(String mediaId, Bundle extras);

        void onPrepareFromSearch(String query, Bundle extras);

        void onPrepareFromUri(Uri uri, Bundle extras);

        String[] getCommands();

        void onCommand(Player player, String command, Bundle extras, ResultReceiver cb);
    }

    private final MediaSessionCompat mediaSession;
    private final PlaybackController playbackController;
    private Player player;
    private PlaybackPreparer playbackPreparer;

    /**
     * doMaintainMetadata and metadataExtrasPrefix are ignored here, so no metadata is published
     * from the player, unlike ExoPlayer's connector.
     */
    public MediaSessionConnector(MediaSessionCompat mediaSession, PlaybackController playbackController,
                                 boolean doMaintainMetadata, String metadataExtrasPrefix) {
        this.mediaSession = mediaSession;
        this.playbackController = playbackController;
        mediaSession.setCallback(new SessionCallback());
    }

    public void setPlayer(Player player, PlaybackPreparer playbackPreparer) {
        this.player = player;
        this.playbackPreparer = playbackPreparer;
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                publishState(toSessionState(playWhenReady, playbackState), null);
            }

            @Override
            public void onPlayerError(IOException error) {
                publishState(PlaybackStateCompat.STATE_ERROR, error.getMessage());
            }
        });
    }

    private static int toSessionState(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                return playWhenReady ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    private void publishState(int state, String errorMessage) {
        // Position is always 0 and speed always 1 here, while ExoPlayer's connector publishes the
        // player's actual position, buffered position and speed.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(playbackController.getSupportedPlaybackActions(player)
                        | playbackPreparer.getSupportedPrepareActions())
                .setState(state, 0, 1f);
        if (errorMessage != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, errorMessage);
        }
        mediaSession.setPlaybackState(builder.build());
    }

    /**
     * Only play, pause, stop, prepare, media-id requests and commands are routed here, and without
     * checking them against the published actions; ExoPlayer's connector also handles seeking,
     * search and URI requests and checks each against the enabled actions.
     */
    private final class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            playbackController.onPlay(player);
        }

        @Override
        public void onPause() {
            playbackController.onPause(player);
        }

        @Override
        public void onStop() {
            playbackController.onStop(player);
        }

        @Override
        public void onPrepare() {
            playbackPreparer.onPrepare();
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            playbackPreparer.onPrepareFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            playbackPreparer.onPrepareFromMediaId(mediaId, extras);
            playbackController.onPlay(player);
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            playbackPreparer.onCommand(player, command, extras, cb);
        }
    }
}
