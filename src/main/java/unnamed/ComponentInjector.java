/*
 * Declares the injection contract for the app's Android components and the accessors for its main
 * collaborators. Each service, activity and fragment that needs dependencies has its own inject
 * overload, and the component passes itself in. The other methods return the API clients,
 * geocoding objects, the service registry, the device session, a Gson instance and a root checker.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.LoginActivity;
import ru.melritra.pandora.ui.MainActivity;
import ru.melritra.pandora.ui.ProfileActivity;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivity;
import ru.melritra.pandora.ui.device.AddDeviceActivity;
import ru.melritra.pandora.ui.device.DevicesActivity;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragment;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragment2;
import ru.melritra.pandora.ui.fragments.LentaFragment;
import ru.melritra.pandora.ui.fragments.ServicesListFragment;
import ru.melritra.pandora.ui.fragments.SettingsListFragment;
import ru.melritra.pandora.ui.fragments.StatsPageFragment;
import ru.melritra.pandora.ui.history.CurrentTrackActivity;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivity;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivity;
import ru.melritra.pandora.ui.history.NavEventDetailActivity;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivity;
import ru.melritra.pandora.ui.history.TrackEventDetailActivity;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipActivity;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivity;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersActivity;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity;
import ru.melritra.pandora.ui.register.RegisterActivity;
import ru.melritra.pandora.ui.register.RestorePasswordActivity;
import ru.melritra.pandora.ui.settings.PushRulesSettingsActivity;
import ru.melritra.pandora.ui.settings.SystemSettingsActivity;
import ru.melritra.pandora.wear.WearDataListenerService;

/**
 * Java picks among the inject overloads at compile time from the argument's static type. A class
 * with no overload of its own binds to the overload of its most specific listed supertype, and a
 * type with no matching overload does not compile.
 */
public interface ComponentInjector {
    Context getContext();
    void inject(DeviceService service);
    void inject(BluetoothControlService service);
    void inject(SmartWatchRWService res);
    /**
     * BaseActivity and BaseSettingsActivity have their own overloads. Inside either base class,
     * inject(this) has the base class as its static type, so it binds to the base overload even
     * when the object is a subclass instance.
     */
    void inject(BaseActivity activity);
    void inject(BaseSettingsActivity activity);
    void inject(LoginActivity activity);
    void inject(MainActivity activity);
    void inject(ProfileActivity activity);

    void inject(BluetoothControlSettingsActivity activity);

    void inject(AddDeviceActivity activity);
    void inject(DevicesActivity activity);

    /**
     * Fragments go through the same contract as activities. DeviceStatusFragment and
     * DeviceStatusFragment2 are separate types, so each needs its own overload, and adding another
     * fragment type likewise needs a new declaration here.
     */
    void inject(DeviceStatusFragment fragment);
    void inject(LentaFragment fragment);
    void inject(DeviceStatusFragment2 fragment);
    void inject(ServicesListFragment fragment);
    void inject(SettingsListFragment fragment);
    void inject(StatsPageFragment fragment);

    void inject(CurrentTrackActivity activity);
    void inject(DeviceEventDetailActivity activity);
    void inject(DeviceServiceEventDetailActivity activity);
    void inject(NavEventDetailActivity activity);
    void inject(StatusBTEventDetailActivity activity);
    void inject(TrackEventDetailActivity activity);

    void inject(AddBalanceActivity activity);
    void inject(PandoraAssistanceActivity activity);
    void inject(PandoraManagerActivity activity);
    void inject(PandoraRoamingActivity activity);
    void inject(PandoraVipActivity activity);
    void inject(RequestCallActivity activity);
    void inject(ServiceCentersActivity activity);
    void inject(Nav08CompareTariffActivity activity);

    void inject(RegisterActivity activity);
    void inject(RestorePasswordActivity activity);

    void inject(PushRulesSettingsActivity activity);
    void inject(SystemSettingsActivity activity);
    void inject(WearDataListenerService res);

    PandoraApi getPandoraApi();
    DocumentApi getDocumentApi();

    ReverseGeocoder newReverseGeocoder();
    GeocodeService getGeocodeService();
    ServiceRegistry getServiceRegistry();
    DeviceSession getDeviceSession();

    Gson getGson();

    //3-party deps
    com.scottyab.rootbeer.RootBeer getRootChecker();
}
