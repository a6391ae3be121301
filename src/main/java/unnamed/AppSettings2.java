/*
 * Keeps app settings in memory and mirrors them to one private SharedPreferences file. Callers
 * change fields through setters, then call save() to write everything in one editor batch. load()
 * reads it all back, replacing each list only when stored JSON exists. Both string lists are
 * stored as JSON text through Gson, and null or empty strings are removed from storage rather than
 * written, so a missing key and an empty value read back the same way. Nothing is read until
 * load() runs, so a new instance holds false flags, null strings and empty lists.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSettings2
{
    /**
     * These are storage keys. Changing any value orphans what is already stored under the old key,
     * and load() then falls back to its defaults.
     */
    public static final String PREFS_ENABLE_NOTIFICATIONS = "PandoraClockSettings.PREFS_ENABLE_NOTIFICATIONS";
    public static final String PREFS_ENABLE_PHONE = "PandoraClockSettings.PREFS_ENABLE_PHONE";
    public static final String PREFS_ENABLE_SOS_BUTTON = "PandoraClockSettings.PREFS_ENABLE_SOS_BUTTON";
    public static final String PREFS_SMS_ANSWER_TEXT = "PandoraClockSettings.PREFS_SMS_ANSWER_TEXT";
    public static final String PREFS_SOS_MESSAGE = "PandoraClockSettings.PREFS_SOS_MESSAGE";
    public static final String PREFS_DEVICE_ADDRESS = "PandoraClockSettings.PREFS_DEVICE_ADDRESS";
    public static final String PREFS_DEVICE_NAME = "PandoraClockSettings.PREFS_DEVICE_NAME";
    public static final String PREFS_APPS_LIST = "PandoraClockSettings.PREFS_APPS_LIST";
    public static final String PREFS_SOS_PHONES_LIST = "PandoraClockSettings.PREFS_SOS_PHONES_LIST";
    public static final String PREFS_NOTIFY_ON_DISCONNECT = "PandoraClockSettings.PREFS_NOTIFY_ON_DISCONNECT";
    public static final String PREFS_ENABLE_COMMANDS = "PandoraClockSettings.PREFSENABLE_COMMANDS";

    private SharedPreferences prefs;
    private Gson jsonHelper = new Gson();

    //Data
    private boolean enableNotifications;
    private boolean enablePhone;
    private boolean enableSosButton;
    private boolean notifyOnDisconnect;
    private boolean enableCommands;
    private String smsAnswerText;
    private String deviceAddress;
    private String deviceName;
    private String sosMessage;
    /**
     * Both lists start empty, so save() before any load() stores "[]" rather than dropping the
     * key. load() replaces these instances rather than filling them.
     */
    private List<String> appsList = new ArrayList<>();
    private List<String> sosPhonesList = new ArrayList<>();

    public AppSettings2(final Context context)
    {
        this.prefs = context.getSharedPreferences("PandoraClockSettings", Context.MODE_PRIVATE);
    }

    /**
     * Writes value under key, or removes the key when value is null or empty. Either way, a later
     * getString with a null default returns null.
     */
    private void putOrRemove(SharedPreferences.Editor edtr, final String key, final String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            edtr.putString(key, value);
        }
        else
        {
            edtr.remove(key);
        }
    }

    /**
     * Queues every field into one editor and finishes with apply(). That call updates the
     * in-memory SharedPreferences at once and writes to disk in the background without reporting
     * failure. An empty list serializes to "[]", which is not empty text, so it is stored rather
     * than removed.
     */
    public void save()
    {
        final SharedPreferences.Editor e = this.prefs.edit();

        putOrRemove(e, PREFS_DEVICE_ADDRESS, this.deviceAddress);
        putOrRemove(e, PREFS_DEVICE_NAME, this.deviceName);
        e.putBoolean(PREFS_ENABLE_NOTIFICATIONS, this.enableNotifications);
        e.putBoolean(PREFS_ENABLE_PHONE, this.enablePhone);
        e.putBoolean(PREFS_ENABLE_SOS_BUTTON, this.enableSosButton);
        putOrRemove(e, PREFS_APPS_LIST, jsonHelper.toJson(this.appsList));
        putOrRemove(e, PREFS_SMS_ANSWER_TEXT, this.smsAnswerText);
        putOrRemove(e, PREFS_SOS_PHONES_LIST, jsonHelper.toJson(this.sosPhonesList));
        putOrRemove(e, PREFS_SOS_MESSAGE, this.sosMessage);
        e.putBoolean(PREFS_NOTIFY_ON_DISCONNECT, this.notifyOnDisconnect);
        e.putBoolean(PREFS_ENABLE_COMMANDS, this.enableCommands);

        e.apply();
    }

    /**
     * Overwrites every string and flag from storage, using the given default when a key is
     * missing, so unsaved setter changes are lost. notifyOnDisconnect defaults to true, unlike the
     * other flags. Each list is replaced only when its stored text is non-empty; otherwise the
     * list already in memory is kept.
     */
    public void load()
    {
        this.deviceAddress = this.prefs.getString(PREFS_DEVICE_ADDRESS, null);
        this.deviceName = this.prefs.getString(PREFS_DEVICE_NAME, null);
        this.smsAnswerText = this.prefs.getString(PREFS_SMS_ANSWER_TEXT, null);
        this.sosMessage = this.prefs.getString(PREFS_SOS_MESSAGE, null);

        this.enableNotifications = this.prefs.getBoolean(PREFS_ENABLE_NOTIFICATIONS, false);
        this.enablePhone = this.prefs.getBoolean(PREFS_ENABLE_PHONE, false);
        this.enableSosButton = this.prefs.getBoolean(PREFS_ENABLE_SOS_BUTTON, false);
        this.notifyOnDisconnect = this.prefs.getBoolean(PREFS_NOTIFY_ON_DISCONNECT, true);
        this.enableCommands = this.prefs.getBoolean(PREFS_ENABLE_COMMANDS, false);

        // For example, stored text ["a","b"] yields a new two-element list, while a missing key
        // leaves appsList as it was.
        final String appsList = this.prefs.getString(PREFS_APPS_LIST, null);
        // The anonymous TypeToken subclass carries the full List<String> type, which Gson needs
        // because a plain List.class loses the element type.
        if (!TextUtils.isEmpty(appsList))
            this.appsList = jsonHelper.fromJson(appsList, new TypeToken<List<String>>()
            {
            }.getType());


        final String sosPhonesList = this.prefs.getString(PREFS_SOS_PHONES_LIST, null);
        if (!TextUtils.isEmpty(sosPhonesList))
            this.sosPhonesList = jsonHelper.fromJson(sosPhonesList, new TypeToken<List<String>>()
            {
            }.getType());
    }

    public boolean isEnableNotifications()
    {
        return this.enableNotifications;
    }

    public boolean isEnablePhone()
    {
        return this.enablePhone;
    }

    public boolean isEnableSosButton()
    {
        return this.enableSosButton;
    }

    public String getSmsAnswerText()
    {
        return this.smsAnswerText;
    }

    public String getDeviceAddress()
    {
        return this.deviceAddress;
    }

    public String getDeviceName()
    {
        return this.deviceName;
    }

    /**
     * Returns the live list, not a copy. Changes made through it stay in this object and are
     * written by the next save().
     */
    public List<String> getAppsList()
    {
        return this.appsList;
    }

    public boolean isNotifyOnDisconnect()
    {
        return this.notifyOnDisconnect;
    }

    public boolean isEnableCommands()
    {
        return this.enableCommands;
    }

    public void setNotifyOnDisconnect(boolean notifyOnDisconnect)
    {
        this.notifyOnDisconnect = notifyOnDisconnect;
    }

    public void setDeviceAddress(String deviceAddress)
    {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    /**
     * Keeps the caller's list by reference; it is serialized only when save() runs.
     */
    public void setAppsList(List<String> appsList)
    {
        this.appsList = appsList;
    }

    public List<String> getSosPhonesList()
    {
        return sosPhonesList;
    }

    public String getSosMessage()
    {
        return sosMessage;
    }

    public void setSosMessage(String sosMessage)
    {
        this.sosMessage = sosMessage;
    }

    public void setEnableNotifications(boolean enableNotifications)
    {
        this.enableNotifications = enableNotifications;
    }

    public void setEnablePhone(boolean enablePhone)
    {
        this.enablePhone = enablePhone;
    }

    public void setEnableSosButton(boolean enableSosButton)
    {
        this.enableSosButton = enableSosButton;
    }

    public void setSmsAnswerText(String smsAnswerText)
    {
        this.smsAnswerText = smsAnswerText;
    }

    public void setEnableCommands(boolean enableCommands)
    {
        this.enableCommands = enableCommands;
    }

    /** isEnableNotifications and getAppsList under the names NotificationHelper uses. */
    public boolean isWatchNotificationsEnabled() { return isEnableNotifications(); }
    public List<String> getWatchNotificationPackages() { return getAppsList(); }
}
