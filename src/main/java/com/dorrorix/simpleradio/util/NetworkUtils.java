package com.dorrorix.simpleradio.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorrorix.simpleradio.api.model.Station;
import com.dorrorix.simpleradio.domain.db.ChannelData;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a location provider, GPS or network, is switched on.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * For example, 3723000 ms gives "01:02:03".
     */
    public static String formatDuration(long millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public static long toMillis(int hour, int minute) {
        return TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute);
    }

    public static ChannelData toChannelData(Station station) {
        ChannelData channel = new ChannelData();
        channel.channelId = station.id;
        channel.name = station.name;
        channel.title = station.getTitle();
        channel.streamUrl = station.getStreamUrl();
        channel.location = station.getLocation();
        channel.genre = station.getGenreText();
        channel.artworkUrl = station.getLogoUrl();
        return channel;
    }

    /**
     * The search text for a country name; a missing name searches for nothing.
     */
    public static String toCountryQuery(String countryName) {
        return countryName == null ? "" : countryName.trim();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
