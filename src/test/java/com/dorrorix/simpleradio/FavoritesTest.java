package com.dorrorix.simpleradio;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.activeandroid.query.Select;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.ui.activity.MainActivity;
import com.dorrorix.simpleradio.ui.activity.SearchActivity;
import com.dorrorix.simpleradio.ui.fragment.FavoriteFragment;
import com.dorrorix.simpleradio.util.ChannelRepository;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the favorites tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        TestHost.bindService();
    }

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    static void awaitController(final MainActivity activity) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MediaControllerCompat.getMediaController(activity) != null;
            }
        });
    }

    static void awaitPlaying(final Activity activity, final String mediaId) throws Exception {
        TestHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MediaMetadataCompat metadata = MediaControllerCompat.getMediaController(activity).getMetadata();
                return metadata != null && mediaId.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            }
        });
    }

    @Test
    public void emptyShowsInstructionWhoseButtonOpensSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = fragment(activity, FavoriteFragment.class).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_instruction).getVisibility());
        TestHost.click(root.findViewById(R.id.btn_favorite));
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsFavoritesNewestFirstPlaysAndUnhearts() throws Exception {
        ChannelRepository.toggleFavorite(TestHost.channel(101, "Hits", "Springfield"));
        Thread.sleep(5);
        ChannelRepository.toggleFavorite(TestHost.channel(102, "Jazz Nights", "Chicago"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitController(activity);
        View root = fragment(activity, FavoriteFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.rv_search_result);
        assertEquals(View.GONE, root.findViewById(R.id.layout_instruction).getVisibility());
        assertEquals("Jazz Nights", TestHost.rowName(list, 0));
        assertEquals("Hits", TestHost.rowName(list, 1));

        TestHost.row(list, 0).performClick();
        awaitPlaying(activity, "102");
        assertTrue(new Select().from(ChannelData.class).where("ChannelId = ?", 102).executeSingle().listened);

        TestHost.row(list, 0).findViewById(R.id.iv_favorite).performClick();
        TestHost.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hits", TestHost.rowName(list, 0));
    }
}
