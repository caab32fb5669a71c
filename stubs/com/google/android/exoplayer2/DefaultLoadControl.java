/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): the player reads as fast as the source gives. */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
