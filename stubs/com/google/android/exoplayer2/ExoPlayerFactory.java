/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): builds the plain player. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                              LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
