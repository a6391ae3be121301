package ru.melritra.pandora;

import android.content.Context;

import unnamed.ej;
import unnamed.ep;
import unnamed.eq;
import unnamed.gb;
import unnamed.ma;

/**
 * Typed request builder that applies {@link GlideOptions}.
 */

public class GlideRequest<TranscodeType> extends ep<TranscodeType> implements Cloneable {
    GlideRequest(ej glide, eq requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    GlideRequest(Class<TranscodeType> transcodeClass, ep<?> other) {
        super(transcodeClass, other);
    }

    @Override
    public ep a(Object o) {
        return load(o);
    }

    @Override
    public ep a(String s) {
        return load(s);
    }

    @Override
    public ep a(ma requestOptions) {
        return apply(requestOptions);
    }


    public GlideRequest<TranscodeType> withFlag(int resourceId) {
        // Reuses the current options when they are already GlideOptions. Otherwise it wraps the
        // field b into a new GlideOptions before adding the placeholder.
        GlideOptions options = a() instanceof GlideOptions ? (GlideOptions)a() : new GlideOptions().apply(b);

        b = options.placeholder(resourceId);
        return this;
    }

    public GlideRequest<TranscodeType> withTransition(gb transitionOptions) {
        // Same wrapping as withFlag, applied to the transition options.
        GlideOptions options = a() instanceof GlideOptions ? (GlideOptions)a() : new GlideOptions().apply(b);

        b = options.transition(transitionOptions);
        return this;
    }

    /**
     * b is routed to copy so base-class clones come back as GlideRequest.
     */
    @Override
    public ep b() {
        return copy();
    }

    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> copy() {
        return (GlideRequest<TranscodeType>) super.b();
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    // loads
    public GlideRequest<TranscodeType> load(Object o) { return (GlideRequest)super.a(o); }

    public GlideRequest<TranscodeType> load(String s) { return (GlideRequest)super.a(s); }

    public GlideRequest<TranscodeType> apply(ma object) { return (GlideRequest)super.a(object); }

}
