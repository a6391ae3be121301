package unnamed;

import android.content.Context;

/**
 * Strings looked up by a resource name that is built at run time, such as
 * "command_%d_button_title" or a server's error key.
 */
public class LocalizedStrings {

    /**
     * The string whose resource name is the formatted key; the key itself when there is none.
     */
    public static String getFormattedString(String format, Object[] params, Context context) {
        return localize(String.format(format, params), context);
    }

    /**
     * The string resource named by the key; the key itself (or null) when there is none.
     */
    public static String localize(String key, Context context) {
        if (key == null || key.isEmpty()) return key;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
