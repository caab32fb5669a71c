/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): no renderer is rebuilt. */
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
