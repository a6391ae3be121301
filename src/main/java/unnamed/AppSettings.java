/*
 * Holds the app's user settings in memory and persists them to the private SharedPreferences file
 * "ApplicationSettings". The constructor sets defaults and opens the preferences and the token
 * cipher. load() then overwrites every field from stored values, using a default for each missing
 * key, and save() writes them all back with an asynchronous apply, encrypting the access token
 * with AesCipher. Setters change only memory, so a change is lost unless save() runs afterwards,
 * or saveFilterList() for the filter list. The one-line methods at the end forward to the main
 * getters and setters under other names.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import ru.melritra.pandora.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import ru.melritra.pandora.PandoraApplication;

public class AppSettings {

    /**
     * Key of the encrypted token. save() removes it when the token is null, and load() then leaves
     * token unset.
     */
    private static final String PREFS_TOKEN = "ApplicationSettings.PREFS_TOKEN";
    private SharedPreferences prefs;
    private AesCipher tokenCipher;

    private boolean soundsEnabled;
    private boolean vibroEnabled;
    private boolean sirenOnAlarm;

    private boolean pinEnabled;
    private boolean fingerprintEnabled;
    private String pinCode;
    private HistoryMode pushViewType;

    /**
     * Replaced by GOOGLE in the constructor when the system language is "en", and by
     * MapType.fromCode of the stored int in load().
     */
    private MapType mapType = MapType.YANDEX_LIGHT;

    /**
     * Stays 0 when nothing is stored; logout stores -1.
     */
    private long defaultDeviceId;

    private String token;
    /**
     * Starts with five entries and is replaced by loadFilterList only when non-empty JSON is
     * stored.
     */
    private List<String> filterList;
    private boolean showMapOnMove;
    private boolean noLockScreen;
    private Theme theme;

    private String notificationSound;

    /**
     * The single command values are persisted alongside the lists, and in load() each one seeds
     * its side's list when no list is stored.
     */
    private int bottomLeftCommand;
    private int bottomRightCommand;
    private int centerCommand;

    /**
     * Persisted as Gson JSON. After load() neither list is null: a missing or "null" value becomes
     * a one-element LinkedList.
     */
    private List<Integer> bottomLeftCommands;
    private List<Integer> bottomRightCommands;

    private boolean tahoEnabled;

    private int appVersion;
    private String versionName;
    private String language;

    private boolean confirmRoot;

    public boolean isTahoEnabled() {
        return tahoEnabled;
    }

    public String getLanguage2() {
        return language;
    }

    /** The suffix of the app's localised asset pages: none for Russian, "_en" for any other language. */
    public String getLanguageSuffix() {
        // A language that was never set (null) also yields the empty suffix.
        return language == null || "ru".equals(language) ? "" : "_en";
    }

    public boolean isConfirmRoot() {
        return confirmRoot;
    }

    /**
     * Only the DARK theme has a localised name here; every other theme returns an empty string.
     */
    public String getThemeName() {

        if (theme == Theme.DARK) {

            return PandoraApplication.getComponent().getContext().getString(R.string.theme_dark);

        } else {

            return "";
        }
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setDefaultDeviceId(long defaultDeviceId) {
        this.defaultDeviceId = defaultDeviceId;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setMapType(MapType mapType) {
        this.mapType = mapType;
    }

    public void setPushViewType(HistoryMode pushViewType) {
        this.pushViewType = pushViewType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBottomLeftCommands(List<Integer> bottomLeftCommands) {
        this.bottomLeftCommands = bottomLeftCommands;
    }

    public void setPinEnabled(boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    public void save() {

        // Writes every field, not just changed ones. mapType, pushViewType and theme are stored by
        // code, so they must be non-null here; the constructor and load() give them values.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ApplicationSettings.PREFS_VERSION_NAME", versionName);
        editor.putString("ApplicationSettings.PREFS_APPLICATION_LANGUAGE", language);
        editor.putInt("ApplicationSettings.PREFS_APP_VERSION", appVersion);
        editor.putInt("ApplicationSettings.PREFS_BOTTOM_LEFT_BUTTON_COMMAND", bottomLeftCommand);
        editor.putInt("ApplicationSettings.PREFS_BOTTOM_RIGHT_BUTTON_COMMAND", bottomRightCommand);
        editor.putInt("ApplicationSettings.PREFS_CENTER_BUTTON_COMMAND", centerCommand);

        editor.putBoolean("ApplicationSettings.PREFS_ENABLE_PIN_CODE", pinEnabled);
        editor.putBoolean("ApplicationSettings.PREFS_ENABLE_FINGERPRINT", fingerprintEnabled);
        editor.putString("ApplicationSettings.PREFS_PIN_CODE", pinCode);

        editor.putInt("ApplicationSettings.PREFS_SHOW_MAP_TYPE", mapType.getCode());
        editor.putString("ApplicationSettings.PREFS_NOTIFICATION_SOUND", notificationSound);
        editor.putBoolean("ApplicationSettings.PREFS_SHOW_MAP_ON_MOVE", showMapOnMove);
        editor.putBoolean("ApplicationSettings.PREFS_NO_LOCK_SCREEN", noLockScreen);
        editor.putInt("ApplicationSettings.PREFS_PUSH_VIEW_TYPE", pushViewType.getCode());
        editor.putLong("ApplicationSettings.PREFS_DEFAULT_DEVICE_ID", defaultDeviceId);
        editor.putBoolean("ApplicationSettings.PREFS_ENABLE_SOUNDS", soundsEnabled);
        editor.putBoolean("ApplicationSettings.PREFS_ENABLE_VIBRO", vibroEnabled);
        editor.putBoolean("ApplicationSettings.PREFS_ENABLE_SIREN_ON_ALARM", sirenOnAlarm);
        editor.putInt("ApplicationSettings.PREFS_APP_THEME", theme.getCode());
        // Gson turns a null list into the text "null". That text is not empty, so load() parses it
        // back to null and then falls back to the single command.
        editor.putString("ApplicationSettings.PREFS_BOTTOM_LEFT_BUTTON_COMMANDS_LIST", PandoraApplication.getComponentInjector().getGson().toJson(bottomLeftCommands));
        editor.putString("ApplicationSettings.PREFS_BOTTOM_RIGHT_BUTTON_COMMANDS_LIST", PandoraApplication.getComponentInjector().getGson().toJson(bottomRightCommands));
        editor.putBoolean("ApplicationSettings.PREFS_ENABLE_TAHO", tahoEnabled);
        editor.putBoolean("ApplicationSettings.PREFS_CONFIRM_ROOT", confirmRoot);

        // the token is stored encrypted
        if (token != null && tokenCipher != null) {
            // An empty token, as set on logout, is not null, so it is encrypted and stored rather
            // than removed.
            editor.putString(PREFS_TOKEN, tokenCipher.encrypt(token));
        } else {
            editor.remove(PREFS_TOKEN);
        }

        // apply() writes asynchronously and reports no failure. The filter list then goes through
        // a second editor of its own.
        editor.apply();
        saveFilterList();
    }

    public void setCenterCommand(int centerCommand) {
        this.centerCommand = centerCommand;
    }

    public void setNotificationSound(String notificationSound) {
        this.notificationSound = notificationSound;
    }

    public void setBottomRightCommands(List<Integer> bottomRightCommands) {
        this.bottomRightCommands = bottomRightCommands;
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }

    /**
     * Changes only memory. Once saved, the list is stored as "[]", which is not empty, so a later
     * loadFilterList yields an empty list rather than the five defaults.
     */
    public void clearFilterList() {

        filterList.clear();
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setShowMapOnMove(boolean showMapOnMove) {
        this.showMapOnMove = showMapOnMove;
    }

    /**
     * Can be called alone to persist only the filter list, without rewriting the other settings.
     */
    public void saveFilterList() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ApplicationSettings.PREFS_FILTER_LIST_SETTINGS", PandoraApplication.getComponentInjector().getGson().toJson(filterList));
        editor.apply();
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setNoLockScreen(boolean noLockScreen) {
        this.noLockScreen = noLockScreen;
    }

    public AppSettings() {

        // The copy into an ArrayList makes the list resizable. A fixed-size Arrays.asList list
        // would throw on clearFilterList.
        filterList = new ArrayList(Arrays.asList("tracks", "nonalarms", "service_events", "alarms", "driving"));
        pushViewType = HistoryMode.ALL;
        theme = Theme.LIGHT;

        tokenCipher = new AesCipher(PandoraApplication.getContext().getString(R.string.preferences_key));
        prefs = PandoraApplication.getComponent().getContext().getSharedPreferences("ApplicationSettings", Context.MODE_PRIVATE);

        // Only an exact "en" switches the map type; any other language keeps YANDEX_LIGHT until
        // load() replaces it.
        if (Locale.getDefault().getLanguage().equals("en")) {
            mapType = MapType.GOOGLE;
        }
    }


    /**
     * A missing or empty stored string keeps the current list, which is either the constructor's
     * five entries or whatever was loaded before.
     */
    public void loadFilterList() {

        if (!TextUtils.isEmpty(prefs.getString("ApplicationSettings.PREFS_FILTER_LIST_SETTINGS", null))) {

            filterList = PandoraApplication.getComponentInjector().getGson().fromJson(prefs.getString("ApplicationSettings.PREFS_FILTER_LIST_SETTINGS", null), new TypeToken<List<String>>() { }.getType());
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    public void setSoundsEnabled(boolean soundsEnabled) {
        this.soundsEnabled = soundsEnabled;
    }

    /**
     * Expects the constructor's prefs and cipher. Keys that are absent take the literal defaults
     * below, not the constructor's values.
     */
    public void load() {

        // The contains check keeps an absent key from decrypting the "" default. In that case
        // token keeps its current value.
        if (prefs.contains(PREFS_TOKEN) && tokenCipher != null)
            token = tokenCipher.decrypt(prefs.getString(PREFS_TOKEN, ""));

        language = prefs.getString("ApplicationSettings.PREFS_APPLICATION_LANGUAGE", null);
        appVersion = prefs.getInt("ApplicationSettings.PREFS_APP_VERSION", 0);
        versionName = prefs.getString("ApplicationSettings.PREFS_VERSION_NAME", null);
        // Each absent command key falls back to its own literal default: 4 here, 255 and 35 below.
        centerCommand = prefs.getInt("ApplicationSettings.PREFS_CENTER_BUTTON_COMMAND", 4);
        fingerprintEnabled = prefs.getBoolean("ApplicationSettings.PREFS_ENABLE_FINGERPRINT", false);
        pinCode = prefs.getString("ApplicationSettings.PREFS_PIN_CODE", null);

        // The PIN is trimmed, so a stored "  " becomes "". The emptiness check below then disables
        // the lock even if the enable flag was stored as true.
        if (!TextUtils.isEmpty(pinCode)) {
            pinCode = pinCode.trim();
        }

        // the PIN lock is only active when a PIN code is set
        pinEnabled = !TextUtils.isEmpty(pinCode) ? prefs.getBoolean("ApplicationSettings.PREFS_ENABLE_PIN_CODE", false) : false;

        // With nothing stored, code 0 is passed, which also overrides the locale-based choice made
        // in the constructor.
        mapType = MapType.fromCode(prefs.getInt("ApplicationSettings.PREFS_SHOW_MAP_TYPE", 0));

        notificationSound = prefs.getString("ApplicationSettings.PREFS_NOTIFICATION_SOUND", null);
        showMapOnMove = prefs.getBoolean("ApplicationSettings.PREFS_SHOW_MAP_ON_MOVE", true);
        noLockScreen = prefs.getBoolean("ApplicationSettings.PREFS_NO_LOCK_SCREEN", false);

        // An absent key passes code 1, not the constructor's HistoryMode.ALL directly.
        pushViewType = HistoryMode.fromCode(prefs.getInt("ApplicationSettings.PREFS_PUSH_VIEW_TYPE", 1));

        defaultDeviceId = prefs.getLong("ApplicationSettings.PREFS_DEFAULT_DEVICE_ID", 0);

        soundsEnabled = prefs.getBoolean("ApplicationSettings.PREFS_ENABLE_SOUNDS", true);
        vibroEnabled = prefs.getBoolean("ApplicationSettings.PREFS_ENABLE_VIBRO", true);
        sirenOnAlarm = prefs.getBoolean("ApplicationSettings.PREFS_ENABLE_SIREN_ON_ALARM", true);

        theme = Theme.fromCode(prefs.getInt("ApplicationSettings.PREFS_APP_THEME", 0));

        bottomLeftCommand = prefs.getInt("ApplicationSettings.PREFS_BOTTOM_LEFT_BUTTON_COMMAND", 255);
        String items = prefs.getString("ApplicationSettings.PREFS_BOTTOM_LEFT_BUTTON_COMMANDS_LIST", null);
        // A stored list wins over the single command. Example: stored "[3,7]" gives [3, 7], while
        // an absent key with no single command gives [255].
        if (!TextUtils.isEmpty(items)) {
            bottomLeftCommands = PandoraApplication.getComponentInjector().getGson().fromJson(items, new TypeToken<List<Integer>>() { }.getType());
        }

        if (bottomLeftCommands == null) {
            bottomLeftCommands = new LinkedList<>();
            bottomLeftCommands.add(bottomLeftCommand);
        }

        bottomRightCommand = prefs.getInt("ApplicationSettings.PREFS_BOTTOM_RIGHT_BUTTON_COMMAND", 35);
        items = prefs.getString("ApplicationSettings.PREFS_BOTTOM_RIGHT_BUTTON_COMMANDS_LIST", null);
        if (!TextUtils.isEmpty(items)) {
            bottomRightCommands = PandoraApplication.getComponentInjector().getGson().fromJson(items, new TypeToken<List<Integer>>() { }.getType());
        }

        // Same fallback as the left side. With neither value stored, the list becomes [35].
        if (bottomRightCommands == null) {
            bottomRightCommands = new LinkedList<>();
            bottomRightCommands.add(bottomRightCommand);
        }

        tahoEnabled = prefs.getBoolean("ApplicationSettings.PREFS_ENABLE_TAHO", false);
        confirmRoot = prefs.getBoolean("ApplicationSettings.PREFS_CONFIRM_ROOT", false);
        // The filter list is read last, through its own method, so it can also be reloaded
        // separately.
        loadFilterList();
    }

    public void setVibroEnabled(boolean vibroEnabled) {
        this.vibroEnabled = vibroEnabled;
    }

    public String getToken() {
        return token;
    }

    public void setSirenOnAlarm(boolean sirenOnAlarm) {
        this.sirenOnAlarm = sirenOnAlarm;
    }

    public String getNotificationSound() {
        return notificationSound;
    }

    public void setTahoEnabled(boolean tahoEnabled) {
        this.tahoEnabled = tahoEnabled;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setConfirmRoot(boolean confirmRoot) {
        this.confirmRoot = confirmRoot;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public List<Integer> getBottomLeftCommands() {
        return bottomLeftCommands;
    }

    public List<Integer> getBottomRightCommands() {
        return bottomRightCommands;
    }

    public int getCenterCommand() {
        return centerCommand;
    }

    public boolean isPinEnabled() {
        return pinEnabled;
    }

    public boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public String getPinCode() {
        return pinCode;
    }

    public MapType getMapType() {
        return mapType;
    }

    public List<String> getFilterList() {
        return filterList;
    }

    public long getDefaultDeviceId() {
        return defaultDeviceId;
    }

    public boolean isShowMapOnMove() {
        return showMapOnMove;
    }

    public boolean isNoLockScreen() {
        return noLockScreen;
    }

    public HistoryMode getPushViewType() {
        return pushViewType;
    }

    public Theme getTheme() {
        return theme;
    }

    /** The suffix of the dark theme's variants of the app's drawables, e.g. command_21_..._center_dark. */
    public String getIconSuffix() {
        return theme == Theme.DARK ? "_dark" : "";
    }

    public boolean isSoundsEnabled() {
        return soundsEnabled;
    }

    public boolean isVibroEnabled() {
        return vibroEnabled;
    }

    public boolean isSirenOnAlarm() {
        return sirenOnAlarm;
    }

    /**
     * isNotifyEnabled and setNotifyEnabled read and write showMapOnMove, isAlarmEnabled and
     * isAlarmSoundEnabled both read sirenOnAlarm, and the RPM aliases read tahoEnabled. Setters
     * here still need save().
     */
    public long getSelectedDeviceId() { return getDefaultDeviceId(); }
    public void setSelectedDeviceId(long id) { setDefaultDeviceId(id); }
    public String getLanguage() { return getLanguage2(); }
    public boolean isAlarmEnabled() { return isSirenOnAlarm(); }
    public void setAlarmEnabled(boolean enabled) { setSirenOnAlarm(enabled); }
    public boolean isNotifyEnabled() { return isShowMapOnMove(); }
    public void setNotifyEnabled(boolean enabled) { setShowMapOnMove(enabled); }
    public boolean isSoundEnabled() { return isSoundsEnabled(); }
    public boolean isVibrationEnabled() { return isVibroEnabled(); }
    public List<String> getLentaFilters() { return getFilterList(); }
    public boolean isRpmEnabled() { return isTahoEnabled(); }
    public boolean isShowEngineRpm() { return isTahoEnabled(); }
    public boolean isAlarmSoundEnabled() { return isSirenOnAlarm(); }
    public String getNotificationSoundUri() { return getNotificationSound(); }
    public String getUserToken() { return getToken(); }
    public HistoryMode getHistoryMode() { return getPushViewType(); }
    public String getLocale() { return getLanguage2(); }
}
