/*
 * Delivers a broadcast intent: from API level 24 it finds every receiver that matches the intent
 * and sends each one an explicit copy, while older versions send the intent unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;

public abstract class BroadcastUtils {
    /**
     * На Android 7 и выше отправляет broadcast явно каждому найденному получателю
     */
    public static void sendBroadcastCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            Intent widgetUpdateIntent = new Intent(intent);
            PackageManager packageManager = context.getPackageManager();
            // If no receiver matches, the loop sends nothing, so on API 24 and above the broadcast
            // is not delivered at all.
            List<ResolveInfo> broadcastReceivers = packageManager.queryBroadcastReceivers(
                    widgetUpdateIntent, 0);

            for (ResolveInfo resolveInfo : broadcastReceivers) {
                // One copy is reused, and each pass overwrites its target class before sending.
                widgetUpdateIntent.setClassName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);

                context.sendBroadcast(widgetUpdateIntent);
            }
        } else {
            context.sendBroadcast(intent);
        }
    }
}
