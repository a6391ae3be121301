package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served): crash reports and their keys go to the log.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void setBool(String key, boolean value) { Log.i(TAG, key + "=" + value); }
    public static void setString(String key, String value) { Log.i(TAG, key + "=" + value); }
    public static void logException(Throwable throwable) { Log.e(TAG, "reported", throwable); }
}
