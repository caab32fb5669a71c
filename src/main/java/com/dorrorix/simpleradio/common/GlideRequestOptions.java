package com.dorrorix.simpleradio.common;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c.h;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Gives each option a readable name that returns GlideRequestOptions, so chained calls keep this
 * type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    public final GlideRequestOptions sizeMultiplier(float value) {
        // Named methods call super directly. Calling the overrides below would recurse without
        // end, because those overrides forward back here.
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.a(skip);
    }

    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions priority(Priority value) {
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions dontTransform(boolean isRequired) {
        return (GlideRequestOptions) super.b(isRequired);
    }

    public final GlideRequestOptions overrideSize(int _outWidth, int height) {
        return (GlideRequestOptions) super.a(_outWidth, height);
    }

    public final GlideRequestOptions useOptions(h option) {
        return (GlideRequestOptions) super.b(option);
    }

    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.a();
    }

    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions decodeType(Class<?> value) {
        return (GlideRequestOptions) super.b(value);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions noTransformation() {
        return (GlideRequestOptions) super.h();
    }

    /**
     * The short-named overrides forward to the named methods, so calls made through the
     * RequestOptions API also return this type.
     */
    @Override
    public RequestOptions a() {
        return copy();
    }

    @Override
    public RequestOptions a(float value) {
        return sizeMultiplier(value);
    }

    @Override
    public RequestOptions a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions a(Priority value) {
        return priority(value);
    }

    @Override
    public RequestOptions b(boolean isRequired) {
        return dontTransform(isRequired);
    }

    @Override
    public RequestOptions a(int _outWidth, int height) {
        return overrideSize(_outWidth, height);
    }

    @Override
    public RequestOptions b(h option) {
        return useOptions(option);
    }

    /**
     * Cloning goes through copy, so a clone is a GlideRequestOptions too.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public <T> RequestOptions a(Option<T> option, T value) {
        return set(option, value);
    }

    @Override
    public RequestOptions b(Class value) {
        return decodeType(value);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions d() {
        return centerCrop();
    }

    @Override
    public RequestOptions e() {
        return fitCenter();
    }

    @Override
    public RequestOptions f() {
        return centerInside();
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions g() {
        return circleCrop();
    }

    @Override
    public RequestOptions h() {
        return noTransformation();
    }

}
