/*
 * Robolectric tests for the location tab. Each test starts with a recent GPS fix near latitude
 * 39.8, longitude -89.6, and a geocoder shadow that names every place the United States. Each test
 * sets permission grants and provider states first. Then start() builds MainActivity and hands
 * back the LocationFragment's view. The tests read that view's permission, progress, network and
 * settings views and its result list. Searches go to the server started in setUp, except where a
 * test points the "simpleradio.api" system property at a socket that never answers.
 */
package com.dorrorix.simpleradio;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.ui.fragment.LocationFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 and 14: the location tab with its permission, network and location-settings prompts, and
 * the GPS receiver that tells it of provider changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.UnitedStatesGeocoder.class)
public class LocationTest {

    /** The host's geocoder: every place lies in the United States. */
    @Implements(Geocoder.class)
    public static class UnitedStatesGeocoder {
        /**
         * Reports the geocoder as available, so any Geocoder.isPresent() check passes under
         * Robolectric.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and always returns one address whose country name
         * is "United States". Locale.US sets only the address's locale, so any fix resolves to
         * that country.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryName("United States");
            return Collections.singletonList(address);
        }
    }

    private Application app;
    private LocationManager locationManager;

    /**
     * The last-known GPS fix is set before any activity is built, so the fragment can find it as
     * it starts. setTime stamps the fix with the current time rather than leaving it at zero.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.startServer();
        TestHost.bindService();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.8);
        location.setLongitude(-89.6);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * setup() runs the activity through its whole start-up and idle() drains pending work. Callers
     * must set permissions, providers and network before calling, because the first assertions
     * after start() already depend on them.
     */
    private View start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        return FavoritesTest.fragment(activity, LocationFragment.class).getView();
    }

    /**
     * First waits until at least one row exists, then requires exactly three rows. Each row's
     * tv_location text must end with the country the geocoder shadow reports. The text is passed
     * as the assertion message, so a failure shows it.
     */
    private static void awaitStations(final RecyclerView list) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            String location = ((TextView) TestHost.row(list, i).findViewById(R.id.tv_location)).getText().toString();
            assertTrue(location, location.endsWith("United States"));
        }
    }

    @Test
    public void asksForPermissionThenListsStationsOfTheCountry() throws Exception {
        // GPS is on but no permission is granted yet, so the no-permission layout must show.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        View root = start();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_permission).getVisibility());

        TestHost.click(root.findViewById(R.id.btn_grant_permission));
        MainActivity activity = (MainActivity) root.getContext();
        // The first requested permission must be ACCESS_FINE_LOCATION.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The test grants the permissions in the shadow application and then delivers the result
        // by hand, because Robolectric does not call onRequestPermissionsResult itself. Each 0 in
        // the results array is PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

        assertEquals(View.GONE, root.findViewById(R.id.layout_no_permission).getVisibility());
        awaitStations((RecyclerView) root.findViewById(R.id.rv_search_result));
    }

    @Test
    public void aFailedSearchEndsTheProgress() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String base = System.getProperty("simpleradio.api");
        // Port 0 picks a free port on loopback, with a backlog of one. The socket never accepts,
        // so a request can connect and then gets no reply, which keeps the search in progress.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Points the API base at the silent socket for this test only; the finally block puts the
        // old value back.
        System.setProperty("simpleradio.api", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            final View progress = start().findViewById(R.id.progressbar);
            assertEquals("searching", View.VISIBLE, progress.getVisibility());
            // Closing the socket breaks the pending connection, so the search fails and the
            // progress bar must end GONE.
            silent.close();
            TestHost.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return progress.getVisibility() == View.GONE;
                }
            });
        } finally {
            silent.close();
            System.setProperty("simpleradio.api", base);
        }
    }

    @Test
    public void withoutNetworkShowsTheNotice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With location allowed and GPS on, only the missing network keeps the search from
        // running. The notice must show while the settings prompt stays hidden.
        TestHost.setNetwork(false);
        View root = start();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_network).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_location_setting).getVisibility());
    }

    @Test
    public void withLocationOffPromptsForSettingsUntilTheGpsReceiverTellsItIsOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both GPS and network providers are off, so the location-settings prompt must show.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        View root = start();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_location_setting).getVisibility());

        // Enabling GPS in the shadow alone changes nothing on screen. The PROVIDERS_CHANGED_ACTION
        // broadcast is what the receiver hears, and idle() runs its delivery. Only after that does
        // the prompt hide and the search yield three rows.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        TestHost.idle();
        assertEquals(View.GONE, root.findViewById(R.id.layout_location_setting).getVisibility());
        awaitStations((RecyclerView) root.findViewById(R.id.rv_search_result));
    }
}
