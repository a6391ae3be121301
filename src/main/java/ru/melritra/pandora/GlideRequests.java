package ru.melritra.pandora;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import unnamed.ej;
import unnamed.ep;
import unnamed.eq;
import unnamed.lb;
import unnamed.lg;
import unnamed.ma;

/**
 * Request manager that creates {@link GlideRequest} instances.
 */

public class GlideRequests extends eq {
    public GlideRequests(ej glide, lb requestTracker, lg treeNode, Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    @Override
    public ep a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public ep a(String string) {
        return load(string);
    }

    /**
     * Default options are always stored as GlideOptions; other types are converted through apply,
     * so later typed casts hold.
     */
    @Override
    protected void a(ma defaultRequestOptions) {
        if (defaultRequestOptions instanceof GlideOptions) {
            super.a((GlideOptions)defaultRequestOptions);
        } else {
            super.a(new GlideOptions().apply(defaultRequestOptions));
        }
    }

    /**
     * The field a is passed as the Glide instance and b as the context, matching the GlideRequest
     * constructor order.
     */
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequest<ResourceType>(a, this, resourceClass, b);
    }

    @Override
    public ep f() {
        return asBitmap();
    }

    @Override
    public ep g() {
        return asDrawable();
    }

    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.f();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.g();
    }

    // loads
    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }
}
