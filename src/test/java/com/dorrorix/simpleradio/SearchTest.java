/*
 * Exercises SearchActivity against the replacement server: recents built from stored channels,
 * searching as the query is typed, playing a hit, and the offline notice. setUp starts the server
 * and binds the playback service before each test. The search view is looked up through the
 * toolbar's menu each time a test needs it.
 */
package com.dorrorix.simpleradio;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.activeandroid.query.Select;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.ui.activity.SearchActivity;
import com.dorrorix.simpleradio.util.ChannelRepository;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the search screen with its recents.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.bindService();
    }

    /**
     * The SearchView is the action view of the toolbar's search item.
     */
    private static SearchView searchView(SearchActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void searchesAsYouTypePlaysAHitAndShowsItFirstAmongRecents() throws Exception {
        // Eleven listened channels, one more than the recents list shows; the short pauses space
        // the inserts apart in time, and the last, Old 11, is expected first.
        for (int id = 1; id <= 11; id++) {
            ChannelRepository.upsertListened(TestHost.channel(id, "Old " + id, "Somewhere"));
            Thread.sleep(2);
        }
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestHost.idle();
        final RecyclerView results = activity.findViewById(R.id.rv_search_result);
        RecyclerView recents = activity.findViewById(R.id.rv_recent);
        assertEquals("at most 10 recents", 10, recents.getAdapter().getItemCount());
        assertEquals("Old 11", TestHost.rowName(recents, 0));

        // Passing false sets the text without submitting it, so the search must start from the
        // text change alone, showing the progress bar at once.
        searchView(activity).setQuery("chicago JAZZ", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() > 0;
            }
        });
        // Exactly one station, Jazz Nights, is expected to match both words, with JAZZ typed in
        // capitals.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals("Jazz Nights", TestHost.rowName(results, 0));

        TestHost.row(results, 0).performClick();
        FavoritesTest.awaitPlaying(activity, "102");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_mini_player).getVisibility());

        // An empty query hides the results and shows the recents again, now led by the station
        // just played.
        searchView(activity).setQuery("", false);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, recents.getVisibility());
        assertEquals("Jazz Nights", TestHost.rowName(recents, 0));

        // The heart in a recents row writes the favourite flag to the stored channel 102.
        TestHost.row(recents, 0).findViewById(R.id.iv_favorite).performClick();
        assertTrue(new Select().from(ChannelData.class).where("ChannelId = ?", 102).executeSingle().favorite);
    }

    @Test
    public void offlineShowsTheNoticeInsteadOfSearching() {
        // Offline, typing a query must show the notice and keep the results list hidden.
        TestHost.setNetwork(false);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TestHost.idle();
        searchView(activity).setQuery("jazz", false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_network).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_search_result).getVisibility());
    }
}
