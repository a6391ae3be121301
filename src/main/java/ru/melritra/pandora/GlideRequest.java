/*
 * Request builder that keeps the GlideRequest type through chained calls. load, apply,
 * placeholder, downsample and clone are called on the superclass, and each result is cast back.
 * The one-letter methods a and b return a plain RequestBuilder and forward to load, apply and
 * copy.
 */
package ru.melritra.pandora;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Typed request builder that applies {@link GlideOptions}.
 */

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are created by GlideRequests in this package rather than by
     * outside callers.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    public RequestBuilder a(Object o) {
        return load(o);
    }

    public RequestBuilder a(String s) {
        return load(s);
    }

    public RequestBuilder a(BaseRequestOptions<?> requestOptions) {
        return apply(requestOptions);
    }


    /**
     * resourceId is used as the placeholder drawable resource for the request.
     */
    public GlideRequest<TranscodeType> withFlag(int resourceId) {
        // Glide 4.9's request builder holds its options itself, so the placeholder is set on it.
        return (GlideRequest<TranscodeType>) placeholder(resourceId);
    }

    /**
     * Sets the builder's downsample strategy, not a transition.
     */
    public GlideRequest<TranscodeType> withTransition(DownsampleStrategy transitionOptions) {
        return (GlideRequest<TranscodeType>) downsample(transitionOptions);
    }

    public RequestBuilder b() {
        return copy();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> copy() {
        // Calls super.clone rather than this.clone, because clone below delegates here and would
        // otherwise recurse.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public GlideRequest<TranscodeType> clone() {
        return copy();
    }

    // loads
    public GlideRequest<TranscodeType> load(Object o) { return (GlideRequest)super.load(o); }

    public GlideRequest<TranscodeType> load(String s) { return (GlideRequest)super.load(s); }

    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> object) { return (GlideRequest)super.apply(object); }

}
