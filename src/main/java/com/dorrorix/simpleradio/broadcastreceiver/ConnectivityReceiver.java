/*
 * Forwards system connectivity-change broadcasts to a single optional listener. setListener
 * replaces whatever listener was there before. Until one is set, matching broadcasts are only
 * logged.
 */
package com.dorrorix.simpleradio.broadcastreceiver;

import app.log.DebugLogger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {
    private ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLogger.error("onReceived");
        // The action is compared without regard to case, and any other action is ignored.
        if (intent != null && intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (listener != null) {
                listener.onConnectivityChanged();
            }
        }
    }

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    public interface ConnectivityListener {
        void onConnectivityChanged();
    }
}
