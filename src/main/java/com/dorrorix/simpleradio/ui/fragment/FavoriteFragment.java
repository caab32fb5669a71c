/*
 * Shows the channels stored with IsFavorite set, newest AddedAt first, and keeps that list in step
 * with favorite changes. onCreateView binds the views, registers with the default EventBus, loads
 * the rows with an ActiveAndroid query and hands them to a RadioAdapter that calls back into this
 * fragment. A tap on a row records the channel as listened and asks the activity's media
 * controller to play it. A tap on the star toggles the favorite, reloads the rows and posts
 * FavoriteChangedEvent, which onUpdateFavorite here and other subscribers receive. While the list
 * is empty, the instruction layout with its search button is shown.
 */
package com.dorrorix.simpleradio.ui.fragment;

import app.log.DebugLogger;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.adapter.RadioAdapter;
import com.dorrorix.simpleradio.domain.db.ChannelData;
import com.dorrorix.simpleradio.domain.db.FavoriteChangedEvent;
import com.dorrorix.simpleradio.ui.activity.SearchActivity;
import com.dorrorix.simpleradio.util.ChannelRepository;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteFragment extends Fragment implements RadioAdapter.RadioActionListener {
    /**
     * Filled by ButterKnife.bind in onCreateView, and every id must exist in fragment_favorite
     * because each lookup is required.
     */
    @BindView(R.id.rv_search_result) RecyclerView recyclerView;
    @BindView(R.id.layout_instruction) RelativeLayout layoutInstruction;
    @BindView(R.id.tv_favorite_instruction) TextView tvInstruction;
    @BindView(R.id.btn_favorite) Button btnFavorite;

    /**
     * Rows from the most recent query. Positions passed back by the adapter index into this list,
     * so it must be the same list the adapter was last given.
     */
    private List<ChannelData> favorites;
    private RadioAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        ButterKnife.bind(this, rootView);
        // Registered here so FavoriteChangedEvent posts from other screens refresh this list. The
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Selects every ChannelData row whose IsFavorite column is true, newest AddedAt first.
        // execute runs the query synchronously on the calling thread.
        favorites = new Select().from(ChannelData.class).where("IsFavorite = ?", true).orderBy("AddedAt DESC")
                .execute();
        adapter = new RadioAdapter(favorites, getContext(), this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // An empty result swaps the list for the instruction layout; with one or more rows the
        // layout is removed with GONE so it takes no space.
        if (favorites.size() == 0) {
            layoutInstruction.setVisibility(View.VISIBLE);
        } else {
            layoutInstruction.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override public void onRadioClick(View view, int position) {
        // position comes from the adapter callback and indexes favorites as it was when the rows
        // were drawn.
        ChannelData clickedChannelData = favorites.get(position);
        ChannelRepository.upsertListened(clickedChannelData);
        DebugLogger.error("Clicked on " + clickedChannelData.title);
        Bundle bundle = new Bundle();
        bundle.putString("stream_url", clickedChannelData.streamUrl);
        bundle.putInt("stream_id", clickedChannelData.channelId);
        bundle.putString("stream_title", clickedChannelData.title);
        bundle.putString("stream_location", clickedChannelData.location);
        bundle.putString("stream_genre", clickedChannelData.genre);
        bundle.putString("stream_artwork_url", clickedChannelData.artworkUrl);
        // The media id is the channel id as a string, so channel 42 becomes "42", and the bundle
        // carries the stream details under the stream_* keys.
        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().playFromMediaId("" + clickedChannelData.channelId, bundle);
    }

    @Override public void onRadioFavoriteClick(View view, int position) {
        ChannelData clickedChannelData = favorites.get(position);
        ChannelRepository.toggleFavorite(clickedChannelData);
        // Reloaded after the toggle so a channel that stopped being a favorite drops out of the
        // list at once.
        favorites = new Select().from(ChannelData.class).where("IsFavorite = ?", true).execute();
        adapter.setChannels(favorites);
        if (favorites.size() == 0) {
            layoutInstruction.setVisibility(View.VISIBLE);
        } else {
            layoutInstruction.setVisibility(View.GONE);
        }
        // Posted on the main thread, so this fragment's own onUpdateFavorite also runs and queries
        // again with the AddedAt DESC order, as do other registered subscribers.
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    /**
     * Runs on the main thread for every FavoriteChangedEvent, including ones this fragment posts,
     * and repeats the query and the empty-state switch from onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onUpdateFavorite(FavoriteChangedEvent event) {
        favorites = new Select().from(ChannelData.class).where("IsFavorite = ?", true).orderBy("AddedAt DESC")
                .execute();
        adapter.setChannels(favorites);
        if (favorites.size() == 0) {
            layoutInstruction.setVisibility(View.VISIBLE);
        } else {
            layoutInstruction.setVisibility(View.GONE);
        }
    }

    /**
     * Reached through the button in the instruction layout, which the user sees while there are no
     * favorites.
     */
    @OnClick(R.id.btn_favorite) void goToSearch() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override public void onDestroyView() {
        // Unregistering here stops events from touching views that are about to be destroyed; it
        // must pair with the register call in onCreateView, or a recreated view would register
        // twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
