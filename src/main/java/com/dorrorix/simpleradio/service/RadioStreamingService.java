/*
 * Plays internet radio stations behind a media session that browser clients connect to, using one
 * of two players per station. A prepare-from-media-id request stops whatever is playing. It then
 * sends URLs containing "rtmp" to an FFmpegMediaPlayer and all others to ExoPlayer, publishes the
 * station's metadata and starts the notification. ExoPlayer is tied to the session through
 * MediaSessionConnector. While ffmpegReady is set, CustomPlaybackController sends play and pause
 * to the FFmpeg player instead, and the FFmpeg callbacks publish their own states through
 * setPlaybackState. Metadata reported by the OkHttp data source replaces the session's title and
 * artist while an ExoPlayer station plays.
 */
package com.dorrorix.simpleradio.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.ext.mediasession.DefaultPlaybackController;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dorrorix.simpleradio.datasource.OkHttpDataSourceFactory;
import com.dorrorix.simpleradio.datasource.StreamMetadata;
import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.util.MediaMetadataFactory;
import com.dorrorix.simpleradio.util.PreferenceStore;

import app.log.DebugLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import wseemann.media.FFmpegMediaPlayer;

public class RadioStreamingService extends MediaBrowserServiceCompat {


    /**
     * Created once in onCreate and reused for every non-RTMP station; each prepare call replaces
     * its media source.
     */
    private ExoPlayer exoPlayer;
    /**
     * Non-null only from playRtmpStream until releaseFfmpeg or the error callback drops it;
     * playRtmpStream creates a new instance for each RTMP station.
     */
    private FFmpegMediaPlayer ffmpegPlayer;
    /**
     * Set by the FFmpeg ready callback and cleared in releaseFfmpeg and the error callback. While
     * true, play and pause go to ffmpegPlayer instead of ExoPlayer.
     */
    private boolean ffmpegReady = false;
    /**
     * All playback state and metadata reach clients through this session, whose token is published
     * in onCreate.
     */
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder playbackStateBuilder;
    /**
     * Started for each station prepared in onPrepareFromMediaId and stopped in onDestroy.
     */
    private MediaNotificationReceiver notificationManager;


    /**
     * Receives the local "action_stop_stream" broadcast registered in onCreate. It stops ExoPlayer
     * and releases the FFmpeg player only once that player has reported ready.
     */
    private BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (exoPlayer != null) {
                exoPlayer.stop();
            }
            if (ffmpegPlayer != null && ffmpegReady) {
                releaseFfmpeg();
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();

        mediaSession = new MediaSessionCompat(this, "Simple-Radio");

        // Clients connecting through MediaBrowserCompat receive this token, so it must be set
        // before any client connects.
        setSessionToken(mediaSession.getSessionToken());

        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);


        // Until a player publishes a state, the session advertises only play and play-pause.
        playbackStateBuilder = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        mediaSession.setPlaybackState(playbackStateBuilder.build());


        Context context = getApplicationContext();
        Intent activityIntent = new Intent(context, MainActivity.class);
        // With FLAG_UPDATE_CURRENT, a repeated call reuses the same PendingIntent and updates its
        // extras; tapping the session UI opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 99, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(pendingIntent);

        RenderersFactory renderFactory = new DefaultRenderersFactory(this);
        TrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();

        exoPlayer = ExoPlayerFactory.newSimpleInstance(renderFactory, trackSelector, loadControl);

        // Set once here, so every later prepare starts sound as soon as enough data is buffered,
        // with no separate play command.
        exoPlayer.setPlayWhenReady(true);

        MediaSessionConnector connector = new MediaSessionConnector(mediaSession, new CustomPlaybackController(), false, "simple-free-radio");

        // Prepare requests from controllers reach MediaSessionPreparer through this connector, and
        // transport commands reach CustomPlaybackController.
        connector.setPlayer(exoPlayer, new MediaSessionPreparer());


        try {
            // The RemoteException is rethrown so that service creation fails rather than leaving
            // notificationManager null for later calls.
            notificationManager = new MediaNotificationReceiver(this);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not create a MediaNotificationReceiver", e);
        }

        // Unregistered in onDestroy with the same receiver instance.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(stopReceiver, new IntentFilter("action_stop_stream"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        DebugLogger.debug("Ondestroy");
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(stopReceiver);

        notificationManager.stopNotification();

        mediaSession.release();

        // The null check matters because releaseFfmpeg dereferences ffmpegPlayer without checking
        // it.
        if (ffmpegPlayer != null) {
            releaseFfmpeg();
        }
    }


    /**
     * While ffmpegReady is set, advertises its own action set and drives ffmpegPlayer directly;
     * otherwise every call falls through to the default ExoPlayer handling.
     */
    public class CustomPlaybackController extends DefaultPlaybackController {

        @Override
        public long getSupportedPlaybackActions(Player player) {
            return ffmpegReady ? PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                    | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE : super.getSupportedPlaybackActions(player);
        }

        @Override
        public void onPlay(Player player) {
            if (ffmpegReady) {
                // ffmpegReady alone is not enough here, because code outside releaseFfmpeg and the
                // error callback may clear the player or the flag separately.
                if (ffmpegPlayer != null) {
                    ffmpegPlayer.start();
                    setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                }
            } else {
                super.onPlay(player);
            }
        }

        @Override
        public void onPause(Player player) {
            if (ffmpegReady) {
                if (ffmpegPlayer != null) {
                    // Pausing only while the player is actually playing keeps a stopped or
                    // buffering player from being reported as STATE_PAUSED.
                    if (ffmpegPlayer.isPlaying()) {
                        ffmpegPlayer.pause();
                        setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    }
                }
            } else {
                super.onPause(player);
            }
        }


    }


    /**
     * Only onPrepareFromMediaId starts playback; the search, URI and plain prepare callbacks only
     * log.
     */
    private class MediaSessionPreparer implements MediaSessionConnector.PlaybackPreparer {

        @Override
        public long getSupportedPrepareActions() {
            return PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                    | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
                    | PlaybackStateCompat.ACTION_PLAY_FROM_URI
                    | PlaybackStateCompat.ACTION_PREPARE
                    | PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID
                    | PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH
                    | PlaybackStateCompat.ACTION_PREPARE_FROM_URI;
        }

        @Override
        public void onPrepare() {
            DebugLogger.debug("onPrepare");
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle bundle) {
            // The bundle is flattened into preferences under "last_metadata" and can be rebuilt
            // with PreferenceStore.loadBundle.
            PreferenceStore.saveBundle("last_metadata", bundle);

            mediaSession.setActive(true);
            DebugLogger.debug("onPrepareFromMediaId");

            // stream_url must be present, because contains is called on it below; the other extras
            // may be null and are passed on as they are.
            String stream_url = bundle.getString("stream_url");
            String stream_location = bundle.getString("stream_location");
            String stream_title = bundle.getString("stream_title");
            String stream_genre = bundle.getString("stream_genre");
            String artworkUrl = bundle.getString("stream_artwork_url");


            DebugLogger.debug("Stream url: " + stream_url);
            DebugLogger.debug("Stream location: " + stream_location);
            DebugLogger.debug("Stream title: " + stream_title);
            DebugLogger.debug("Stream genre: " + stream_genre);


            // Both players are stopped first so that only the new station plays.
            if (exoPlayer != null) {
                exoPlayer.stop();
            }
            if (ffmpegPlayer != null && ffmpegReady) {
                releaseFfmpeg();
            }

            // RTMP streams are played through FFmpeg, everything else through ExoPlayer
            if (stream_url.contains("rtmp")) {
                // The check is a substring match, so a URL with "rtmp" anywhere, even in its path,
                // is played through FFmpeg.
                playRtmpStream(stream_url);
            } else {
                Uri uri = Uri.parse(stream_url);
                MediaSource mediaSource = createMediaSource(uri);
                // Resets the position but keeps player state; together with playWhenReady from
                // onCreate, playback begins once data is buffered.
                exoPlayer.prepare(mediaSource, true, false);
            }


            // These are the station-level fields; the stream metadata listener later adds title
            // and artist on top of them.
            MediaMetadataCompat metadataCompat = MediaMetadataFactory.buildMetadata(mediaId, stream_title, stream_location, stream_genre, stream_url, artworkUrl);

            mediaSession.setMetadata(metadataCompat);


            notificationManager.startNotification();

            // Starting the service makes it a started service as well as a bound one, so it keeps
            // running after clients unbind.
            startService(new Intent(getApplicationContext(), RadioStreamingService.class));
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {

            DebugLogger.debug("onPrepareFromSearch");

        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            DebugLogger.debug("onPrepareFromUri");
        }

        @Override
        public String[] getCommands() {
            // No custom commands are advertised, so onCommand below is never given one of its own.
            return new String[0];
        }

        @Override
        public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {

        }
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client receives the same root, whatever its package or uid.
        return new BrowserRoot("media_root_id", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Browsing always returns an empty list; stations are played only through
        // prepare-from-media-id.
        result.sendResult(new ArrayList<>());
    }

    private void playRtmpStream(final String urlString) {


        // The caller has already released any previous FFmpeg player, so this field holds at most
        // one live instance.
        ffmpegPlayer = new FFmpegMediaPlayer();


        // Releases this player and publishes STATE_ERROR. The player is dropped, so play, stop and
        // the next station no longer reach it.
        ffmpegPlayer.setOnErrorListener(new FFmpegMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(FFmpegMediaPlayer player, int what, int extra) {
                player.release();
                ffmpegPlayer = null;
                ffmpegReady = false;
                setPlaybackState(PlaybackStateCompat.STATE_ERROR);
                return false;
            }
        });


        // Starting playback and setting ffmpegReady here switches CustomPlaybackController over to
        // FFmpeg from this point on.
        ffmpegPlayer.setOnPreparedListener(new FFmpegMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(FFmpegMediaPlayer player) {
                player.start();
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                ffmpegReady = true;
            }
        });

        // Each buffering update publishes STATE_BUFFERING, so an update after playback has started
        // replaces STATE_PLAYING in the session.
        ffmpegPlayer.setOnBufferingUpdateListener(new FFmpegMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(FFmpegMediaPlayer player, int percent) {
                setPlaybackState(PlaybackStateCompat.STATE_BUFFERING);
                DebugLogger.debug(percent + "%");
            }
        });

        try {
            ffmpegPlayer.setDataSource(urlString);
            // Buffering is published before prepareAsync; the prepared callback later moves the
            // state to STATE_PLAYING.
            setPlaybackState(PlaybackStateCompat.STATE_BUFFERING);
            ffmpegPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            // Failures here are only printed; the player stays assigned with ffmpegReady false, so
            // the controller keeps using the ExoPlayer path.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private MediaSource createMediaSource(Uri uri) {

        // A new OkHttpClient is built for every ExoPlayer station.
        OkHttpClient okHttpClient = new OkHttpClient();
        // DefaultDataSourceFactory serves local URI schemes itself and passes network URIs to the
        // wrapped OkHttp factory, whose listener receives stream metadata.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, null,
                new OkHttpDataSourceFactory(
                        okHttpClient, "simple-radio", null,
                        new StreamMetadata.Listener() {
                            @Override
                            public void onMetadata(String key, String rawValue) {
                                // Runs of whitespace collapse to single spaces, so "Artist  -\n
                                // Song" becomes "Artist - Song".
                                String value = rawValue.replaceAll("\\s+", " ").trim();
                                DebugLogger.debug("Value " + value);
                                // A value that is empty or has no dash leaves the current title
                                // and artist unchanged.
                                if (TextUtils.isEmpty(value) || !value.contains("-"))
                                    return;

                                // Stream metadata is split at the first dash into title and artist
                                int pos = value.indexOf("-");
                                // Example: "Artist - Song" gives pos 7, title "Artist" and
                                // artist "Song", without the spaces around the dash.
                                String title = value.substring(0, pos).trim();
                                // Only the first dash splits, so "A - B - C" gives title "A" and
                                // artist "B - C".
                                String artist = value.substring(pos + 1).trim();

                                DebugLogger.debug("playerMetadata:Title: " + title + " --> artist: " + artist);


                                // Building on the session's current metadata keeps the media id,
                                // station fields and artwork set in onPrepareFromMediaId.
                                MediaMetadataCompat metadata = MediaMetadataFactory.withTitleAndArtist(mediaSession.getController().getMetadata(), title, artist);

                                mediaSession.setMetadata(metadata);

                            }
                        }));


        return new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);


    }

    /**
     * Callers must check that ffmpegPlayer is non-null. After this runs, the controller falls back
     * to ExoPlayer and the session shows STATE_STOPPED.
     */
    private void releaseFfmpeg() {
        ffmpegPlayer.stop();
        ffmpegPlayer.release();
        ffmpegPlayer = null;
        ffmpegReady = false;
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * Each call publishes a fresh state with position 0 and speed 0, built without
     * playbackStateBuilder.
     */
    private void setPlaybackState(int state) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setState(state, 0L, 0f);
        mediaSession.setPlaybackState(stateBuilder.build());
    }


}
