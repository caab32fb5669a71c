/*
 * Each test starts the server, binds the playback service and builds MainActivity, then idles. The
 * tests cover the three tabs, the toolbar title, the hidden mini player and the rating dialog
 * shown at start. They also check that the toolbar's button opens the drawer, that the search
 * action starts SearchActivity, and what the drawer's rate, share and more-apps items do. One test
 * rebuilds every fragment's view and checks that the favorites list still updates afterwards.
 */
package com.dorrorix.simpleradio;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.ui.activity.SearchActivity;
import com.dorrorix.simpleradio.ui.fragment.FavoriteFragment;
import com.dorrorix.simpleradio.util.ChannelRepository;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 and 3: the main screen with its tabs, toolbar, rating dialog, search action and drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.bindService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
    }

    @Test
    public void showsTabsToolbarAndRatingDialog() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Tab order is fixed: Favorites, then Location, then Recommended.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Favorites", tabs.getTabAt(0).getText().toString());
        assertEquals("Location", tabs.getTabAt(1).getText().toString());
        assertEquals("Recommended", tabs.getTabAt(2).getText().toString());
        assertEquals("Simple Radio", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Nothing has been played in this test, so the mini player must be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_mini_player).getVisibility());
        Dialog rating = ShadowDialog.getLatestDialog();
        // The latest dialog must be the rating dialog and must be showing; it is identified only
        // by its class.
        assertTrue(rating instanceof com.b.a.b_2 && rating.isShowing());

        // A one-element array lets the anonymous listener write the latest drawer state.
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, including its navigation button. A drawer
        // in STATE_SETTLING shows that opening has begun.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals("the drawer starts opening", DrawerLayout.STATE_SETTLING, drawerState[0]);

        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsKeepTheirListsWhenTheirViewsAreRecreated() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Iterates over a copy of the fragment list, so the transactions cannot change the list
        // being walked. Each detach and attach with commitNow destroys and rebuilds a fragment's
        // view while keeping the same fragment.
        for (Fragment fragment : new ArrayList<>(manager.getFragments())) {
            manager.beginTransaction().detach(fragment).commitNow();
            manager.beginTransaction().attach(fragment).commitNow();
        }
        // Toggling the favorite and posting FavoriteChangedEvent after the rebuild means row 0
        // reads "Hits" only if the fragment fills its new view.
        ChannelRepository.toggleFavorite(TestHost.channel(101, "Hits", "Springfield"));
        EventBus.getDefault().post(new FavoriteChangedEvent());
        TestHost.idle();
        View favorites = FavoritesTest.fragment(activity, FavoriteFragment.class).getView();
        assertEquals("Hits", TestHost.rowName((RecyclerView) favorites.findViewById(R.id.rv_search_result), 0));
    }

    @Test
    public void drawerRatesSharesAndLooksForMoreApps() {
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        Dialog first = ShadowDialog.getLatestDialog();
        // The rate item must show a new dialog, checked by identity against the one shown at
        // start.
        drawer.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        drawer.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share item starts a chooser. The wrapped intent's EXTRA_TEXT must begin with the
        // app's share sentence.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am using this app."));

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent. The more-apps item must then fall back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer.getMenu().performIdentifierAction(R.id.menu_more_apps, 0);
        assertEquals("Couldn't find PlayStore on your device", ShadowToast.getTextOfLatestToast());
    }
}
