/*
 * RequestManager subclass that hands out GlideRequestBuilder instances and stores its options as
 * GlideRequestOptions. as builds a builder from the inherited glide and context fields. asBitmap
 * and asDrawable reuse the superclass setup and cast its result, which succeeds only when that
 * setup went through the overridden as. setRequestOptions converts any options it receives to the
 * subclass.
 */
package com.dorrorix.simpleradio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passing this ties the new builder to this manager's lifecycle handling.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) (GlideRequestBuilder<?>) super.asBitmap();
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) (GlideRequestBuilder<?>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> loadString(String str) {
        return (GlideRequestBuilder<Drawable>) (GlideRequestBuilder<?>) super.load(str);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {

        // Options that are already GlideRequestOptions are stored as given. Any other
        // RequestOptions is merged into a new GlideRequestOptions through apply, so later casts to
        // the subclass hold.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }

    }
}
