/*
 * Reacts to location-provider changes by re-checking GPS state and announcing it inside the app.
 * On PROVIDERS_CHANGED_ACTION it asks NetworkUtils.isGpsEnabled for the current state. It then
 * sends a local broadcast "com.dorrorix.simpleradio.GpsAvailable" with the boolean extra
 * "isGpsAvailable". Any other action is only logged.
 */
package com.dorrorix.simpleradio.broadcastreceiver;

import app.log.DebugLogger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrorix.simpleradio.util.NetworkUtils;

public class GpsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) return;

        if(intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            DebugLogger.error("GPS");
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The LocationManager lookup only decides whether a broadcast is sent at all. The
            // enabled flag itself comes from NetworkUtils.
            if (locationManager != null) {
                boolean gpsEnabled = NetworkUtils.isGpsEnabled(context);

                Intent messageIntent = new Intent("com.dorrorix.simpleradio.GpsAvailable");
                messageIntent.putExtra("isGpsAvailable", gpsEnabled);
                // The local broadcast stays inside this app's process and reaches only receivers
                // registered with LocalBroadcastManager.
                LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
            }
        } else {
            DebugLogger.error("GPS asd");
        }
    }

}
