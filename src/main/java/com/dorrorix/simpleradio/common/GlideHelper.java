/*
 * Returns Glide's request manager for a context cast to the app's GlideRequestManager. The cast
 * throws ClassCastException unless Glide supplies that subclass.
 */
package com.dorrorix.simpleradio.common;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }
}
