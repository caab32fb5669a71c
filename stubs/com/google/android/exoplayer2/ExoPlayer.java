/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): a player that plays a prepared media source. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
