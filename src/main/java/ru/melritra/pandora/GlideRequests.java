/*
 * Request manager that hands out GlideRequest builders and keeps its default options as
 * GlideOptions. The method as creates each builder from this manager's glide and context.
 * asBitmap, asDrawable and load cast the superclass result to the typed builder, and the
 * one-letter methods forward to these.
 */
package ru.melritra.pandora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates {@link GlideRequest} instances.
 */

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle requestTracker, RequestManagerTreeNode treeNode, Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    public RequestBuilder a(Class resourceClass) {
        return as(resourceClass);
    }

    public RequestBuilder a(String string) {
        return load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions defaultRequestOptions) {
        // Keeps the stored defaults a GlideOptions. An existing GlideOptions is used as is. A
        // plain RequestOptions, for example one with centerCrop, is applied onto a fresh
        // GlideOptions, which then carries centerCrop.
        if (defaultRequestOptions instanceof GlideOptions) {
            super.setRequestOptions((GlideOptions)defaultRequestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(defaultRequestOptions));
        }
    }

    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    public RequestBuilder f() {
        return asBitmap();
    }

    public RequestBuilder g() {
        return asDrawable();
    }

    /**
     * The cast throws ClassCastException unless the superclass builds this request through the
     * overridden as.
     */
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    // loads
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }
}
