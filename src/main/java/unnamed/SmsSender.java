/*
 * Sends one text SMS through the default SmsManager.
 */
package unnamed;

import android.telephony.SmsManager;

import timber.log.Timber;

public class SmsSender {

    // Send sms and return true if success
    public static boolean sendSms(String phone, String text) {
        boolean isSuccess = true;

        try {
            SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
        } catch (Exception e) {
            Timber.e(e, null);
            // Only an exception thrown during the call counts as failure; with no sent or delivery
            // intents, later send failures go unreported.
            isSuccess = false;
        }

        return isSuccess;
    }
}
