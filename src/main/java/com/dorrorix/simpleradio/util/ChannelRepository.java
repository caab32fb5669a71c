package com.dorrorix.simpleradio.util;

import com.activeandroid.query.Select;
import com.dorrorix.simpleradio.domain.db.ChannelData;

/**
 * Keeps one row per ChannelId. Both methods copy every field of the given data into a new row only
 * when no row with that id exists yet.
 */
public class ChannelRepository {

    /**
     * An existing row keeps its stored name, URL and other fields, and only listened and addedAt
     * change, so the played channel comes first among the recents.
     */
    public static void upsertListened(ChannelData data) {
        if (new Select().from(ChannelData.class).where("ChannelId = ?", data.channelId).exists()) {
            // The row is read again after exists(), so the query by ChannelId runs twice.
            ChannelData entry = new Select().from(ChannelData.class).where("ChannelId = ?", data.channelId).executeSingle();
            entry.listened = true;
            entry.addedAt = System.currentTimeMillis();
            entry.save();
        } else {
            ChannelData entry = new ChannelData();
            entry.channelId = data.channelId;
            entry.name = data.name;
            entry.title = data.title;
            entry.description = data.description;
            entry.streamUrl = data.streamUrl;
            entry.addedAt = System.currentTimeMillis();
            entry.genre = data.genre;
            entry.location = data.location;
            entry.artworkUrl = data.artworkUrl;
            entry.listened = true;
            entry.save();
        }
    }

    /**
     * Flips favorite on an existing row. A new row is created already favorite, so the first call
     * for an unknown channel always ends favorite.
     */
    public static void toggleFavorite(ChannelData data) {
        if (new Select().from(ChannelData.class).where("ChannelId = ?", data.channelId).exists()) {
            ChannelData entry = new Select().from(ChannelData.class).where("ChannelId = ?", data.channelId).executeSingle();
            entry.favorite = !entry.favorite;
            entry.addedAt = System.currentTimeMillis();
            entry.save();
        } else {
            ChannelData entry = new ChannelData();
            entry.channelId = data.channelId;
            entry.name = data.name;
            entry.title = data.title;
            entry.description = data.description;
            entry.streamUrl = data.streamUrl;
            entry.addedAt = System.currentTimeMillis();
            entry.genre = data.genre;
            entry.location = data.location;
            entry.artworkUrl = data.artworkUrl;
            entry.favorite = true;
            entry.save();
        }
    }
}
