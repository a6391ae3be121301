/*
 * RequestOptions subclass that lets option chains keep the GlideOptions type. Each typed method
 * calls the matching superclass method and casts the result back. Several are renamed: option sets
 * the signature, transition sets the downsample strategy, decodeType sets decode and setFlag sets
 * onlyRetrieveFromCache. The one-letter methods a, b, d, e, f, g and h return plain RequestOptions
 * and only forward to those typed methods.
 */
package ru.melritra.pandora;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The Extensions base
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {

    public final GlideOptions copy() {
        return (GlideOptions)super.clone();
    }

    /**
     * If the superclass applies later changes to clone() on an auto-cloned object, it reaches this
     * class's clone, which returns a GlideOptions, so the casts in the typed methods still hold.
     */
    public final GlideOptions autoClone() {
        return (GlideOptions)super.autoClone();
    }

    /**
     * In Glide, a locked options object throws on any further change unless autoClone was set
     * first.
     */
    public final GlideOptions lock() {
        return (GlideOptions)super.lock();
    }

    public final GlideOptions withCenterCrop() {
        return (GlideOptions)super.centerCrop();
    }

    public final GlideOptions withFitCenter() {
        return (GlideOptions)super.fitCenter();
    }

    public final GlideOptions withCircleCrop() {
        return (GlideOptions)super.circleCrop();
    }

    public RequestOptions a() {
        return copy();
    }

    /**
     * Forwards to sizeMultiplier. For example, 0.5f asks Glide for half the target size; Glide
     * rejects values below 0 or above 1.
     */
    public RequestOptions a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    public RequestOptions a(int resourceId) {
        return placeholder(resourceId);
    }

    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    public RequestOptions a(Option option, Object value) {
        return set(option, value);
    }

    public RequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    public RequestOptions a(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    public RequestOptions a(BaseRequestOptions<?> options) {
        return apply(options);
    }

    /**
     * Forwards to skipMemoryCache; true makes requests with these options bypass the memory cache.
     */
    public RequestOptions a(boolean skip) {
        return skipMemoryCache(skip);
    }

    public RequestOptions b(Key option) {
        return option(option);
    }

    /**
     * The path runs through transition to downsample, so the argument sets a DownsampleStrategy,
     * not a transition.
     */
    public RequestOptions b(DownsampleStrategy transitionOptions) {
        return transition(transitionOptions);
    }

    public RequestOptions b(Class decodeType) {
        return decodeType(decodeType);
    }

    /**
     * The path runs through setFlag to onlyRetrieveFromCache. With true, loads come only from
     * cache and fail when nothing is cached.
     */
    public RequestOptions b(boolean flag) {
        return setFlag(flag);
    }

    public final GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions)super.placeholder(resourceId);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions)super.set(option, value);
    }

    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions)super.transform(transformation);
    }

    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions)super.diskCacheStrategy(strategy);
    }

    public final GlideOptions priority(Priority priority) {
        return (GlideOptions)super.priority(priority);
    }

    public final GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions)super.apply(options);
    }

    public final GlideOptions option(Key option) {
        return (GlideOptions)super.signature(option);
    }

    public final GlideOptions transition(DownsampleStrategy transitionOptions) {
        return (GlideOptions)super.downsample(transitionOptions);
    }

    public final GlideOptions decodeType(Class<?> decodeType) {
        return (GlideOptions)super.decode(decodeType);
    }

    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions)super.skipMemoryCache(skip);
    }

    public final GlideOptions setFlag(boolean flag) {
        return (GlideOptions)super.onlyRetrieveFromCache(flag);
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public GlideOptions clone() {
        // copy calls super.clone directly rather than this.clone, which keeps the clone-to-copy
        // delegation from recursing without end.
        return copy();
    }

    public RequestOptions d() {
        return autoClone();
    }

    public RequestOptions e() {
        return lock();
    }

    public RequestOptions f() {
        return withCenterCrop();
    }

    public RequestOptions g() {
        return withFitCenter();
    }

    public RequestOptions h() {
        return withCircleCrop();
    }

}
