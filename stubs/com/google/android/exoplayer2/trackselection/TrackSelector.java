/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): a stream has one track here. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
