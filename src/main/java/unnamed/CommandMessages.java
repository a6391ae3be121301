/*
 * Turns a command id and an optional error id into user-facing text by building a string resource
 * name and looking it up at runtime; getMessage only forwards to getCommandMessage.
 */
package unnamed;

import android.content.Context;

import timber.log.Timber;

public class CommandMessages {
    public static String getCommandMessage(Integer commandId, Integer errorId, Context context) {
        try {
            if (errorId != null) {
                // Command 3 with error 2 looks up command_3_2_error_message; an id of 0 means no
                // such resource, and the method then returns null.
                int stringId = context.getResources().getIdentifier(String.format("command_%d_%d_error_message", commandId, errorId), "string", context.getPackageName());
                if (stringId > 0) {
                    return context.getString(stringId);
                }
            } else {
                return String.format(context.getString(2131820776), context.getString(context.getResources().getIdentifier(String.format("command_%d_title", commandId), "string", context.getPackageName())));
            }
        } catch (Exception ex) {
            Timber.e(ex);
            // Reached when the title resource is also missing: getString(0) throws, and this
            // generic message is returned instead.
            return context.getString(2131820777);
        }
        return null;
    }
    public static String getMessage(Integer commandId, Integer errorId, Context context) { return getCommandMessage(commandId, errorId, context); }
}
