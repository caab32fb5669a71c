/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): media the player prepares. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
