/*
 * Runs the station search screen. onCreate binds the views, and then setupLists loads the listened
 * channels from the database, newest first, and samples the network state. onCreateOptionsMenu
 * wires the search field. When online, each change of its text calls searchRadios, which sends an
 * asynchronous index query and later fills the results list on the UI thread. The click callbacks
 * store the chosen row and ask the media session to play it with a bundle of stream details, while
 * the media callbacks keep the mini player current. setupLists must fill recentChannels before
 * onCreateOptionsMenu and onConnectivityChanged read its size.
 */
package com.dorrorix.simpleradio.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.IndexQuery;
import com.algolia.search.saas.Query;
import com.activeandroid.query.Select;
import com.google.gson.GsonBuilder;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.adapter.RadioAdapter;
import com.dorrorix.simpleradio.adapter.RecentAdapter;
import com.dorrorix.simpleradio.api.model.SearchResponse;
import com.dorrorix.simpleradio.api.model.Station;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.ui.custom.MiniPlayer;
import com.dorrorix.simpleradio.util.ChannelRepository;
import com.dorrorix.simpleradio.util.NetworkUtils;

import app.log.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Search screen showing live remote search results over a locally stored list of recently listened
 * channels, plus a mini player driven by the media session callbacks. The onRadio... click
 * callbacks index into the search lists, and the others index into the recent list.
 */
public class SearchActivity extends BaseMediaActivity implements
        RadioAdapter.RadioActionListener, RecentAdapter.RecentActionListener {

    /**
     * Each bound view is filled by ButterKnife.bind in onCreate, looking up the id named in the
     * annotation; none of them may be used before that call.
     */
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;

    @BindView(R.id.rv_recent)
    RecyclerView rvRecent;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.progressbar)
    ProgressBar loadingProgressBar;

    @BindView(R.id.tv_no_network)
    TextView tvNoNetwork;

    @BindView(R.id.tv_recent)
    TextView tvRecent;

    /**
     * Receives this activity in setupLists and is updated by the media session callbacks below.
     */
    @BindView(R.id.layout_mini_player)
    MiniPlayer miniPlayer;

    /**
     * Starts empty. searchRadios swaps its list twice per search: first for an empty list, then
     * for searchResults once the answer arrives.
     */
    private RadioAdapter searchAdapter;
    private RecentAdapter recentAdapter;
    /**
     * Raw hits of the latest accepted search, in the same order as searchResults, so one click
     * position picks the same station in both lists.
     */
    private List<Station> remoteChannels;
    /**
     * Listened rows, newest first. The list is reloaded in setupLists, when the query text becomes
     * empty, and after a recent item is clicked.
     */
    private List<ChannelData> recentChannels;
    /**
     * Rebuilt for each accepted answer on the completion thread, then handed to searchAdapter on
     * the UI thread.
     */
    private List<ChannelData> searchResults;
    /**
     * Assigned in onCreateOptionsMenu; the query listener reads it to hide the keyboard.
     */
    private SearchView searchView;
    /**
     * Sampled in setupLists and kept current by onConnectivityChanged; typing searches only while
     * it is true.
     */
    private boolean networkAvailable;
    /**
     * The text of the newest search. Answers to older searches are dropped.
     */
    private volatile String lastQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come after setContentView, because the required views are looked up in the
        // inflated layout and a missing one fails here.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        applyToolbarFont(toolbar);
        // Runs last, because it uses the bound views and the toolbar set up above.
        setupLists();
    }

    private void setupLists() {
        miniPlayer.setActivity(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvSearchResult.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSearchResult.getContext(),
                mLayoutManager.getOrientation());
        rvSearchResult.addItemDecoration(dividerItemDecoration);
        rvSearchResult.setHasFixedSize(true);
        // Empty at first; searchRadios supplies the real lists.
        searchAdapter = new RadioAdapter(new ArrayList(), getApplicationContext(), this);
        rvSearchResult.setAdapter(searchAdapter);
        // Stays hidden until the user types while online.
        rvSearchResult.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvRecent.setLayoutManager(linearLayoutManagerVertical);
        DividerItemDecoration recentDividerDecoration = new DividerItemDecoration(rvRecent.getContext(),
                mLayoutManager.getOrientation());
        rvRecent.addItemDecoration(recentDividerDecoration);
        rvRecent.setHasFixedSize(true);
        // Selects ChannelData rows whose IsListened is true, sorted by AddedAt descending;
        // onQueryTextChange and onItemClick repeat the same query.
        recentChannels = new Select().from(ChannelData.class)
                .where("IsListened = ?", true)
                .orderBy("AddedAt DESC")
                .execute();
        // The "recent" heading shows only when at least one listened row exists.
        if (recentChannels.size() > 0) {
            tvRecent.setVisibility(View.VISIBLE);
        } else {
            tvRecent.setVisibility(View.GONE);
        }
        recentAdapter = new RecentAdapter(recentChannels, getApplicationContext(), this);
        rvRecent.setAdapter(recentAdapter);
        // When offline, this step overrides the heading visibility set above and shows the
        // no-network notice instead of the recent list.
        networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!networkAvailable) {
            tvNoNetwork.setVisibility(View.VISIBLE);
            rvRecent.setVisibility(View.GONE);
            tvRecent.setVisibility(View.GONE);
        }
        // Reports this screen under the name SearchActivity.
        analytics.setCurrentScreen(this, "SearchActivity", null);
    }

    /**
     * Clears the visible results, shows the spinner and records queryText as lastQuery before
     * sending. For example, typing "ro" then "roc" sends two requests; if the "ro" answer arrives
     * second, it is dropped because lastQuery is already "roc".
     */
    private void searchRadios(String queryText) {
        searchAdapter.setChannels(new ArrayList());
        loadingProgressBar.setVisibility(View.VISIBLE);
        lastQuery = queryText;
        // A new client is built for every search.
        Client client = new Client("YOUR_APP_ID", "YOUR_API_KEY");
        List<IndexQuery> queries = new ArrayList<>();
        // Requests the first page, with up to 20 hits, from a single index.
        queries.add(new IndexQuery("radios_android_v3", new Query(queryText).setHitsPerPage(20).setPage(0)));

        client.multipleQueriesAsync(queries, Client.MultipleQueriesStrategy.NONE, new CompletionHandler() {
            @Override
            public void requestCompleted(JSONObject content, AlgoliaException error) {
                // A stale answer returns without touching any view; hiding the spinner is left to
                // the answer for lastQuery.
                if (!queryText.equals(lastQuery)) return;
                // On error a log line is written and the progress bar goes. The emptied list is
                // left as it is.
                if (error != null) {
                    DebugLogger.debug(error.getMessage());
                    SearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Parses the whole JSON answer into SearchResponse with Gson.
                    SearchResponse searchResponse = new GsonBuilder().create()
                            .fromJson(content.toString(), SearchResponse.class);

                    // Only one query was sent, so its hits sit in the first entry of results.
                    remoteChannels = searchResponse.results.get(0).hits;

                    searchResults = new ArrayList<>();

                    // Converting in order keeps searchResults aligned with remoteChannels position
                    // by position.
                    for (Station remoteChannel : remoteChannels) {
                        searchResults.add(NetworkUtils.toChannelData(remoteChannel));
                    }

                    DebugLogger.debug("Found: " + searchResults.size()
                            + " radio items");

                    // View and adapter changes are posted to the UI thread because this handler
                    // does its work through runOnUiThread, not on the view directly.
                    SearchActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressBar.setVisibility(View.GONE);
                            searchAdapter.setChannels(searchResults);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            // Lets the search field stretch across the whole toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
        }

        // Open the search field right away unless there is a long list of recent channels
        if (recentChannels.size() <= 7) {
            // For example, 7 recent rows open the field at once, while 8 leave it collapsed so the
            // recent list stays in view.
            searchItem.expandActionView();
        }

        // Opens the text input instead of showing only the search icon.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                NetworkUtils.hideKeyboard(getApplicationContext(), searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                rvRecent.setVisibility(View.GONE);
                tvRecent.setVisibility(View.GONE);

                if (networkAvailable) {
                    tvNoNetwork.setVisibility(View.GONE);
                    rvSearchResult.setVisibility(View.VISIBLE);
                    SearchActivity.this.searchRadios(query);
                } else {
                    tvNoNetwork.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.GONE);
                    rvSearchResult.setVisibility(View.GONE);
                }

                // Clearing the text still sends a search for the empty string above. This branch
                // then reloads the recent rows, hides the results list, and shows the recent list
                // again if it has rows.
                if (networkAvailable && query.length() == 0) {
                    recentChannels = new Select().from(ChannelData.class)
                            .where("IsListened = ?", true)
                            .orderBy("AddedAt DESC")
                            .execute();
                    recentAdapter.setChannels(recentChannels);
                    rvSearchResult.setVisibility(View.GONE);

                    if (recentChannels.size() > 0) {
                        tvRecent.setVisibility(View.VISIBLE);
                        rvRecent.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onRadioStationChanged(MediaMetadataCompat metadata) {
        miniPlayer.onMetadataChanged(metadata);
        miniPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTrackChanged(MediaMetadataCompat metadata) {
        DebugLogger.debug("onCurrentTrackChanged");
        if (metadata != null) {
            miniPlayer.onMetadataChanged(metadata);
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        miniPlayer.onPlaybackStateChanged(state);
    }

    @Override
    public void onControllerReady(MediaControllerCompat mediaController) {
        DebugLogger.debug("onSessionConnected");
        MediaMetadataCompat metadata = mediaController.getMetadata();
        if (metadata != null) {
            miniPlayer.onMetadataChanged(metadata);
        }
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(this).getPlaybackState();
        miniPlayer.onPlaybackStateChanged(state);
    }

    /**
     * Plays a search hit. The row is stored through upsertListened, then the stream details go to
     * the session.
     */
    @Override
    public void onRadioClick(View view, int position) {
        // The same position indexes searchResults and remoteChannels, which searchRadios keeps in
        // the same order.
        ChannelData channelData = searchResults.get(position);
        ChannelRepository.upsertListened(channelData);

        Station currentStation = remoteChannels.get(position);

        // The bundle keys match the ones onItemClick uses, so both paths hand the session the same
        // fields.
        Bundle bundle = new Bundle();
        bundle.putString("stream_url", currentStation.getStreamUrl());
        bundle.putInt("stream_id", currentStation.id);
        bundle.putString("stream_title", currentStation.getTitle());
        bundle.putString("stream_location", currentStation.getLocation());
        bundle.putString("stream_genre", currentStation.getGenreText());
        bundle.putString("stream_artwork_url", currentStation.getLogoUrl());

        // The media id is the station id turned into a string.
        MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId("" + currentStation.id, bundle);
    }

    @Override
    public void onRadioFavoriteClick(View view, int position) {
        // Posting FavoriteChangedEvent after the toggle lets subscribers reload their favorite
        // state.
        ChannelRepository.toggleFavorite(searchResults.get(position));
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stores the row through upsertListened and then reloads the list, so the recent order
        // reflects what was just saved.
        ChannelData channelData = recentChannels.get(position);
        ChannelRepository.upsertListened(channelData);
        recentChannels = new Select().from(ChannelData.class)
                .where("IsListened = ?", true)
                .orderBy("AddedAt DESC")
                .execute();
        recentAdapter.setChannels(recentChannels);

        Bundle bundle = new Bundle();
        bundle.putString("stream_url", channelData.streamUrl);
        // This time the stream details come from the stored row instead of from a search hit.
        bundle.putInt("stream_id", channelData.channelId);
        bundle.putString("stream_title", channelData.title);
        bundle.putString("stream_location", channelData.location);
        bundle.putString("stream_genre", channelData.genre);
        bundle.putString("stream_artwork_url", channelData.artworkUrl);

        MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId("" + channelData.channelId, bundle);
    }

    @Override
    public void onFavoriteClick(View view, int position) {
        // Looks up the stored row by ChannelId instead of using the list entry, then flips its
        // favorite flag and saves it.
        ChannelData channelData = new Select().from(ChannelData.class)
                .where("ChannelId = ?", recentChannels.get(position).channelId)
                .executeSingle();
        channelData.favorite = !channelData.favorite;
        channelData.save();
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    /**
     * Updates the views and networkAvailable, and with it whether typing searches.
     */
    @Override
    public void onConnectivityChanged() {
        // The mini player subtitle is refreshed first, whatever the new state is.
        miniPlayer.refreshSubtitle();

        boolean connected = NetworkUtils.isNetworkAvailable(getApplicationContext());
        networkAvailable = connected;

        if (!connected) {
            tvNoNetwork.setVisibility(View.VISIBLE);
            rvRecent.setVisibility(View.GONE);
            tvRecent.setVisibility(View.GONE);
        } else {
            tvNoNetwork.setVisibility(View.GONE);
            // Back online, the recent list returns only when it has rows.
            if (recentChannels.size() > 0) {
                tvRecent.setVisibility(View.VISIBLE);
                rvRecent.setVisibility(View.VISIBLE);
            }
        }
    }
}
