/*
 * Shows recent ChannelData in a RecyclerView, each row with a logo, name and favorite heart,
 * capped at ten rows. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder,
 * which reads the favorite state from the database. The holder takes clicks on both the row and
 * the heart and reports them through RecentActionListener with the adapter position; a heart click
 * first flips the icon and shows a Snackbar. setChannels swaps the list and redraws every row.
 */
package com.dorrorix.simpleradio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.domain.db.ChannelData;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    private List<ChannelData> channels;
    private Context context;
    /**
     * Called from onClick without a null check, so it must be supplied through the constructor.
     */
    private RecentActionListener listener;

    public interface RecentActionListener {
        void onItemClick(View view, int position);
        void onFavoriteClick(View view, int position);
    }

    public RecentAdapter(List<ChannelData> channels, Context context, RecentActionListener listener) {
        this.channels = channels;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list reference instead of a copy and redraws all rows.
     */
    public void setChannels(List<ChannelData> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.recent_item, parent, false);
        return new RecentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        ChannelData channel = channels.get(position);

        // The heart state comes from the database: favorite only if a stored ChannelData with this
        // ChannelId has IsFavorite true, checked on every bind.
        if (new Select()
                .from(ChannelData.class)
                .where("ChannelId = ?", channel.channelId)
                .where("IsFavorite = ?", true)
                .exists()) {
            // The selected flag must match the icon because onClick toggles from isSelected.
            holder.ivFavorite.setSelected(true);
            holder.ivFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
        } else {
            holder.ivFavorite.setSelected(false);
            holder.ivFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp_vector);
        }
        Glide.with(context)
                .load(channel.artworkUrl)
                .into(holder.ivLogo);
        holder.tvName.setText(channel.name);
        holder.tvName.setTextColor(Color.BLACK);
    }

    /**
     * With 25 channels this returns 10, so only positions 0 to 9 are bound; with 4 channels it
     * returns 4.
     */
    @Override
    public int getItemCount() {
        // Show at most 10 recent channels
        return channels.size() <= 10 ? channels.size() : 10;
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.iv_favorite)
        ImageView ivFavorite;
        @BindView(R.id.tv_name)
        TextView tvName;

        public RecentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            // One listener serves both the row and the heart; onClick tells them apart by the
            // clicked view.
            ivFavorite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                listener.onItemClick(v, getAdapterPosition());
            }
            else if (v == ivFavorite) {
                // Only the view state flips here; the next bind resets it from the database.
                ivFavorite.setSelected(!ivFavorite.isSelected());
                if (ivFavorite.isSelected()) {
                    ivFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                    Snackbar.make(itemView, tvName.getText() + " " + context.getString(R.string.add_to_favorite), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    ivFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp_vector);
                    Snackbar.make(itemView, tvName.getText() + " " + context.getString(R.string.remove_from_favorite), Snackbar.LENGTH_SHORT).show();
                }
                // The listener runs after the icon change, so v already carries the new selected
                // state.
                listener.onFavoriteClick(v, getAdapterPosition());
            }
        }
    }
}
