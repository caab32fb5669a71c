package com.dorrorix.simpleradio.util;

import android.support.v4.media.MediaMetadataCompat;

public class MediaMetadataFactory {

    public static MediaMetadataCompat buildMetadata(String key, String title, String subtitle, String genre, String uri, String artworkUri) {
        // Artwork is stored under the plain key "ARTWORK", which the player screen reads, and as the
        // display icon URI, which the description hands to the notification.
        return new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, key)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putString("ARTWORK", artworkUri)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artworkUri)
                .build();
    }


    /**
     * Copies every entry of the given metadata and adds title and artist, so station fields set
     * earlier are kept.
     */
    public static MediaMetadataCompat withTitleAndArtist(MediaMetadataCompat metadata, String title, String artist) {

        return new MediaMetadataCompat.Builder(metadata)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .build();
    }

}
