/* Stand-in for ExoPlayer 2.x (not served in a version these calls fit): no renderer is rebuilt. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
