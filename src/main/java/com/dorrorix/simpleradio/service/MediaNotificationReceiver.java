/*
 * Keeps a foreground media-style notification in step with the playback service's media session.
 * The constructor binds a MediaControllerCompat to the service's session token and prepares three
 * broadcast PendingIntents limited to this package. startNotification reads the current metadata
 * and state, builds the first notification, registers the controller callback and this receiver,
 * and puts the service in the foreground. After that, each controller callback rebuilds and
 * reposts the notification under one fixed id, and the play, pause and close buttons come back
 * through onReceive. stopNotification undoes these registrations; the shared started flag decides
 * whether callbacks, artwork loads and token changes still act.
 */
package com.dorrorix.simpleradio.service;

import app.log.DebugLogger;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.common.GlideHelper;
import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.util.ApiLevel;

/**
 * Control the media playback notification
 */
public class MediaNotificationReceiver extends BroadcastReceiver {
    /**
     * One id is shared by startForeground, notify and cancel, so each rebuild replaces the same
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 412;
    /**
     * All three broadcasts use this request code; they stay separate PendingIntents only because
     * their Intent actions differ, and FLAG_UPDATE_CURRENT reuses an existing one with the same
     * action.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * These actions are fired by the notification buttons, are the entries of the filter
     * registered in startNotification, and are the cases onReceive switches on.
     */
    private static final String ACTION_PAUSE = "com.redteam.simple-radio.pause";
    private static final String ACTION_PLAY = "com.redteam.simple-radio.play";
    private static final String ACTION_CLOSE = "com.redteam.simple-radio.close";
    /**
     * Used both by the builder and by createNotificationChannel; on API 26 and later the channel
     * must exist before a notification is posted with it.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "com.redteam.simple-radio.MUSIC_CHANNEL_ID";
    /**
     * Sent through LocalBroadcastManager, so only receivers inside this process see it.
     */
    private static final String ACTION_STOP_STREAM = "action_stop_stream";

    private final RadioStreamingService service;

    /**
     * Token of the session the controller is bound to; updateSessionToken replaces it when the
     * service reports a different one.
     */
    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * Latest state and metadata, first read in startNotification and then replaced by the
     * controller callbacks; buildNotification returns null while either one is null.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    /**
     * True from a successful startNotification until stopNotification; it blocks double
     * registration and makes late artwork loads skip reposting.
     */
    private boolean started = false;

    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent closeIntent;


    /**
     * Both state and metadata changes store the new value and repost a fully rebuilt notification,
     * so the buttons, title and chronometer follow the latest pair.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            MediaNotificationReceiver.this.playbackState = state;
            DebugLogger.debug("Received new playback state" + state);
            Notification notification = buildNotification();
            if (notification != null)
                MediaNotificationReceiver.this.notificationManager.notify(NOTIFICATION_ID, notification);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaNotificationReceiver.this.metadata = metadata;
            DebugLogger.debug("Received new metadata " + metadata);
            Notification notification = buildNotification();
            if (notification != null)
                MediaNotificationReceiver.this.notificationManager.notify(NOTIFICATION_ID, notification);
        }

        // When the session goes away, the service is asked for its current token; if it differs,
        // the controller is rebuilt and the callback is moved to it.
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            DebugLogger.debug("Session was destroyed, resetting to the new session token");
            try {
                updateSessionToken();
            } catch (RemoteException e) {
                DebugLogger.error(e + "could not connect media controller");
            }
        }
    };

    private final NotificationManager notificationManager;

    /**
     * Throws RemoteException when a controller cannot be created for the service's token.
     */
    public MediaNotificationReceiver(RadioStreamingService service) throws RemoteException {
        this.service = service;

        // Has to run first: it sets mediaController and transportControls, which startNotification
        // and onReceive dereference directly. If the service has no token yet, both stay null.
        updateSessionToken();

        notificationManager = ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        // setPackage limits each broadcast to this app's package.
        String pkg = service.getPackageName();
        pauseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE, new Intent(ACTION_PAUSE).setPackage(pkg),
                PendingIntent.FLAG_UPDATE_CURRENT);
        playIntent = PendingIntent.getBroadcast(service, REQUEST_CODE, new Intent(ACTION_PLAY).setPackage(pkg),
                PendingIntent.FLAG_UPDATE_CURRENT);
        closeIntent = PendingIntent.getBroadcast(service, REQUEST_CODE, new Intent(ACTION_CLOSE).setPackage(pkg),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Clears any notification left by an earlier run before the first one is posted.
        notificationManager.cancelAll();
    }

    /**
     * Does nothing once started. If metadata or playback state is not available yet, nothing is
     * registered and started stays false, so a later call can try again.
     */
    public void startNotification() {


        if (!started) {
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();

            Notification notification = buildNotification();
            if (notification != null) {
                // The callback and receiver are registered only after the first notification
                // exists, matching the unregister calls in stopNotification.
                mediaController.registerCallback(controllerCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                filter.addAction(ACTION_CLOSE);
                service.registerReceiver(this, filter);

                // The first notification goes out through startForeground; later updates go
                // through notify under the same id.
                service.startForeground(NOTIFICATION_ID, notification);
                started = true;
            }
        }
    }

    /**
     * Returns null when metadata or playback state is missing, and callers then skip posting;
     * otherwise it builds a new notification from the current fields.
     */
    private Notification buildNotification() {
        DebugLogger.debug("updateNotificationMetadata. mMetadata=" + metadata);
        if (metadata == null || playbackState == null) {
            return null;
        }

        //Api Level Android O and above Notification CHannel is needed

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createNotificationChannel();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID);

        //Add Notification Actions
        addPlayPauseAction(notificationBuilder);
        // Play/pause is added first, so it is action 0, the only one shown in the compact view
        // below; close is action 1.
        addCloseAction(notificationBuilder);

        // Title, subtitle and artwork URI all come from this description.
        MediaDescriptionCompat description = metadata.getDescription();

        notificationBuilder
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(new int[]{0})
                        .setMediaSession(sessionToken))
                .setSmallIcon(R.drawable.ic_radio_black_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setUsesChronometer(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle());


        // Sets the time display and the ongoing flag from the playback state.
        updateNotificationPlaybackState(notificationBuilder);


        // Set the notification artwork; the image is loaded in the background.
        String bitmapUrl = null;
        if (description.getIconUri() != null) {
            bitmapUrl = description.getIconUri().toString();
        }

        // The artwork loads after build() has returned, so the first post has no large icon; the
        // load callback posts again with it.
        if (bitmapUrl != null) {
            fetchBitmapFromUrlAsync(bitmapUrl, notificationBuilder);
        }


        return notificationBuilder.build();
    }

    /**
     * With no playback state, or while started is false, it calls stopForeground(true) and
     * returns, leaving the builder's settings as the caller made them. During the first build from
     * startNotification, started is still false, so this branch runs before startForeground is
     * called.
     */
    private void updateNotificationPlaybackState(NotificationCompat.Builder notificationBuilder) {
        DebugLogger.debug("updateNotificationPlaybackState. mPlaybackState=" + playbackState);
        if (playbackState == null || !started) {
            DebugLogger.debug("updateNotificationPlaybackState. cancelling notification!");
            service.stopForeground(true);
            return;
        }

        //Update Playback Status
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING && playbackState.getPosition() >= 0) {
            // Only PLAYING with a non-negative value gets a computed time. For example, now =
            // 1,000,000 and getPosition() = 30,000 gives 970,000; any other state resets it to 0.
            DebugLogger.debug("updateNotificationPlaybackState. updating playback position to " + (System.currentTimeMillis() - playbackState.getPosition()) / 1000 + " seconds");
            notificationBuilder
                    .setWhen(System.currentTimeMillis() - playbackState.getPosition())
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            DebugLogger.debug("updateNotificationPlaybackState. hiding playback position");
            notificationBuilder
                    .setWhen(0L)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        DebugLogger.error("Ongoing: %s", playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
        // Ongoing only in STATE_PLAYING; every other state, buffering included, clears the flag.
        notificationBuilder
                .setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * Only STATE_PLAYING shows pause; buffering, paused, stopped and any other state show play.
     * playbackState must be non-null, which buildNotification checks before calling this.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        DebugLogger.debug("updatePlayPauseAction");
        String label;
        int icon;
        PendingIntent intent;

        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.label_pause);
            // Lollipop and later get the black 24dp icons; older platforms get the other
            // drawables.
            icon = ApiLevel.isLollipopOrLater() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_pause_arrow;
            intent = pauseIntent;
        } else {
            label = service.getString(R.string.label_play);
            icon = ApiLevel.isLollipopOrLater() ? R.drawable.ic_play_arrow_black_24dp : R.drawable.ic_play_arrow;
            intent = playIntent;
        }

        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * While playing or buffering, close gets a null PendingIntent, so the button is shown but a
     * tap sends nothing; in every other state it fires ACTION_CLOSE.
     */
    private void addCloseAction(NotificationCompat.Builder builder) {
        DebugLogger.error("addCloseAction");

        int icon = ApiLevel.isLollipopOrLater() ? R.drawable.ic_close_black_24dp : R.drawable.ic_close_24dp;
        PendingIntent intent = null;
        //Close only works when not playing or buffering
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING
                || playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING) {
            intent = null;
        } else {
            intent = closeIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, "Close", intent));
    }

    /**
     * Called on API 26 and later before every build; the lookup makes sure the channel is created
     * only once.
     */
    private void createNotificationChannel() {
        //Create the (mandatory) notification channel when running API platform 26
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
            // Low importance makes the channel's notifications appear without sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    service.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(service.getString(R.string.notification_channel_description));
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    /**
     * Rebinds only when the token changed: from null to a value, or from a value to a different
     * one, including null. For example, old token A and new token B unregisters the callback,
     * creates a controller for B and registers again if started. A new null token keeps the old
     * controller and transport controls, but without the callback.
     */
    private void updateSessionToken() throws RemoteException {
        MediaSessionCompat.Token newToken = service.getSessionToken();
        if ((sessionToken == null && null != newToken)
                || (sessionToken != null && !sessionToken.equals(newToken))) {
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }

            sessionToken = newToken;

            if (sessionToken != null) {
                mediaController = new MediaControllerCompat(service, sessionToken);
                transportControls = mediaController.getTransportControls();
                if (started) {
                    mediaController.registerCallback(controllerCallback);
                }
            }
        }
    }

    /**
     * Acts only while started, so a second call does nothing.
     */
    public void stopNotification() {
        if (started) {
            // Cleared first so that artwork loads still in flight find started false and skip
            // reposting.
            started = false;
            // Unregistered so later session changes no longer post the notification again.
            mediaController.unregisterCallback(controllerCallback);
            try {
                // If unregisterReceiver throws IllegalArgumentException, the local stop broadcast
                // after it is skipped, while stopForeground below still runs.
                notificationManager.cancel(NOTIFICATION_ID);
                service.unregisterReceiver(this);
                LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent(ACTION_STOP_STREAM));
            } catch (IllegalArgumentException ex) {
                // ignore: the receiver was already unregistered
            }
            service.stopForeground(true);
        }
    }

    /**
     * Tapping the notification opens MainActivity; SINGLE_TOP reuses an instance already at the
     * top of the task, and FLAG_CANCEL_CURRENT replaces the previous PendingIntent on each
     * rebuild.
     */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent playIntent = new Intent(service, MainActivity.class);
        playIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(service, REQUEST_CODE, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Glide loads the image as a Bitmap. When it is ready, the bitmap is set on the same builder
     * that produced the posted notification, and the result is posted again under the same id.
     */
    private void fetchBitmapFromUrlAsync(String bitmapUrl, final NotificationCompat.Builder builder) {
        GlideHelper.getRequestManager(this.service)
                .asBitmap()
                .load(bitmapUrl)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource,
                                  Transition<? super Bitmap> transition) {
                        if (!started || metadata == null || metadata.getDescription().getIconUri() == null || !metadata.getDescription().getIconUri().toString().equals(bitmapUrl)) {
                            // Only update the notification if it is still shown and the media is still the same:
                            // image loading is asynchronous and the station
                            // could have changed meanwhile
                            return;
                        }
                        DebugLogger.debug("fetchBitmapFromURLAsync: set bitmap to " + bitmapUrl);
                        builder.setLargeIcon(resource);
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                    }

                });
    }


    /**
     * Handles the broadcasts from the notification buttons: pause and play go to the session
     * through transportControls, and close tears the notification down.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        DebugLogger.debug("Received intent with action " + action);
        // A switch on a String throws NullPointerException if the intent has no action.
        switch (action) {
            case ACTION_PAUSE:
                DebugLogger.error("ACTION_PAUSE");
                transportControls.pause();
                break;
            case ACTION_PLAY:
                DebugLogger.error("ACTION_PLAY");
                transportControls.play();
                break;
            case ACTION_CLOSE:
                DebugLogger.error("ACTION_CLOSE");
                stopNotification();
                break;
            default:
                DebugLogger.warn("Unknown intent ignored. Action=" + action);
                break;
        }
    }
}
