/*
 * Shows a list of ChannelData in a RecyclerView, each row with a logo, name, location and a
 * favorite heart. onCreateViewHolder inflates a row, and the holder binds its views and takes
 * clicks on both the row and the heart. onBindViewHolder fills the row and reads the favorite
 * state from the database. Clicks go back through RadioActionListener with the adapter position; a
 * heart click first flips the icon and shows a Snackbar. setChannels swaps the whole list and
 * redraws every row.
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
import com.dorrorix.simpleradio.util.FontLoader;
import com.dorrorix.simpleradio.domain.db.ChannelData;

import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {

    private List<ChannelData> channels;
    private Context context;
    /**
     * Called from onClick without a null check, so it has to be set before any row can be clicked.
     */
    private RadioActionListener listener;

    public void setListener(RadioActionListener listener) {
        this.listener = listener;
    }

    public interface RadioActionListener {
        void onRadioClick(View view, int position);
        void onRadioFavoriteClick(View view, int position);
    }

    public RadioAdapter(List<ChannelData> channels, Context context, RadioActionListener listener) {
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
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.radio_item, parent, false);
        return new RadioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        ChannelData channel = channels.get(position);

        // The heart state comes from the database, not from the list item: a row shows as favorite
        // only if a stored ChannelData with the same ChannelId has IsFavorite true. The query runs
        // on every bind.
        if (new Select()
                .from(ChannelData.class)
                .where("ChannelId = ?", channel.channelId)
                .where("IsFavorite = ?", true)
                .exists()) {
            // The selected flag is set together with the icon because onClick toggles from
            // isSelected, so the two must agree.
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
        holder.tvLocation.setText(channel.location);
        holder.tvLocation.setTextColor(Color.BLACK);
        // The font is loaded through FontLoader on every bind, not once per holder.
        holder.tvName.setTypeface(FontLoader.loadFont(context, "Montserrat-Medium.ttf"));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * An inner class so that onClick can reach the adapter's listener and context.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.iv_favorite)
        ImageView ivFavorite;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_location)
        TextView tvLocation;

        public RadioViewHolder(View itemView) {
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
                // getAdapterPosition gives RecyclerView.NO_POSITION when the row no longer has a
                // position, and that value is passed on as is.
                listener.onRadioClick(v, getAdapterPosition());
            }
            else if (v == ivFavorite) {
                // Only the view state is flipped here; the next bind resets the heart from the
                // database.
                ivFavorite.setSelected(!ivFavorite.isSelected());
                if (ivFavorite.isSelected()) {
                    ivFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                    Snackbar.make(itemView, tvName.getText() + " " + context.getString(R.string.add_to_favorite), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    ivFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp_vector);
                    Snackbar.make(itemView, tvName.getText() + " " + context.getString(R.string.remove_from_favorite), Snackbar.LENGTH_SHORT).show();
                }
                // The listener runs after the icon change, so v already shows the new selected
                // state.
                listener.onRadioFavoriteClick(v, getAdapterPosition());
            }
        }
    }
}
