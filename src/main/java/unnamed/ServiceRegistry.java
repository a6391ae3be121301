/*
 * Holds the app-wide objects. The constructor builds and loads AppSettings, AppSettings2 and
 * BluetoothSettings and creates UserSettings. DevicesStorage is created and loaded only on the
 * first getDeviceStore() call. Services, the navigator, the action handler, the active device id
 * and the dialog are set by their owners and read back through plain getters, and they stay null
 * until set. The short methods at the end are aliases for the same few objects.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;

public class ServiceRegistry {
    /**
     * busy and paused are plain fields that start as false.
     */
    public boolean isBusy() {
        return busy;
    }

    public boolean isPaused() {
        return paused;
    }

    private boolean busy;
    private boolean paused;
    private Navigator navigator;
    private DevicesStorage storage;
    private AppSettings appSettings;
    private UserSettings user;
    private AppSettings2 settingsStore;
    private BluetoothSettings bluetoothSettings;
    /**
     * This is null until setActiveDeviceId is called.
     */
    private Long activeDeviceId;
    private ActionHandler actionHandler;
    /**
     * Being a weak reference, the dialog can be collected, so get() on it may return null.
     */
    private WeakReference<Dialog> dialogRef;
    private BluetoothControlService btService;
    private DeviceService deviceService;
    private SmartWatchRWService smartWatchService;
    /**
     * The wizards exist from the start, so their getters return null only after a setter has
     * passed null.
     */
    private InsuranceWizard insurance = new InsuranceWizard();
    private SputnikWizard sputnikWizard = new SputnikWizard();
    private StatusUpdater statusUpdater;

    /**
     * AppSettings is loaded here, before isLimitedMode() can read its token. UserSettings is only
     * constructed, without a load call.
     */
    public ServiceRegistry(Context context) {
        appSettings = new AppSettings();
        appSettings.load();
        user = new UserSettings();
        settingsStore = new AppSettings2(context);
        settingsStore.load();
        bluetoothSettings = new BluetoothSettings(context);
        bluetoothSettings.load();
    }

    public DevicesStorage getDeviceStore() {
        // The first call builds the store and runs loadAll() on the caller's thread, and later
        // calls reuse it.
        if (storage == null) {
            storage = new DevicesStorage();
            storage.loadAll();
        }
        return storage;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setActiveDeviceId(Long activeDeviceId) {
        this.activeDeviceId = activeDeviceId;
    }

    public void setDialogRef(WeakReference<Dialog> dialogRef) {
        this.dialogRef = dialogRef;
    }

    public void setBtService(BluetoothControlService btService) {
        this.btService = btService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public void setSmartWatchService(SmartWatchRWService smartWatchService) {
        this.smartWatchService = smartWatchService;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public AppSettings getSettings() {
        return appSettings;
    }

    public DeviceService getDeviceService() {
        return deviceService;
    }

    public SmartWatchRWService getSmartWatchService() {
        return smartWatchService;
    }

    public BluetoothControlService getBtService() {
        return btService;
    }

    public BluetoothSettings getBluetoothSettings() {
        return bluetoothSettings;
    }

    public UserSettings getUser() {
        return user;
    }

    public AppSettings2 getSettingsStore() {
        return settingsStore;
    }

    public Long getActiveDeviceId() {
        return activeDeviceId;
    }

    public WeakReference<Dialog> getDialogRef() {
        return dialogRef;
    }

    /** The insurance request being filled in, step by step. */
    public InsuranceWizard getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceWizard insurance) {
        this.insurance = insurance;
    }

    /** The Sputnik application being filled in, step by step. */
    public SputnikWizard getSputnikWizard() {
        return sputnikWizard;
    }

    public void setSputnikWizard(SputnikWizard sputnikWizard) {
        this.sputnikWizard = sputnikWizard;
    }

    /** Without a server session only what works over Bluetooth is offered. */
    public boolean isLimitedMode() {
        // A null or empty token means limited mode.
        return TextUtils.isEmpty(appSettings.getToken());
    }

    public StatusUpdater getStatusUpdater() {
        return statusUpdater;
    }

    public void setStatusUpdater(StatusUpdater statusUpdater) {
        this.statusUpdater = statusUpdater;
    }

    /**
     * Each method below forwards to one of the getters above, with no logic of its own.
     */
    public AppSettings settings() { return getSettings(); }
    public DevicesStorage devices() { return getDeviceStore(); }
    public boolean isDeviceChoiceHidden() { return isLimitedMode(); }
    public DevicesStorage getRepository() { return getDeviceStore(); }
    public BluetoothControlService getBleService() { return getBtService(); }
    public DeviceService getCommandService() { return getDeviceService(); }
    public BluetoothControlService getBleController() { return getBtService(); }
    public BluetoothControlService getBleManager() { return getBtService(); }
    public DevicesStorage getStore() { return getDeviceStore(); }
    public DevicesStorage getDataStore() { return getDeviceStore(); }
    public AppSettings getThemeSettings() { return getSettings(); }
    public UserSettings getCache() { return getUser(); }
    public UserSettings getBundlesStore() { return getUser(); }
    public boolean isRestrictedMode() { return isLimitedMode(); }
    public DevicesStorage getDeviceSettings() { return getDeviceStore(); }
}
