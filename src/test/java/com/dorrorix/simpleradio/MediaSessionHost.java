/*
 * Session and controller shadows are joined through a static map from session token to Route. The
 * session shadow stores its callback, handler and metadata in the token's Route. Each controller
 * shadow joins that Route when it is built and takes any stored metadata. The transport-controls
 * shadow finds its controller's Route and posts the named Callback method to the stored handler.
 * route() creates entries on first use, and nothing here removes them.
 */
package com.dorrorix.simpleradio;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part of media sessions, which Android's session service does and Robolectric's
 * shadows do not: transport controls of a controller reach its session's callback on the session's
 * handler, the session's metadata reaches its controllers, and a callback unregistered from a
 * controller hears no more. Registered in robolectric.properties.
 */
public final class MediaSessionHost {

    /**
     * Keyed by MediaSession.Token, so the token from a session and the one read from a controller
     * must compare equal to reach the same Route.
     */
    private static final Map<MediaSession.Token, Route> routes = new HashMap<>();

    private MediaSessionHost() {
    }

    /** What the session service knows of one session. */
    private static final class Route {
        /**
         * Null until the session sets a callback; while it is null, send() drops commands.
         */
        MediaSession.Callback callback;
        Handler handler;
        MediaMetadata metadata;
        /**
         * Every controller built on this token, in construction order.
         */
        final List<Controller> controllers = new ArrayList<>();
    }

    /**
     * Gets or creates the entry, so either side may arrive first. A controller built before
     * setCallback gets an empty Route that the session fills later.
     */
    private static Route route(MediaSession.Token token) {
        Route route = routes.get(token);
        if (route == null) {
            route = new Route();
            routes.put(token, route);
        }
        return route;
    }

    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);

        @Direct
        void setMetadata(MediaMetadata metadata);
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession realSession;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            reflector(SessionReflector.class, realSession).setCallback(callback, handler);
            Route route = route(realSession.getSessionToken());
            route.callback = callback;
            // A null handler falls back to a main-looper Handler, so send() always has a handler
            // to post to.
            route.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            reflector(SessionReflector.class, realSession).setMetadata(metadata);
            Route route = route(realSession.getSessionToken());
            route.metadata = metadata;
            // Iterates over a copy, so a controller added during a metadata callback cannot
            // disturb the loop. Each controller's registered callbacks get the new metadata.
            for (Controller controller : new ArrayList<>(route.controllers)) {
                controller.executeOnMetadataChanged(metadata);
            }
        }
    }

    @ForType(MediaController.class)
    interface ControllerReflector {
        @Direct
        void unregisterCallback(MediaController.Callback callback);
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController realController;

        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            // A controller built after metadata was set starts with it; one built earlier gets
            // null here and is updated later by setMetadata.
            super.__constructor__(context, token);
            Route route = route(token);
            route.controllers.add(this);
            setMetadata(route.metadata);
        }

        @Override
        protected void unregisterCallback(MediaController.Callback callback) {
            // Removes the callback from both the shadow's list and the real controller, so it
            // hears no further changes from either.
            super.unregisterCallback(callback);
            reflector(ControllerReflector.class, realController).unregisterCallback(callback);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls realControls;

        /**
         * "this$0" is the inner TransportControls object's synthetic link to its outer
         * MediaController. Commands sent while no callback is set are dropped. The call runs later
         * on the session's handler, not inline.
         */
        private void send(final String method, final Object... args) {
            MediaController controller = ReflectionHelpers.getField(realControls, "this$0");
            final Route route = route(controller.getSessionToken());
            if (route.callback == null) {
                return;
            }
            route.handler.post(new Runnable() {
                @Override
                public void run() {
                    ReflectionHelpers.ClassParameter<?>[] parameters = new ReflectionHelpers.ClassParameter<?>[args.length];
                    for (int i = 0; i < args.length; i++) {
                        // String arguments are typed String.class and anything else Bundle.class,
                        // a null included. For example, playFromMediaId("101", extras) becomes
                        // onPlayFromMediaId(String, Bundle).
                        parameters[i] = ReflectionHelpers.ClassParameter.from(
                                args[i] instanceof String ? String.class : Bundle.class, args[i]);
                    }
                    ReflectionHelpers.callInstanceMethod(MediaSession.Callback.class, route.callback, method, parameters);
                }
            });
        }

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void stop() {
            send("onStop");
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send("onPlayFromMediaId", mediaId, extras);
        }
    }
}
