/*
 * Shows a list of recommended radio stations fetched over HTTP and keeps it in step with network
 * connectivity and favorite changes. After the views are bound, it registers with EventBus and a
 * connectivity receiver, sets up the list, and loads only if a network is available; later
 * connectivity changes reload or clear the list. A load sends the device language and time zone in
 * the query, parses the response into StationResults, converts each Station to a ChannelData, and
 * hands the list to the adapter on the main thread. Row clicks use the adapter position as an
 * index into both lists, and onDestroyView undoes both registrations.
 */
package com.dorrorix.simpleradio.ui.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.adapter.RadioAdapter;
import com.dorrorix.simpleradio.api.model.Station;
import com.dorrorix.simpleradio.api.model.StationResults;
import com.dorrorix.simpleradio.broadcastreceiver.ConnectivityReceiver;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.util.ChannelRepository;
import com.dorrorix.simpleradio.util.NetworkUtils;
import com.google.gson.GsonBuilder;

import app.log.DebugLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BindingFragment implements RadioAdapter.RadioActionListener, ConnectivityReceiver.ConnectivityListener {
    @BindView(R.id.rv_search_result)
    RecyclerView recyclerView;

    @BindView(R.id.tv_no_network)
    TextView tvNoNetwork;

    @BindView(R.id.progressbar)
    ProgressBar loadingProgressbar;

    private RadioAdapter adapter;

    /**
     * Created and registered in onViewCreated; onDestroyView unregisters it through
     * getActivity().
     */
    ConnectivityReceiver connectivityReceiver;
    /**
     * Parallel to radios: entry i is converted from radios entry i, so one adapter position
     * indexes both. Both stay null until the first response is parsed, and each load replaces them
     * wholesale.
     */
    private List<ChannelData> channels;
    private List<Station> radios;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.setListener(this);
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        setupRecyclerView();
    }

    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that changes to the adapter's contents don't alter the RecyclerView's own size,
        // so setChannels need not trigger a full relayout.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);
        // The adapter starts empty and is filled by loadRecommendations. The listener is passed
        // here and set again on the next line.
        adapter = new RadioAdapter(new ArrayList<ChannelData>(), getContext(), this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Without a network nothing is requested, and the message stays until
        // onConnectivityChanged sees a connection and loads.
        if (NetworkUtils.isNetworkAvailable(getContext())){
            loadRecommendations();
        }else {
            tvNoNetwork.setVisibility(View.VISIBLE);
        }

    }

    private void loadRecommendations() {
        loadingProgressbar.setVisibility(View.VISIBLE);
        // For example, an English device in Paris sends lang=en and tz=Europe/Paris.
        String language = Locale.getDefault().getLanguage();
        String timezone = TimeZone.getDefault().getID();
        String url = String.format(System.getProperty("simpleradio.api", "https://recommendations.streema.com") + "/api/v1/radios/?compat=android-v3&lang=%s&tz=%s&variation=control", language, timezone);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A new client is built for each load, and the BASIC interceptor logs only the request and
        // response lines.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, which is why
        // the view changes below go through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The request could not reach the server: the progress bar goes and the network
                // message shows until a reconnect loads again.
                runOnScreen(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressbar.setVisibility(View.GONE);
                        tvNoNetwork.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                StationResults results = new GsonBuilder().create().fromJson(json, StationResults.class);
                final List<Station> loaded = results.objects;
                // The channels are built in the same order as the radios so their indices match.
                // Both lists are swapped in on the main thread, where the clicks read them.
                final List<ChannelData> converted = new ArrayList<>();
                for (Station station : loaded) {
                    converted.add(NetworkUtils.toChannelData(station));

                }
                runOnScreen(new Runnable() {
                    @Override
                    public void run() {
                        radios = loaded;
                        channels = converted;
                        loadingProgressbar.setVisibility(View.GONE);
                        adapter.setChannels(channels);
                    }
                });
                // Closed after the parse and after the runnable is posted; the runnable itself
                // does not use the response.
                response.close();

            }
        });
    }

    /**
     * Runs the view update on the main thread, unless the user has left the screen before the
     * answer came.
     */
    private void runOnScreen(final Runnable update) {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) update.run();
            }
        });
    }

    @Override
    public void onRadioClick(View view, int position) {
        // Precondition: a load has finished, since rows exist only after setChannels, and position
        // is valid for both parallel lists. The chosen channel is upserted into the repository
        // before playback is requested.
        ChannelRepository.upsertListened(channels.get(position));
        Station station = radios.get(position);
        DebugLogger.error("Clicked on " + station.getTitle());

        Bundle bundle = new Bundle();
        // Playback metadata travels under stream_* keys. The station id is sent both as the int
        // stream_id and, as a string, as the first argument of the call below.
        bundle.putString("stream_url", station.getStreamUrl());
        bundle.putInt("stream_id", station.id);
        bundle.putString("stream_title", station.getTitle());
        bundle.putString("stream_location", station.getLocation());
        bundle.putString("stream_genre", station.getGenreText());
        bundle.putString("stream_artwork_url", station.getLogoUrl());

        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().playFromMediaId(station.id + "", bundle);
    }

    @Override
    public void onRadioFavoriteClick(View view, int position) {
        // Toggles the flag through the repository, then posts FavoriteChangedEvent; this
        // fragment's own subscriber receives it and re-submits channels so the row icons redraw.
        ChannelData station = channels.get(position);
        DebugLogger.error("genre: " + station.genre);
        ChannelRepository.toggleFavorite(station);

        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    /**
     * MAIN mode delivers on the main thread whatever thread posted the event, so the adapter can
     * be updated here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFavoriteIcon(FavoriteChangedEvent event) {
        // Before the first answer there is nothing to redraw.
        if (channels != null) adapter.setChannels(channels);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onViewCreated, so a recreated view registers anew.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }

    @Override
    public void onConnectivityChanged() {
        // On reconnect the message is hidden and a fresh load replaces both lists. On loss only
        // the adapter is emptied, while channels and radios keep their last values.
        if (NetworkUtils.isNetworkAvailable(getContext())){
            DebugLogger.error("Connected");
            tvNoNetwork.setVisibility(View.GONE);
            loadRecommendations();
        }else{
            DebugLogger.error("Not connected");
            adapter.setChannels(new ArrayList<ChannelData>());
            tvNoNetwork.setVisibility(View.VISIBLE);
        }
    }
}
