package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;

/**
 * Holds shared app components and runtime state; DevicesStorage is created lazily, and the
 * settings objects are created and loaded in the constructor.
 */
public class ServiceRegistry {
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
    private AppSettings tracker;
    private UserSettings helper;
    private AppSettings2 settingsStore;
    private BluetoothSettings bluetoothSettings;
    private Long activeDeviceId;
    private ActionHandler actionHandler;
    private WeakReference<Dialog> dialogRef;
    private BluetoothControlService btService;
    private DeviceService deviceService;
    private SmartWatchRWService smartWatchService;
    private InsuranceWizard insurance = new InsuranceWizard();
    private SputnikWizard sputnikWizard = new SputnikWizard();
    private StatusUpdater statusUpdater;

    public ServiceRegistry(Context context) {
        tracker = new AppSettings();
        tracker.load();
        helper = new UserSettings();
        settingsStore = new AppSettings2(context);
        settingsStore.load();
        bluetoothSettings = new BluetoothSettings(context);
        bluetoothSettings.load();
    }

    /**
     * Creates and loads the storage on first call; there is no synchronization, so concurrent
     * first calls could create two instances.
     */
    public DevicesStorage subscribeScheduler() {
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

    /**
     * Holding only a weak reference lets the dialog be garbage-collected, so callers must expect
     * get() to return null.
     */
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

    /** subscribeScheduler() under the name the interactors use. */
    public DevicesStorage getDeviceStore() {
        return subscribeScheduler();
    }

    public ActionHandler observeScheduler() {
        return actionHandler;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Navigator cancel() {
        return navigator;
    }

    public AppSettings getTracker() {
        return tracker;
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

    public UserSettings getHelper() {
        return helper;
    }

    /** getHelper() under the name the interactors use. */
    public UserSettings getUser() {
        return helper;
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
        return TextUtils.isEmpty(tracker.getToken());
    }

    public StatusUpdater getStatusUpdater() {
        return statusUpdater;
    }

    public void setStatusUpdater(StatusUpdater statusUpdater) {
        this.statusUpdater = statusUpdater;
    }

    public AppSettings settings() { return getTracker(); }
    public DevicesStorage devices() { return subscribeScheduler(); }
    public boolean isDeviceChoiceHidden() { return isLimitedMode(); }
    public AppSettings getSettings() { return getTracker(); }
    public DevicesStorage getRepository() { return subscribeScheduler(); }
    public BluetoothControlService getBleService() { return getBtService(); }
    public DeviceService getCommandService() { return getDeviceService(); }
    public BluetoothControlService getBleController() { return getBtService(); }
    public BluetoothControlService getBleManager() { return getBtService(); }
    public DevicesStorage getStore() { return subscribeScheduler(); }
    public DevicesStorage getDataStore() { return subscribeScheduler(); }
    public AppSettings getThemeSettings() { return getTracker(); }
    public UserSettings getCache() { return getHelper(); }
    public UserSettings getBundlesStore() { return getHelper(); }
    public boolean isRestrictedMode() { return isLimitedMode(); }
    public DevicesStorage getDeviceSettings() { return subscribeScheduler(); }
}
