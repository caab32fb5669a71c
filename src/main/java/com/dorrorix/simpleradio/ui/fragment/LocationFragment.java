/*
 * Lists radio stations in the country of the device's last known location. Once the
 * GoogleApiClient connects, locationTask checks the location permission, the network and the GPS
 * flag. It then either shows one of three message views or requests the last location.
 * fetchChannels turns that location into a country name with Geocoder, runs an Algolia search,
 * keeps only stations in that country and publishes them to the adapter on the main thread. A
 * connectivity receiver and a local GpsAvailable broadcast refresh hasNetwork and gpsAvailable and
 * rerun locationTask. Taps play a station or toggle its favorite.
 */
package com.dorrorix.simpleradio.ui.fragment;

import app.log.DebugLogger;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.IndexQuery;
import com.algolia.search.saas.Query;
import com.google.gson.GsonBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.adapter.RadioAdapter;
import com.dorrorix.simpleradio.api.model.SearchResponse;
import com.dorrorix.simpleradio.api.model.Station;
import com.dorrorix.simpleradio.broadcastreceiver.ConnectivityReceiver;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.util.ChannelRepository;
import com.dorrorix.simpleradio.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class LocationFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, RadioAdapter.RadioActionListener,
        ConnectivityReceiver.ConnectivityListener, EasyPermissions.PermissionCallbacks {
    /**
     * Both permissions are checked together: hasLocationPermission is true only when each one is
     * granted.
     */
    private static final String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    private long locationInterval = 10 * 1000;
    private long fastestLocationInterval = 2 * 1000;

    private GoogleApiClient apiClient;
    @BindView(R.id.rv_search_result) RecyclerView recyclerView;
    @BindView(R.id.tv_no_network) TextView tvNoNetwork;
    @BindView(R.id.progressbar) ProgressBar loadingProgressBar;
    @BindView(R.id.layout_no_permission) LinearLayout layoutNoPermission;
    @BindView(R.id.layout_location_setting) LinearLayout layoutLocationSettings;
    private RadioAdapter adapter;

    /**
     * Raw hits of the last successful search, before the country filter.
     */
    private List<Station> stations;
    /**
     * The same list instance is given to the adapter at creation and later cleared and refilled,
     * so adapter positions and onRadioClick read the same rows.
     */
    private List<ChannelData> channels;

    /**
     * Reset to "" at the start of each fetch, and it stays empty when geocoding fails or finds no
     * address.
     */
    private String countryName;
    /**
     * hasNetwork and gpsAvailable are cached flags read by locationTask. They are set in
     * onCreateView and refreshed by onConnectivityChanged and gpsReceiver.
     */
    private boolean hasNetwork;
    private boolean gpsAvailable;
    private ConnectivityReceiver connectivityReceiver;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_location, container, false);
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        channels = new ArrayList<>();
        adapter = new RadioAdapter(channels, getContext(), this);
        recyclerView.setAdapter(adapter);
        // The client is kept across view recreation because the fragment instance holds it. It is
        // connected in onStart and disconnected in onDestroyView.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }

        connectivityReceiver = new ConnectivityReceiver();
        // Network changes reach onConnectivityChanged through the listener set below. The receiver
        // is unregistered in onDestroyView.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        connectivityReceiver.setListener(this);
        // GPS state arrives as a local broadcast with this action and a boolean extra
        // isGpsAvailable, handled by gpsReceiver.
        IntentFilter intent = new IntentFilter("com.dorrorix.simpleradio.GpsAvailable");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(gpsReceiver, intent);
        // Starting values, read by locationTask when onConnected first runs and before any
        // broadcast has arrived.
        gpsAvailable = NetworkUtils.isGpsEnabled(getContext());
        hasNetwork = NetworkUtils.isNetworkAvailable(getContext());
        return rootView;
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the @AfterPermissionGranted(1001) method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override public void onStart() {
        // Connecting leads to onConnected, which starts locationTask, so nothing is fetched before
        // the client is connected.
        apiClient.connect();
        super.onStart();
    }

    private void fetchChannels(Location location) {
        // The bar stays up until the completion handler hides it on either the error path or the
        // success path.
        loadingProgressBar.setVisibility(View.VISIBLE);
        Client searchClient = new Client("YOUR_APP_ID", "YOUR_API_KEY");
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        countryName = "";
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        try {
            // Asks for at most one address and uses only its country name. An IOException is
            // printed and leaves countryName empty, and the search still runs.
            List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (null != listAddresses && listAddresses.size() > 0) {
                countryName = listAddresses.get(0).getCountryName();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Search stations for the detected country, then keep only exact country matches
        List<IndexQuery> query = new ArrayList<>();
        // A single query on radios_android_v3, first page, at most 40 hits, so at most 40 stations
        // can be shown.
        query.add(new IndexQuery("radios_android_v3",
                new Query(NetworkUtils.toCountryQuery(countryName)).setHitsPerPage(40).setPage(0)));

        // The handler's view changes are posted to the main looper instead of being made in the
        // callback itself.
        searchClient.multipleQueriesAsync(query, Client.MultipleQueriesStrategy.NONE, new CompletionHandler() {
            @Override public void requestCompleted(JSONObject jsonObject, AlgoliaException error) {
                if (error != null) {
                    DebugLogger.error(error.getMessage());
                    // The search has ended, so the progress bar goes, on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // results.get(0) is the answer to the only query added above.
                    SearchResponse result = new GsonBuilder().create().fromJson(jsonObject.toString(), SearchResponse.class);
                    stations = result.results.get(0).hits;
                    DebugLogger.error("" + stations.size());
                    // Filled apart from the adapter's list, which only the posted runnable replaces,
                    // so answers that arrive together neither mix nor change the list on screen.
                    final List<ChannelData> found = new ArrayList<>();
                    for (Station station : stations) {
                        // Whitespace is stripped from both sides and case is ignored, so "New
                        // Zealand" and "new zealand" become "NewZealand" and "newzealand" and
                        // match.
                        String clearCountry = station.city.state.country.name.replaceAll("\\s", "");
                        String countryQuery = NetworkUtils.toCountryQuery(countryName).replaceAll("\\s", "");
                        if (clearCountry.equalsIgnoreCase(countryQuery)) {
                            found.add(NetworkUtils.toChannelData(station));
                        }
                        DebugLogger.error("locationChannels: " + found.size());
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            DebugLogger.error("UI thread");
                            loadingProgressBar.setVisibility(View.GONE);
                            // Clear and addAll keep the list object that the adapter and the click
                            // handlers already hold.
                            channels.clear();
                            channels.addAll(found);
                            adapter.setChannels(channels);
                        }
                    });
                }
            }
        });
    }

    @Override public void onRadioClick(View view, int position) {
        // position comes from the adapter and indexes channels, the list the adapter was last
        // given.
        ChannelData channelData = channels.get(position);
        ChannelRepository.upsertListened(channelData);
        DebugLogger.error("Clicked on " + channelData.title);
        Bundle bundle = new Bundle();
        bundle.putString("stream_url", channelData.streamUrl);
        bundle.putInt("stream_id", channelData.channelId);
        bundle.putString("stream_title", channelData.title);
        bundle.putString("stream_location", channelData.location);
        bundle.putString("stream_genre", channelData.genre);
        bundle.putString("stream_artwork_url", channelData.artworkUrl);
        // The media id is the channel id as a string, and the bundle carries the stream details
        // under the same stream_* keys as the favorites screen.
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().playFromMediaId("" + channelData.channelId, bundle);
    }

    @Override public void onRadioFavoriteClick(View view, int position) {
        ChannelData channelData = channels.get(position);
        ChannelRepository.toggleFavorite(channelData);
        // Reaches onUpdateFavoriteIcon here and any other registered subscriber.
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    /**
     * No reload: the same list is passed again so the adapter redraws its rows with the changed
     * favorite state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onUpdateFavoriteIcon(FavoriteChangedEvent event) {
        adapter.setChannels(channels);
    }

    @Override public void onDestroyView() {
        // Undoes what onCreateView set up, namely the EventBus registration and both receivers,
        // and disconnects apiClient.
        apiClient.disconnect();
        EventBus.getDefault().unregister(this);
        getContext().unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(gpsReceiver);
        super.onDestroyView();
    }

    /**
     * Left empty, so a suspended or failed connection leaves the screen as it is.
     */
    @Override public void onConnectionSuspended(int i) {
    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * First entry point into locationTask once the client is ready.
     */
    @Override public void onConnected(Bundle bundle) {
        DebugLogger.error("onGPSConnected");
        locationTask();
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(getContext(), PERMISSIONS);
    }

    @SuppressLint("MissingPermission")
    @AfterPermissionGranted(1001)
    public void locationTask() {
        // The checks run in order: permission, then network, then GPS. The location is requested
        // only when all three hold. With permission and network but GPS off, the list is emptied
        // and the settings layout is shown.
        if (hasLocationPermission()) {
            if (!hasNetwork) {
                adapter.setChannels(new ArrayList<ChannelData>());
                tvNoNetwork.setVisibility(View.VISIBLE);
                layoutLocationSettings.setVisibility(View.GONE);
            } else {
                if (gpsAvailable) {
                    tvNoNetwork.setVisibility(View.GONE);
                    layoutLocationSettings.setVisibility(View.GONE);
                    LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override public void onSuccess(Location location) {
                                    // getLastLocation can deliver null when no fix is cached. In
                                    // that case nothing is fetched and the list stays as it was.
                                    if (location != null) {
                                        DebugLogger.error("Location: " + location);
                                        fetchChannels(location);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override public void onFailure(Exception e) {
                                    e.printStackTrace();
                                }
                            });
                } else {
                    adapter.setChannels(new ArrayList<ChannelData>());
                    layoutLocationSettings.setVisibility(View.VISIBLE);
                    tvNoNetwork.setVisibility(View.GONE);
                    loadingProgressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // Its button calls grantLocationPermission.
            layoutNoPermission.setVisibility(View.VISIBLE);
            layoutLocationSettings.setVisibility(View.GONE);
            tvNoNetwork.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the GPS state afresh rather than using gpsAvailable, and gets the last location from
     * apiClient through FusedLocationApi.
     */
    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        //granted
        layoutNoPermission.setVisibility(View.GONE);

        if (NetworkUtils.isGpsEnabled(getContext())) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {
                fetchChannels(location);
            }
        } else {
            // Only a toast here; the settings layout is shown by locationTask.
            Toast.makeText(getContext(), "Enable location", Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        //rejected
    }

    /**
     * Going offline makes locationTask empty the list and show tvNoNetwork. Coming back online
     * fetches again when permission and GPS allow.
     */
    @Override public void onConnectivityChanged() {
        hasNetwork = NetworkUtils.isNetworkAvailable(getContext());
        DebugLogger.error("onConnectivityChanged");
        locationTask();
    }

    BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false, which counts as GPS off.
            gpsAvailable = intent.getBooleanExtra("isGpsAvailable", false);
            DebugLogger.error("isGpsAvailable: " + gpsAvailable);
            locationTask();
        }
    };

    @OnClick(R.id.btn_grant_permission) public void grantLocationPermission() {
        // Request code 1001 matches @AfterPermissionGranted on locationTask, so a grant reruns it.
        EasyPermissions.requestPermissions(LocationFragment.this, getString(R.string.location_permission_explain),
                1001, PERMISSIONS);
    }

    @OnClick(R.id.btn_settings_location) public void openLocationSetting() {
        // Opens the system screen for location sources, started with request code 0.
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(myIntent, 0);
    }
}
