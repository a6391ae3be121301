/*
 * Static helpers for the time-zone offset, readable durations, date formatting and a seconds count
 * from the start of 2000.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class TimeUtils {

    /**
     * Minutes are found by integer division before the hour division. For example, an offset of
     * minus 3 h 30 min gives -210 minutes, then -3.5 hours, and returns -3.
     */
    public static int getTimeZoneOffsetHours() {
        // Uses the offset at the current moment, so today's daylight
        // saving is included; fractional-hour zones are truncated.
        return  ((int)(((double)(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60)) / 60D));
    }

    /**
     * Formats a duration in seconds as days and hours, or as minutes if shorter than an hour
     */
    public static String formatDuration(long time, Context context) {
        // For example, 90061 s gives 1 day, 1 hour and 1 minute. Minutes are printed only when
        // days and hours are both zero, so this result holds only the day and hour parts.
        int days = (int) (time / 86400);
        time -= days * 86400;
        int hours = (int) (time / 3600);
        time -= hours * 3600;
        int minutes = (int) (time / 60);

        StringBuilder result = new StringBuilder();

        if (days == 0 && hours == 0) {
            result.append(minutes).append(" ").append(context.getString(2131821151));
        } else {
            if (days == 0 && hours > 0) {
                result.append(hours).append(" ").append(context.getString(2131821105));
            } else {
                if (days > 0) {
                    // Whole days with zero hours leave a trailing space after the day unit.
                    result.append(days).append(" ").append(context.getString(2131820820)).append(" ");
                }

                if (hours > 0) {
                    result.append(hours).append(" ").append(context.getString(2131821105));
                }
            }
        }

        return result.toString();
    }

    public static String formatDate(long unixDate, String formatTo, boolean isUtc) {
        // A fresh formatter per call is never shared between threads, which SimpleDateFormat does
        // not support. unixDate is taken as milliseconds, and without isUtc the device zone
        // applies.
        SimpleDateFormat formatter = new SimpleDateFormat(formatTo);

        if (isUtc) {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unixDate);

        return formatter.format(calendar.getTime());
    }

    /**
     * @return Seconds since 2000 Jan/01 00:00 in the device time zone
     */
    public static int getSecondsSince2000() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            // The reference is parsed in the default zone, so the count starts at local midnight;
            // a parse failure is logged and returns 0.
            Date refDate = formatter.parse("01.01.2000 00:00:00");

            Date date = new java.util.Date();

            long currentDate = date.getTime() - refDate.getTime();

            return (int) (currentDate / 1000);
        } catch (Exception ex) {
            Timber.e(ex);
            return 0;
        }
    }
}
