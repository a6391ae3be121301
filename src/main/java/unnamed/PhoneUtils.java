/*
 * Wraps the audio, telephony, contacts and call-screen calls used around voice calls. These cover
 * ringer mode, speaker and microphone control, an alarm ringtone, ending a call, opening the
 * accept-call screen, contact lookup and deciding whether the device is in Russia. Most audio
 * helpers swallow exceptions and then return false or do nothing. playRingtone keeps its ringtone
 * in a static field, so that a later stopRingtone call can stop it.
 */
package unnamed;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.melritra.pandora.R;

import ru.melritra.pandora.ui.AcceptCallActivity_;

public class PhoneUtils {
    /**
     * Set by playRingtone and read by stopRingtone; it stays null until the first play.
     */
    private static Ringtone ringtone;

    //TODO better implementation of RingerMode
    public static int getRingerMode2(Context context) {
        // Returns one of the AudioManager ringer mode constants; unlike the speaker and mic
        // helpers, exceptions here are not caught.
        return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    public static void setRingerMode2(Context context, int mode) {
        ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    public static void setSpeakerphone(Context context, boolean status) {
        // Failures are ignored, so the caller cannot tell whether the speaker state changed.
        try {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(status);
        } catch (Exception ignored) {}
    }

    public static boolean isSpeakerphoneOn2(Context context) {
        try {
            return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the CDMA home operator property through the SystemProperties class via reflection. It
     * takes the first three digits as the mobile country code and maps that code to a two-letter
     * country code with the table below. Unlisted codes, reflection failures and a null property
     * return the empty string, which isRussianCountry treats as no answer.
     */
    private static String getCdmaOperatorCountry() {
        String code = "";

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // For example, a value starting with 310 parses to 310 and maps to US.
            String mcc = ((String) get.invoke(c, "ro.cdma.home.operator.numeric")).substring(0, 3);
            int iMcc = Integer.parseInt(mcc);
            switch (iMcc) {
                case 310:
                    return "US";
                case 311:
                    return "US";
                case 312:
                    return "US";
                case 316:
                    return "US";
                case 414:
                    return "MM";
                case 460:
                    return "CN";
                case 619:
                    return "SL";
                case 634:
                    return "SD";
                case 232:
                    return "AT";
                case 204:
                    return "NL";
                case 283:
                    return "AM";
                case 255:
                    return "UA";
                case 247:
                    return "LV";
                case 262:
                    return "DE";
                case 450:
                    return "KR";
                case 455:
                    return "MO";
                case 434:
                    return "UZ";
                case 330:
                    return "PR";
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NullPointerException e) {

        }
        return code;
    }

    /**
     * Checks the SIM country first, then the network country (taken from the CDMA home operator on
     * CDMA phones), then the first configured locale. The first source that gives a two-letter
     * code decides the answer. If none does, or anything throws, the result is true.
     */
    public static boolean isRussianCountry(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                String code = null;
                String simCountry = telephonyManager.getSimCountryIso();

                // A two-letter SIM code decides the answer even when the network country differs.
                if (simCountry != null && simCountry.length() == 2) {
                    return "ru".equals(simCountry.toLowerCase());
                }

                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    code = getCdmaOperatorCountry();
                } else {
                    code = telephonyManager.getNetworkCountryIso();
                }
                if (code != null && code.length() == 2) {
                    return "ru".equals(code.toLowerCase());
                }
            }

            String country = null;

            // Locale lists exist from API 24 (N); older releases expose a single configuration
            // locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = context.getResources().getConfiguration().locale.getCountry();
            }
            if (country != null && country.length() == 2) {
                return "ru".equals(country.toLowerCase());
            }
        } catch (Exception e) {
            return true;
        }

        return true;
    }

    /**
     * Before playing the default alarm sound, forces normal ringer mode and maximum ring-stream
     * volume, so it plays even when the phone was silenced. The flag clears any queued
     * volume-change sound or vibration.
     */
    public static void playRingtone(Context context) {
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        ringtone.play();
    }

    public static void stopRingtone() {
        // Does nothing if no ringtone has been played yet.
        if (ringtone != null) ringtone.stop();
    }

    public static void setMicMute(Context context, boolean state) {
        try {
            ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(state);
            // After muting, sends a headset-hook key-up as an ordered media-button broadcast,
            // limited to receivers holding CALL_PRIVILEGED; any error is ignored.
            Intent headSetUnPluggedintent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            headSetUnPluggedintent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
        } catch (Exception ignored) {}
    }

    public static boolean isMicMuted(Context context) {
        try {
            return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSilent(Context context) {
        try {
            return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInCall(Context context) {
        try {
            return ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getMode() == AudioManager.MODE_IN_CALL;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Invokes the declared getITelephony method through reflection, after making it accessible,
     * and then calls endCall on the returned object; any failure, including a missing method, is
     * only logged.
     */
    public static void endCall(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
            Method telephonyMethod = clazz.getDeclaredMethod("getITelephony");
            telephonyMethod.setAccessible(true);
            Object telephonyService = telephonyMethod.invoke(telephonyManager);

            Class<?> iTelephonyClass = Class.forName(telephonyService.getClass().getName());
            Method endCallMethod = iTelephonyClass.getDeclaredMethod("endCall");
            endCallMethod.invoke(telephonyService);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    public static void openCallScreen(Context context) {
        Intent intent = new Intent(context, AcceptCallActivity_.class);
        intent.putExtras(intent);
        // NEW_TASK allows starting from a non-activity context, CLEAR_TASK removes earlier screens
        // from the task, and EXCLUDE_FROM_RECENTS keeps this screen out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }

    /**
     * Looks the number up through the contacts phone-lookup filter URI. Returns the first display
     * name, the unknown string when nothing matches or the query throws, and null when the
     * resolver returns no cursor.
     */
    public static String getContactName(final Context mContext, final String phoneNumber) {
        String contactName = mContext.getString( R.string.unknown );

        try {
            Cursor cursor = mContext.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                    new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME},null,null,null
            );

            if(cursor==null) return null;

            if(cursor.moveToFirst()) contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            if(cursor!=null && !cursor.isClosed()) cursor.close();
        } catch (Exception e) {
            Timber.e(e);
        }

        return contactName;
    }
}
