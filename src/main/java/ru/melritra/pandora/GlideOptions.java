package ru.melritra.pandora;

import android.graphics.Bitmap;

import com.bumptech.glide.load.l;

import unnamed.en;
import unnamed.gb;
import unnamed.jh;
import unnamed.ma;

/**
 * The Extensions base
 */
@SuppressWarnings("unused")
public final class GlideOptions extends ma implements Cloneable {

    /**
     * Each typed method casts the base result, which holds only while the base returns this
     * instance or a GlideOptions copy.
     */
    public final GlideOptions copy() {
        return (GlideOptions)super.a();
    }

    public final GlideOptions autoClone() {
        return (GlideOptions)super.d();
    }

    public final GlideOptions lock() {
        return (GlideOptions)super.e();
    }

    public final GlideOptions withCenterCrop() {
        return (GlideOptions)super.f();
    }

    public final GlideOptions withFitCenter() {
        return (GlideOptions)super.g();
    }

    public final GlideOptions withCircleCrop() {
        return (GlideOptions)super.h();
    }

    /**
     * The overrides of the base methods route to the typed methods, so chained calls keep the
     * GlideOptions type whichever name is used.
     */
    @Override
    public ma a() {
        return copy();
    }

    @Override
    public ma a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ma a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public ma a(int width, int height) {
        return override(width, height);
    }

    @Override
    public ma a(com.bumptech.glide.load.h option, Object value) {
        return set(option, value);
    }

    @Override
    public ma a(l transformation) {
        return transform(transformation);
    }

    @Override
    public ma a(en strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public ma a(jh priority) {
        return priority(priority);
    }

    @Override
    public ma a(ma options) {
        return apply(options);
    }

    @Override
    public ma a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public ma b(com.bumptech.glide.load.g option) {
        return option(option);
    }

    @Override
    public ma b(gb transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public ma b(Class decodeType) {
        return decodeType(decodeType);
    }

    @Override
    public ma b(boolean flag) {
        return setFlag(flag);
    }

    public final GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions)super.a(sizeMultiplier);
    }

    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions)super.a(resourceId);
    }

    public final GlideOptions override(int width, int height) {
        return (GlideOptions)super.a(width, height);
    }

    public final <T> GlideOptions set(com.bumptech.glide.load.h<T> option, T value) {
        return (GlideOptions)super.a(option, value);
    }

    public final GlideOptions transform(l<Bitmap> transformation) {
        return (GlideOptions)super.a(transformation);
    }

    public final GlideOptions diskCacheStrategy(en strategy) {
        return (GlideOptions)super.a(strategy);
    }

    public final GlideOptions priority(jh priority) {
        return (GlideOptions)super.a(priority);
    }

    public final GlideOptions apply(ma options) {
        return (GlideOptions)super.a(options);
    }

    public final GlideOptions option(com.bumptech.glide.load.g option) {
        return (GlideOptions)super.b(option);
    }

    public final GlideOptions transition(gb transitionOptions) {
        return (GlideOptions)super.b(transitionOptions);
    }

    public final GlideOptions decodeType(Class<?> decodeType) {
        return (GlideOptions)super.b(decodeType);
    }

    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions)super.a(skip);
    }

    public final GlideOptions setFlag(boolean flag) {
        return (GlideOptions)super.b(flag);
    }

    /**
     * clone delegates to copy instead of Object.clone, so the copy goes through the base copying
     * logic.
     */
    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public ma d() {
        return autoClone();
    }

    @Override
    public ma e() {
        return lock();
    }

    @Override
    public ma f() {
        return withCenterCrop();
    }

    @Override
    public ma g() {
        return withFitCenter();
    }

    @Override
    public ma h() {
        return withCircleCrop();
    }

}
