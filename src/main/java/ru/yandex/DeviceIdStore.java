package ru.yandex;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import ru.yandex.core.device.id.DeviceIdProvider;

public class DeviceIdStore {

  /**
   * Scans every row and returns the first device_id that is neither null nor empty. It returns
   * null when the query yields no cursor, when no row qualifies, or when anything throws.
   */
  public static String readDeviceIdFromProvider(ContentResolver resolver, ProviderInfo pi) {
    Cursor c = null;
    try {
      Uri uri = Uri.parse("content://" + pi.authority + "/device_id");
      String where =
          new StringBuilder().append("pi.authority='")
            .append(pi.authority)
            .append("' uri='")
            .append(uri)
            .append("'")
            .toString();
      c = resolver.query(uri, null, null, null, null);
      if (c != null) {
        while (c.moveToNext()) {
          String v = c.getString(c.getColumnIndex("device_id"));
          String login = "login=" + v;
          if (v != null && v.length() > 0) {
            return v;
          }
        }
      }
    } catch (Exception e) {
      String message = "fail to read device_id info from " + pi.packageName;
    } finally {
      // Closing in finally covers the early return from inside the loop as well as the exception
      // path.
      if (c != null)
        c.close();
    }
    return null;
  }

  public static String readDeviceId(Context context) {
    ContentResolver resolver = context.getContentResolver();
    Cursor c = null;
    try {
      c = resolver.query(DeviceIdProvider.getContentUri(), null, null, null, null);
      // Only the first row is examined here, unlike the loop in readDeviceIdFromProvider.
      if (c != null && c.moveToNext()) {
        String id = c.getString(c.getColumnIndex("device_id"));
        if (id != null && id.length() > 0) {
          return id;
        }
      }
    } catch (Exception e) {
      String message = "fail to read device_id info from " + DeviceIdProvider.getContentUri();
    } finally {
      if (c != null)
        c.close();
    }
    return null;
  }

  public static void writeDeviceId(Context context, String id) {
    ContentResolver resolver = context.getContentResolver();
    try {

      // An existing non-empty id is never overwritten. Because readDeviceId also returns null on a
      // failed read, such a failure still leads to an insert attempt.
      String oldId = readDeviceId(context);
      if (oldId == null) {
        ContentValues values = new ContentValues();
        values.put("device_id", id);
        resolver.insert(DeviceIdProvider.getContentUri(), values);
      }
    } catch (Exception e) {
      String message = "error while update " + DeviceIdProvider.getContentUri();
    }
  }
}
