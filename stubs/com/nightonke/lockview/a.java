/*
 * Stand-in for the LockView library (not served by a registry): its theme helper, under the name
 * the app calls. a(attr, context) gives the resource id the current theme's attribute points at.
 */
package com.nightonke.lockview;

import android.content.Context;
import android.util.TypedValue;

public final class a {

    private a() {
    }

    public static int a(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
