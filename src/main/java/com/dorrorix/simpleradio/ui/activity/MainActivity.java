/*
 * Main screen with category tabs over a ViewPager, a navigation drawer and a mini player bar.
 * onCreate binds the views, fills the drawer, pages and toolbar, and applies custom fonts to the
 * tabs and menu entries. The media callbacks inherited from BaseMediaActivity then forward
 * station, track and playback changes to the mini player, which becomes visible once a station's
 * metadata arrives. Drawer items and the search menu item lead to sharing, rating, store and
 * search actions.
 */
package com.dorrorix.simpleradio.ui.activity;

import app.log.DebugLogger;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.adapter.CategoryPagerAdapter;
import com.dorrorix.simpleradio.common.CustomTypefaceSpan;
import com.dorrorix.simpleradio.ui.custom.MiniPlayer;
import com.dorrorix.simpleradio.util.FontLoader;

public class MainActivity extends BaseMediaActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These fields are not private because MainActivity_ViewBinding assigns them directly.
     */
    @BindView(R.id.tablayout)
    TabLayout mTablayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.layout_mini_player)
    MiniPlayer miniPlayer;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Has to come before any use of the annotated fields below; until then they are null.
        ButterKnife.bind(this);

        setupNavigationMenu();

        // Gives the mini player this activity before any media callback can reach it.
        miniPlayer.setActivity(this);

        CategoryPagerAdapter adapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTablayout.setupWithViewPager(mViewPager);
        // Keeps two pages on each side of the current one alive, so moving between nearby tabs
        // does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(2);
        //Set up the toolbar
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(mToolbar);
        // The navigation icon opens the drawer from the start edge.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        applyToolbarFont(mToolbar);
        // Runs after setupWithViewPager, so the tab views it walks already exist.
        setupTabTypeface();

        // Shows the rating dialog every time onCreate runs, passing 5; the drawer's rate item
        // passes 1.
        showRatingDialog(5);
        // Reports this screen name to the inherited analytics object.
        analytics.setCurrentScreen(this, "MainActivity", null /* class override */);


    }

    private void showRatingDialog(int starCount) {
        com.b.a.b_2 ratingDialog = new com.b.a.b_2.a_2(this)
                .c(getString(R.string.cancel))
                .b(getString(R.string.submit))
                .a(getString(R.string.rating_dialog_title))
                .b(R.color.black)
                .c(R.color.colorAccent)
                .a(starCount)
                .a();
        ratingDialog.setCanceledOnTouchOutside(false);
        ratingDialog.show();
    }


    /**
     * Walks the TabLayout's first child, whose children are the tab views, and sets the font on
     * each TextView found directly inside a tab. It depends on that nesting, and it loads the font
     * once for each text view.
     */
    public void setupTabTypeface() {

        ViewGroup vg = (ViewGroup) mTablayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(FontLoader.loadFont(this, "Montserrat-Medium.ttf"));
                }
            }
        }
    }

    /**
     * Shows the mini player with the metadata of the started station.
     */
    @Override
    public void onRadioStationChanged(MediaMetadataCompat metadata) {
        // Metadata is applied before the bar is made visible, so it never appears empty.
        miniPlayer.onMetadataChanged(metadata);
        miniPlayer.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onTrackChanged(MediaMetadataCompat metadata) {
        // Null metadata is ignored, so the last shown track stays.
        if (metadata != null)
            miniPlayer.onMetadataChanged(metadata);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        DebugLogger.error("onPlaybackStateChanged --> " + state);
        miniPlayer.onPlaybackStateChanged(state);
    }

    /**
     * Shows the mini player only if a station's metadata is present, but always passes on the
     * playback state, which may be null.
     */
    @Override
    public void onControllerReady(MediaControllerCompat controller) {
        // if there is a playing station, show controller.
        MediaMetadataCompat metadata = controller.getMetadata();
        if (metadata != null) {
            miniPlayer.onMetadataChanged(metadata);
            miniPlayer.setVisibility(View.VISIBLE);
        }
        // The state comes from the controller attached to this activity, not from the controller
        // argument.
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(this).getPlaybackState();
        miniPlayer.onPlaybackStateChanged(state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only search is handled here; every item, search included, still goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnectivityChanged() {
        miniPlayer.refreshSubtitle();
    }


    /**
     * Applies the regular font to each top-level item and to each entry of its submenu; items
     * without a submenu get only their own title restyled.
     */
    private void setupNavigationMenu() {
        navigationView.setNavigationItemSelectedListener(this);
        //Apply font to all items here:
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem);
                }
            }

            applyMenuFont(mi);
        }
    }

    private void applyMenuFont(MenuItem menuItem) {

        Typeface typeface = FontLoader.getTypeface(this, "Montserrat-Regular.ttf");
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        // The span covers the whole title, and SPAN_INCLUSIVE_INCLUSIVE extends it to text
        // inserted at either end.
        spanString.setSpan(new CustomTypefaceSpan("", typeface), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_remove_ad:
                removeAds();
                break;
            case R.id.menu_rate:
                showRatingDialog(1);
                break;
            case R.id.menu_share:
                shareApp();
                break;
            case R.id.menu_translate:
                translateApp();
                break;
            case R.id.menu_more_apps:
                openPlayStore();
                break;
        }

        // Returns true for every item, so the selection counts as handled even for ids not listed.
        return true;
    }

    private void shareApp() {
        // Any exception while building or starting the chooser is caught, and the user sees
        // nothing.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
            String shareMessage= "I am using this app. It is cool. Try to download it at this link: https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch(Exception e) {
        }
    }

    private void removeAds() {
    }

    private void translateApp() {

    }


    /**
     * A market URI needs an app that can handle it; when none is installed, startActivity throws
     * ActivityNotFoundException and a toast is shown instead.
     */
    public void openPlayStore() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("market://search?q=pub:SamplePublisher"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "Couldn't find PlayStore on your device", Toast.LENGTH_SHORT).show();
        }
    }
}
