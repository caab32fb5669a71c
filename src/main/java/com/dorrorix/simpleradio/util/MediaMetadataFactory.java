package com.dorrorix.simpleradio.util;

import android.support.v4.media.MediaMetadataCompat;

public class MediaMetadataFactory {

    public static MediaMetadataCompat buildMetadata(String key, String title, String subtitle, String GENRE, String URI, String ARTWORK_URI) {
        // Artwork is stored under the plain key "ARTWORK", not a standard metadata key, so readers
        // must use that exact string.
        return new MediaMetadataCompat.Builder().a(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, key)
                .a(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                .a(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                .a(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, URI)
                .a(MediaMetadataCompat.METADATA_KEY_GENRE, GENRE)
                .a("ARTWORK", ARTWORK_URI)
                .build();
    }


    /**
     * Copies every entry of the given metadata and adds title and artist, so station fields set
     * earlier are kept.
     */
    public static MediaMetadataCompat withTitleAndArtist(MediaMetadataCompat metadata, String title, String artist) {

        return new MediaMetadataCompat.Builder(metadata)
                .a(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .a(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .build();
    }

}
