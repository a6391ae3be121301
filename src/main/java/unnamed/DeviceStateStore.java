package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.model.domains.types.Time;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;

/**
 * The home-screen widgets' cache. It keeps the data the app hands over (WidgetInitData: token,
 * default device, map type and devices) in its own preferences, so the widgets still work after
 * the process restarts, and holds the per-device state that the widget receivers fetch and share.
 * The receivers' threads and the main thread share the maps, so they are concurrent ones, which
 * also lets a map drop entries while it is iterated. The map images are the one exception: a
 * failed download is cached as null.
 */
public class DeviceStateStore {
    private static final String PREFS_NAME = "PandoraWidgetData";
    private static final String PREFS_WIDGET_DATA = "PandoraWidgetData.WIDGET_DATA";

    private static DeviceStateStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final ApiClient apiClient = new ApiClient();
    private WidgetInitData settings = new WidgetInitData();
    private final Map<Long, Device> devices = new ConcurrentHashMap<>();
    private final Map<Long, AlarmStatus> statuses = new ConcurrentHashMap<>();
    private final Map<Long, LentaItem> lastEvents = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> pendingCommands = new ConcurrentHashMap<>();
    private final Map<Long, Long> lastCommandTimes = new ConcurrentHashMap<>();
    private final Map<Long, VehicleMode> movementStates = new ConcurrentHashMap<>();
    private final Map<Long, Time> onlineTimes = new ConcurrentHashMap<>();
    private final Map<Long, LatLng> locations = new ConcurrentHashMap<>();
    private final Map<Long, Bitmap> mapBitmaps = Collections.synchronizedMap(new HashMap<>());
    private volatile boolean updating;
    private boolean loaded;
    private long timestamp;

    private DeviceStateStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(PREFS_WIDGET_DATA, null);
        if (json != null) {
            settings = gson.fromJson(json, WidgetInitData.class);
            refresh();
        }
    }

    public static synchronized DeviceStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStateStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the app's data for the widgets; refresh() then indexes its devices.
     */
    public void setWidgetData(WidgetInitData widgetData) {
        settings = widgetData != null ? widgetData : new WidgetInitData();
        prefs.edit().putString(PREFS_WIDGET_DATA, gson.toJson(settings)).apply();
    }

    public void refresh() {
        devices.clear();
        if (settings.getDevices() != null) {
            for (Device device : settings.getDevices()) {
                devices.put(device.getId(), device);
            }
        }
        loaded = true;
    }

    /**
     * Forgets everything, the stored data included; the widgets then ask the user to log in.
     */
    public void clear() {
        prefs.edit().remove(PREFS_WIDGET_DATA).apply();
        settings = new WidgetInitData();
        for (Map<Long, ?> map : new Map[]{devices, statuses, lastEvents, pendingCommands, lastCommandTimes,
                movementStates, onlineTimes, locations, mapBitmaps}) {
            map.clear();
        }
        loaded = false;
        timestamp = 0;
    }

    public WidgetInitData getSettings() {
        return settings;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getDeviceName(long deviceId) {
        Device device = devices.get(deviceId);
        return device != null ? device.getName() : "";
    }

    public FuelUnit getFuelUnit(long deviceId) {
        Device device = devices.get(deviceId);
        return device != null ? device.getFuelType() : FuelUnit.PERCENT;
    }

    public FuelLevelSource getFuelLevelSource(long deviceId) {
        Device device = devices.get(deviceId);
        return device != null ? device.getFuelSourceType() : FuelLevelSource.CAN;
    }

    public boolean isOutTempEnabled(long deviceId) {
        Device device = devices.get(deviceId);
        return device != null && device.isOutTempEnabled();
    }

    public boolean isEngineTempEnabled(long deviceId) {
        Device device = devices.get(deviceId);
        return device != null && device.isEngineTempEnabled();
    }

    public boolean isCabinTempEnabled(long deviceId) {
        Device device = devices.get(deviceId);
        return device != null && device.isCabinTempEnabled();
    }

    public Map<Long, AlarmStatus> getStatuses() {
        return statuses;
    }

    public Map<Long, LentaItem> getLastEvents() {
        return lastEvents;
    }

    public Map<Long, Boolean> getPendingCommands() {
        return pendingCommands;
    }

    public Map<Long, Long> getLastCommandTimes() {
        return lastCommandTimes;
    }

    public Map<Long, VehicleMode> getMovementStates() {
        return movementStates;
    }

    public Map<Long, Time> getOnlineTimes() {
        return onlineTimes;
    }

    public void setTimes(Map<Long, Time> times) {
        onlineTimes.putAll(times);
    }

    public Map<Long, LatLng> getLocations() {
        return locations;
    }

    public Map<Long, Bitmap> getMapBitmaps() {
        return mapBitmaps;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /** The members above under the other names their callers use. */
    public static DeviceStateStore from(Context context) { return getInstance(context); }
    public WidgetInitData getSession() { return getSettings(); }
    public Map<Long, AlarmStatus> getAlarmStatuses() { return getStatuses(); }
    public Map<Long, LentaItem> getLentaEvents() { return getLastEvents(); }
    public Map<Long, LentaItem> getLentaItems() { return getLastEvents(); }
    public Map<Long, Boolean> getCommandsInProgress() { return getPendingCommands(); }
    public Map<Long, Boolean> getActiveStates() { return getPendingCommands(); }
    public ApiClient getApi() { return getApiClient(); }

    /**
     * The app's server and geocoder services, as the app's component provides them.
     */
    public static class ApiClient {
        public PandoraApi getService() {
            return PandoraApplication.getComponentInjector().getPandoraApi();
        }

        public GeocodeService getGeocodeApi() {
            return PandoraApplication.getComponentInjector().getGeocodeService();
        }
    }
}
