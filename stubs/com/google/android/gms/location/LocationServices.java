/*
 * Stand-in for Google Play services location (not on this host): the last location comes from
 * Android's LocationManager, the newest fix of its providers.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity.getApplicationContext());
    }

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     */
    static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public static final class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            return lastLocation(client.getContext());
        }
    }

    public static final class FusedLocationProviderClient {
        private final Context context;

        FusedLocationProviderClient(Context context) {
            this.context = context;
        }

        /** The last location, as a task that fails when there is none or it can't be read. */
        public Task<Location> getLastLocation() {
            try {
                Location location = lastLocation(context);
                return location == null ? new Task<Location>(null, new IllegalStateException("No last location"))
                        : new Task<>(location, null);
            } catch (SecurityException e) {
                return new Task<>(null, e);
            }
        }
    }
}
