/*
 * Static entry point that fetches Glide's request manager for a context or an activity and casts
 * it to GlideRequests; the cast throws ClassCastException if Glide returns another RequestManager
 * type.
 */
package ru.melritra.pandora;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The entry point for accessing generated Glide APIs.
 */
public final class GlideApp {

    private GlideApp() {}

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
