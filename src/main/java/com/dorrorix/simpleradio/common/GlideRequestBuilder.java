/*
 * RequestBuilder subclass whose methods only narrow return types, so chained calls keep the
 * GlideRequestBuilder type. Each method delegates to the superclass and casts the result.
 * GlideRequestManager.as creates these builders.
 */
package com.dorrorix.simpleradio.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions options) {
        // At runtime the cast succeeds only if the superclass returned a GlideRequestBuilder, such
        // as this object or a clone of it.
        return (GlideRequestBuilder<TranscodeType>) (GlideRequestBuilder<?>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) (GlideRequestBuilder<?>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String data) {
        // Calls the String overload of super.load, which the Object overload above does not
        // choose.
        return (GlideRequestBuilder<TranscodeType>) (GlideRequestBuilder<?>) super.load(data);
    }

    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) (GlideRequestBuilder<?>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // clone is sent to cloneRequest so both return the same narrowed type.
        return cloneRequest();
    }
}
