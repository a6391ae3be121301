/*
 * Builds and holds the application's shared objects and wires them into activities, fragments and
 * services. initialize wraps each module factory in a Dagger DoubleCheck or SingleCheck provider,
 * so every binding is produced on its first get() and then reused. Some providers are passed into
 * the factories of others, so Gson and an OkHttpClient feed a Retrofit, and that Retrofit feeds
 * the API services. Each public inject overload forwards to a private method that sets the
 * target's fields through its injector classes. Shared objects come from the providers, while
 * interactors are built new on every call around the one application Context. Callers obtain the
 * component only through Builder, which must be given an AppModule and a NetworkModule before
 * build.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;

import java.util.concurrent.ExecutorService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.BaseActivityInjector;
import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.BaseSettingsActivityInjector;
import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.bt.BluetoothControlServiceInjector;
import ru.melritra.pandora.retrofit.geocode.GeocodeService;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.services.DeviceServiceMembersInjector;
import ru.melritra.pandora.smartwatch.SmartWatchInjector;
import ru.melritra.pandora.smartwatch.SmartWatchRWService;
import ru.melritra.pandora.ui.LoginActivity;
import ru.melritra.pandora.ui.LoginActivityInjector;
import ru.melritra.pandora.ui.MainActivity;
import ru.melritra.pandora.ui.MainActivityInjector;
import ru.melritra.pandora.ui.ProfileActivity;
import ru.melritra.pandora.ui.ProfileActivityInjector;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsActivity;
import ru.melritra.pandora.ui.bt.BluetoothControlSettingsInjector;
import ru.melritra.pandora.ui.device.AddDeviceActivity;
import ru.melritra.pandora.ui.device.AddDeviceActivityInjector;
import ru.melritra.pandora.ui.device.DevicesActivity;
import ru.melritra.pandora.ui.device.DevicesActivityInjector;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragment;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragment2;
import ru.melritra.pandora.ui.fragments.DeviceStatusFragmentInjector;
import ru.melritra.pandora.ui.fragments.FragmentFieldInjector;
import ru.melritra.pandora.ui.fragments.FragmentInjector;
import ru.melritra.pandora.ui.fragments.LentaFragment;
import ru.melritra.pandora.ui.fragments.LentaFragmentInjector;
import ru.melritra.pandora.ui.fragments.ServicesListFragment;
import ru.melritra.pandora.ui.fragments.ServicesListFragmentInjector;
import ru.melritra.pandora.ui.fragments.SettingsListFragment;
import ru.melritra.pandora.ui.fragments.StatsPageFragment;
import ru.melritra.pandora.ui.history.CurrentTrackActivity;
import ru.melritra.pandora.ui.history.CurrentTrackActivityInjector;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivity;
import ru.melritra.pandora.ui.history.DeviceEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivity;
import ru.melritra.pandora.ui.history.DeviceServiceEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.NavEventDetailActivity;
import ru.melritra.pandora.ui.history.NavEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivity;
import ru.melritra.pandora.ui.history.StatusBTEventDetailActivityInjector;
import ru.melritra.pandora.ui.history.TrackEventDetailActivity;
import ru.melritra.pandora.ui.history.TrackEventDetailActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivity;
import ru.melritra.pandora.ui.pandoraservices.AddBalanceActivityInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraAssistanceInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraManagerInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraRoamingInjector;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipActivity;
import ru.melritra.pandora.ui.pandoraservices.PandoraVipInjector;
import ru.melritra.pandora.ui.pandoraservices.RequestCallActivity;
import ru.melritra.pandora.ui.pandoraservices.RequestCallInjector;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersActivity;
import ru.melritra.pandora.ui.pandoraservices.ServiceCentersInjector;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffActivity;
import ru.melritra.pandora.ui.pandoraservices.nav08.Nav08CompareTariffInjector;
import ru.melritra.pandora.ui.register.RegisterActivity;
import ru.melritra.pandora.ui.register.RegisterActivityMembersInjector;
import ru.melritra.pandora.ui.register.RestorePasswordActivity;
import ru.melritra.pandora.ui.register.RestorePasswordActivityMembersInjector;
import ru.melritra.pandora.ui.settings.PushRulesSettingsActivity;
import ru.melritra.pandora.ui.settings.PushRulesSettingsActivityInjector;
import ru.melritra.pandora.ui.settings.SystemSettingsActivity;
import ru.melritra.pandora.ui.settings.SystemSettingsActivityInjector;
import ru.melritra.pandora.wear.WearDataListenerService;
import ru.melritra.pandora.wear.WearServiceMembersInjector;

public final class AppComponent implements ComponentInjector {

    /**
     * DoubleCheck-wrapped, so every getContext call and every Context-taking interactor below
     * receives the same Context instance.
     */
    private Provider<Context> contextProvider;

    /**
     * Holds the DeviceSession returned by getDeviceSession and handed to SmartWatchRWService;
     * DoubleCheck keeps it a single instance even when first requested from two threads at once.
     */
    private Provider<DeviceSession> smartWatchProvider;
    /**
     * The ServiceRegistry is the most widely shared object here: every activity receives it
     * through injectAppComponent, the three services and the wear listener receive it, and
     * PaymentUrlInteractor is built with it.
     */
    private Provider<ServiceRegistry> sessionProvider;
    /**
     * Read only by injectDeviceStatusFragment, so the SoundPlayer is first created when that
     * fragment is injected.
     */
    private Provider<SoundPlayer> networkProvider;
    private Provider<RootBeer> rootBeerProvider;
    /**
     * SharedPreferences reach only BluetoothControlService among the targets in this class.
     */
    private Provider<SharedPreferences> preferencesProvider;
    /**
     * This Gson is passed into both Retrofit factories and is also injected directly, so any
     * serializer configuration it carries applies to network parsing and to the injected consumers
     * alike.
     */
    private Provider<Gson> apiProvider;
    private Provider<GeocodeService> geocodeServiceProvider;
    /**
     * Produced from repositoryProvider's Retrofit; the same instance goes to getPandoraApi,
     * BluetoothControlSettingsActivity and every PaymentUrlInteractor.
     */
    private Provider<PandoraApi> apiServiceProvider;
    /**
     * Exposed only through getDocumentApi; built from the same Retrofit as the PandoraApi.
     */
    private Provider<DocumentApi> locationApiProvider;
    private Provider<Resources> resourcesProvider;
    /**
     * Injected only into DeviceService.
     */
    private Provider<ExecutorService> executorProvider;
    private Provider<Retrofit> settingsRepositoryProvider;
    /**
     * Retrofit built from the shared Gson and accountProvider's client; PandoraApi, DocumentApi
     * and GeocodeService are all created from it.
     */
    private Provider<Retrofit> repositoryProvider;
    /**
     * This client reaches the rest of the code only through repositoryProvider; no target receives
     * it directly.
     */
    private Provider<OkHttpClient> accountProvider;
    /**
     * The OkHttpClient handed straight to DeviceService, distinct from accountProvider's client
     * that backs the API services.
     */
    private Provider<OkHttpClient> deviceManagerProvider;

    /**
     * Private, so a component can only come from Builder.build, which guarantees appModule and
     * serviceModule are non-null before initialize reads them.
     */
    private AppComponent(Builder builder) {

        this.initialize(builder);
    }

    /**
     * Each builder produces an independent component; two built components hold separate providers
     * and so separate singletons.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order matters: a factory receives the current value of a provider field, so any
     * provider passed as an argument must already be assigned above, or the factory would be
     * handed null.
     */
    private void initialize(final Builder builder) {

        // Context, preferences store, tracker and SharedPreferences go through DoubleCheck.
        // The rest go through SingleCheck. Keep that split when adding a binding of the same
        // kind.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
        // ServiceRegistry is built by the AppModule preference-store factory and
        // DoubleCheck-wrapped, so all injected targets share one instance.
        this.sessionProvider = DoubleCheck.provider(PreferenceStoreFactory.create(builder.appModule));
        // Assigned before the Retrofit factories that take a client, keeping the order rule for
        // the line that consumes it further down.
        this.deviceManagerProvider = SingleCheck.provider(OkHttpClientFactory.create(builder.serviceModule));
        this.apiProvider = SingleCheck.provider(GsonFactory.create(builder.serviceModule));
        this.executorProvider = SingleCheck.provider(ExecutorServiceFactory.create(builder.appModule));
        this.smartWatchProvider = DoubleCheck.provider(TrackerFactory.create(builder.appModule));
        this.preferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.appModule));
        // accountProvider and apiProvider must both be set before the next line, which passes them
        // into the Retrofit factory.
        this.accountProvider = SingleCheck.provider(LoggingOkHttpClientFactory.create(builder.serviceModule));
        // For example, the first getPandoraApi call makes apiServiceProvider ask this provider for
        // a Retrofit, which in turn asks apiProvider for the Gson and accountProvider for the
        // client, each cached afterwards.
        this.repositoryProvider = SingleCheck.provider(LoggingRetrofitFactory.create(builder.serviceModule, apiProvider, accountProvider));
        // Depends on repositoryProvider, so it must stay after the line that assigns it; the same
        // holds for the DocumentApi and GeocodeService providers below.
        this.apiServiceProvider = SingleCheck.provider(AuthServiceFactory.create(builder.networkModule, repositoryProvider));
        this.networkProvider = SingleCheck.provider(LocalStorageFactory.create(builder.appModule));
        this.settingsRepositoryProvider = SingleCheck.provider(RetrofitFactory.create(builder.serviceModule, apiProvider, deviceManagerProvider));
        this.resourcesProvider = SingleCheck.provider(ResourcesFactory.create(builder.appModule));
        this.locationApiProvider = SingleCheck.provider(ReportServiceFactory.create(builder.networkModule, repositoryProvider));
        // GeocodeService shares the Retrofit with the other API services and is reused by every
        // ReverseGeocoder built in newReverseGeocoder.
        this.geocodeServiceProvider = SingleCheck.provider(GeocodeServiceFactory.create(builder.networkModule, repositoryProvider));
        // SingleCheck, so under concurrent first access RootBeerFactory may run more than once,
        // with later calls returning whichever instance was stored.
        this.rootBeerProvider = SingleCheck.provider(RootBeerFactory.create(builder.appModule));
    }

    /**
     * Sets the three base fields that every activity injector below repeats: a new
     * DeviceSettingsInteractor, the shared ServiceRegistry and the shared Gson. The returned
     * reference is the argument itself and inject ignores it.
     */
    private BaseActivity injectBaseActivity(final BaseActivity baseActivity) {

        BaseActivityInjector.injectPrimary(baseActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(baseActivity, sessionProvider.get());
        BaseActivityInjector.injectService(baseActivity, apiProvider.get());

        return baseActivity;
    }

    /**
     * Adds two settings interactors on top of the base three; both are built new for this
     * activity, so two instances of the screen never share them.
     */
    private BaseSettingsActivity injectBaseSettingsActivity(final BaseSettingsActivity baseSettingsActivity) {

        BaseActivityInjector.injectPrimary(baseSettingsActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(baseSettingsActivity, sessionProvider.get());
        BaseActivityInjector.injectService(baseSettingsActivity, apiProvider.get());
        BaseSettingsActivityInjector.injectInteractor(baseSettingsActivity, newSettingsHelper());
        BaseSettingsActivityInjector.injectPresenter(baseSettingsActivity, newCompareHelper());

        return baseSettingsActivity;
    }

    /**
     * Sets no base fields; this service is the only target given SharedPreferences, alongside the
     * shared Gson and ServiceRegistry.
     */
    private BluetoothControlService injectBluetoothControlService(final BluetoothControlService bluetoothControlService) {

        BluetoothControlServiceInjector.injectPreferences(bluetoothControlService, preferencesProvider.get());
        BluetoothControlServiceInjector.injectSettings(bluetoothControlService, apiProvider.get());
        BluetoothControlServiceInjector.injectControl(bluetoothControlService, sessionProvider.get());

        return bluetoothControlService;
    }

    /**
     * The CommandInteractor here is a new object and is not the one given to DeviceStatusFragment.
     * The client comes from deviceManagerProvider rather than the client used by the API services.
     */
    private DeviceService injectDeviceService(final DeviceService deviceService) {

        DeviceServiceMembersInjector.injectCommandInteractor(deviceService, newCommandHelper());
        DeviceServiceMembersInjector.injectDeviceRepository(deviceService, sessionProvider.get());
        DeviceServiceMembersInjector.injectWebSocketFactory(deviceService, deviceManagerProvider.get());
        DeviceServiceMembersInjector.injectGson(deviceService, apiProvider.get());
        DeviceServiceMembersInjector.injectExecutor(deviceService, executorProvider.get());

        return deviceService;
    }

    /**
     * The smart-watch service gets only the preferences store and the tracker session, which is
     * the same instance returned by getDeviceSession.
     */
    private SmartWatchRWService injectSmartWatchRWService(final SmartWatchRWService smartWatchRWService) {

        SmartWatchInjector.injectPandora(smartWatchRWService, sessionProvider.get());
        SmartWatchInjector.injectWatchState(smartWatchRWService, smartWatchProvider.get());

        return smartWatchRWService;
    }

    /**
     * The TokenInteractor comes from newRegisterHelper2, the same factory RegisterActivity uses,
     * but each activity gets its own instance.
     */
    private LoginActivity injectLoginActivity(final LoginActivity loginActivity) {

        BaseActivityInjector.injectPrimary(loginActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(loginActivity, sessionProvider.get());
        BaseActivityInjector.injectService(loginActivity, apiProvider.get());
        LoginActivityInjector.injectLoginInteractor(loginActivity, newLoginHelper());
        LoginActivityInjector.injectTokenInteractor(loginActivity, newRegisterHelper2());
        LoginActivityInjector.injectProfileInteractor(loginActivity, newProfileHelper());

        return loginActivity;
    }

    /**
     * MainActivity adds only a FirmwareInteractor, the same type BluetoothControlSettingsActivity
     * receives, built separately for each.
     */
    private MainActivity injectMainActivity(final MainActivity mainActivity) {

        BaseActivityInjector.injectPrimary(mainActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(mainActivity, sessionProvider.get());
        BaseActivityInjector.injectService(mainActivity, apiProvider.get());
        MainActivityInjector.injectFirmwareInteractor(mainActivity, newBtHelper());

        return mainActivity;
    }

    /**
     * Three distinct interactors are created per injection, each around the shared Context.
     */
    private ProfileActivity injectProfileActivity(final ProfileActivity profileActivity) {

        BaseActivityInjector.injectPrimary(profileActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(profileActivity, sessionProvider.get());
        BaseActivityInjector.injectService(profileActivity, apiProvider.get());
        ProfileActivityInjector.injectLogoutInteractor(profileActivity, newProfileSecondaryHelper());
        ProfileActivityInjector.injectProfileInteractor(profileActivity, newProfileHelper());
        ProfileActivityInjector.injectUpdateProfileInteractor(profileActivity, newProfileTertiaryHelper());

        return profileActivity;
    }

    private BluetoothControlSettingsActivity injectBluetoothControlSettingsActivity(final BluetoothControlSettingsActivity bluetoothControlSettingsActivity) {

        BaseActivityInjector.injectPrimary(bluetoothControlSettingsActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(bluetoothControlSettingsActivity, sessionProvider.get());
        BaseActivityInjector.injectService(bluetoothControlSettingsActivity, apiProvider.get());
        // Unlike the interactors, this PandoraApi is the singleton from apiServiceProvider,
        // identical to what getPandoraApi returns.
        BluetoothControlSettingsInjector.injectStatusField(bluetoothControlSettingsActivity, apiServiceProvider.get());
        BluetoothControlSettingsInjector.injectDeviceField(bluetoothControlSettingsActivity, newBtHelper());

        return bluetoothControlSettingsActivity;
    }

    /**
     * Both interactors are created fresh for each AddDeviceActivity injected.
     */
    private AddDeviceActivity injectAddDeviceActivity(final AddDeviceActivity addDeviceActivity) {

        BaseActivityInjector.injectPrimary(addDeviceActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(addDeviceActivity, sessionProvider.get());
        BaseActivityInjector.injectService(addDeviceActivity, apiProvider.get());
        AddDeviceActivityInjector.injectAddDeviceInteractor(addDeviceActivity, newAddDeviceHelper());
        AddDeviceActivityInjector.injectTransferInteractor(addDeviceActivity, newAddDeviceSecondaryHelper());

        return addDeviceActivity;
    }

    /**
     * Both interactors are new objects built around the shared Context.
     */
    private DevicesActivity injectDevicesActivity(final DevicesActivity devicesActivity) {

        BaseActivityInjector.injectPrimary(devicesActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(devicesActivity, sessionProvider.get());
        BaseActivityInjector.injectService(devicesActivity, apiProvider.get());
        DevicesActivityInjector.injectDevicesListInteractor(devicesActivity, newDevicesHelper());
        DevicesActivityInjector.injectStringRequestInteractor(devicesActivity, newDevicesSecondaryHelper());

        return devicesActivity;
    }

    /**
     * A fragment target, so none of the base activity fields are set; it is the only target that
     * receives the SoundPlayer.
     */
    private DeviceStatusFragment injectDeviceStatusFragment(final DeviceStatusFragment deviceStatusFragment) {

        FragmentInjector.injectRepository(deviceStatusFragment, networkProvider.get());
        // A fresh ReverseGeocoder is built per fragment, see newReverseGeocoder.
        FragmentInjector.injectPresenter(deviceStatusFragment, newReverseGeocoder());
        // A new CommandInteractor, separate from the one DeviceService holds.
        FragmentInjector.injectRouter(deviceStatusFragment, newCommandHelper());
        FragmentInjector.injectNavigator(deviceStatusFragment, newTrackFragmentHelper());

        return deviceStatusFragment;
    }

    /**
     * Receives a single new LentaInteractor and nothing shared.
     */
    private LentaFragment injectLentaFragment(final LentaFragment lentaFragment) {

        LentaFragmentInjector.injectInteractor(lentaFragment, newFragmentHelper());

        return lentaFragment;
    }

    /**
     * Gets a new ReverseGeocoder, DeviceSettingsInteractor and RemoveSettingsInteractor, none
     * shared with the activity hosting it.
     */
    private DeviceStatusFragment2 injectDeviceStatusFragment2(final DeviceStatusFragment2 deviceStatusFragment) {

        DeviceStatusFragmentInjector.injectGeocoder(deviceStatusFragment, newReverseGeocoder());
        DeviceStatusFragmentInjector.injectSettingsPresenter(deviceStatusFragment, newUserHelper());
        DeviceStatusFragmentInjector.injectCommandPresenter(deviceStatusFragment, newCompareHelper());

        return deviceStatusFragment;
    }

    /**
     * Only the PaidBundlesInteractor is set here; the BuyBundleInteractor the service activities
     * also receive is not.
     */
    private ServicesListFragment injectServicesListFragment(final ServicesListFragment servicesListFragment) {

        ServicesListFragmentInjector.injectServicesPresenter(servicesListFragment, newPandoraRoamingHelper());

        return servicesListFragment;
    }

    /**
     * Receives one new StatsInteractor through FragmentFieldInjector.
     */
    private StatsPageFragment injectStatsPageFragment(final StatsPageFragment statsPageFragment) {

        FragmentFieldInjector.injectField(statsPageFragment, newFragmentSettingsHelper());

        return statsPageFragment;
    }

    /**
     * For example, opening this screen and a DeviceEventDetailActivity yields two ReverseGeocoder
     * objects that share one Context and one GeocodeService.
     */
    private CurrentTrackActivity injectCurrentTrackActivity(final CurrentTrackActivity currentTrackActivity) {

        BaseActivityInjector.injectPrimary(currentTrackActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(currentTrackActivity, sessionProvider.get());
        BaseActivityInjector.injectService(currentTrackActivity, apiProvider.get());
        CurrentTrackActivityInjector.injectInteractor(currentTrackActivity, newReverseGeocoder());

        return currentTrackActivity;
    }

    private DeviceEventDetailActivity injectDeviceEventDetailActivity(final DeviceEventDetailActivity deviceEventDetailActivity) {

        BaseActivityInjector.injectPrimary(deviceEventDetailActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(deviceEventDetailActivity, sessionProvider.get());
        BaseActivityInjector.injectService(deviceEventDetailActivity, apiProvider.get());
        DeviceEventDetailActivityInjector.injectInteractor(deviceEventDetailActivity, newReverseGeocoder());

        return deviceEventDetailActivity;
    }

    private DeviceServiceEventDetailActivity injectDeviceServiceEventDetailActivity(final DeviceServiceEventDetailActivity deviceServiceEventDetailActivity) {

        BaseActivityInjector.injectPrimary(deviceServiceEventDetailActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(deviceServiceEventDetailActivity, sessionProvider.get());
        BaseActivityInjector.injectService(deviceServiceEventDetailActivity, apiProvider.get());
        // The value set through injectService here is a GeoZoneInteractor from
        // newServiceCenterHelper, not the shared Gson set two lines above.
        DeviceServiceEventDetailActivityInjector.injectService(deviceServiceEventDetailActivity, newServiceCenterHelper());

        return deviceServiceEventDetailActivity;
    }

    private NavEventDetailActivity injectNavEventDetailActivity(final NavEventDetailActivity navEventDetailActivity) {

        BaseActivityInjector.injectPrimary(navEventDetailActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(navEventDetailActivity, sessionProvider.get());
        BaseActivityInjector.injectService(navEventDetailActivity, apiProvider.get());
        NavEventDetailActivityInjector.injectInteractor(navEventDetailActivity, newReverseGeocoder());

        return navEventDetailActivity;
    }

    private StatusBTEventDetailActivity injectStatusBTEventDetailActivity(final StatusBTEventDetailActivity statusBTEventDetailActivity) {

        BaseActivityInjector.injectPrimary(statusBTEventDetailActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(statusBTEventDetailActivity, sessionProvider.get());
        BaseActivityInjector.injectService(statusBTEventDetailActivity, apiProvider.get());
        StatusBTEventDetailActivityInjector.injectInteractor(statusBTEventDetailActivity, newReverseGeocoder());

        return statusBTEventDetailActivity;
    }

    private TrackEventDetailActivity injectTrackEventDetailActivity(final TrackEventDetailActivity trackEventDetailActivity) {

        BaseActivityInjector.injectPrimary(trackEventDetailActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(trackEventDetailActivity, sessionProvider.get());
        BaseActivityInjector.injectService(trackEventDetailActivity, apiProvider.get());
        // Two separate collaborators: a new TrackInteractor and a new ReverseGeocoder.
        TrackEventDetailActivityInjector.injectTrackInteractor(trackEventDetailActivity, newTrackEventHelper());
        TrackEventDetailActivityInjector.injectGeocoder(trackEventDetailActivity, newReverseGeocoder());

        return trackEventDetailActivity;
    }

    private AddBalanceActivity injectAddBalanceActivity(final AddBalanceActivity addBalanceActivity) {

        BaseActivityInjector.injectPrimary(addBalanceActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(addBalanceActivity, sessionProvider.get());
        BaseActivityInjector.injectService(addBalanceActivity, apiProvider.get());
        // The PaymentUrlInteractor is the one interactor built from shared singletons instead of
        // the Context; see newAddBalanceHelper.
        AddBalanceActivityInjector.injectPresenter(addBalanceActivity, newAddBalanceHelper());

        return addBalanceActivity;
    }

    /**
     * Assistance, Manager, Roaming and VIP activities are wired identically: a new
     * BuyBundleInteractor and a new PaidBundlesInteractor per injected instance.
     */
    private PandoraAssistanceActivity injectPandoraAssistanceActivity(final PandoraAssistanceActivity pandoraAssistanceActivity) {

        BaseActivityInjector.injectPrimary(pandoraAssistanceActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(pandoraAssistanceActivity, sessionProvider.get());
        BaseActivityInjector.injectService(pandoraAssistanceActivity, apiProvider.get());
        PandoraAssistanceInjector.injectDevice(pandoraAssistanceActivity, newPandoraServiceHelper());
        PandoraAssistanceInjector.injectEventBus(pandoraAssistanceActivity, newPandoraRoamingHelper());

        return pandoraAssistanceActivity;
    }

    private PandoraManagerActivity injectPandoraManagerActivity(final PandoraManagerActivity pandoraManagerActivity) {

        BaseActivityInjector.injectPrimary(pandoraManagerActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(pandoraManagerActivity, sessionProvider.get());
        BaseActivityInjector.injectService(pandoraManagerActivity, apiProvider.get());
        PandoraManagerInjector.injectDevice(pandoraManagerActivity, newPandoraServiceHelper());
        PandoraManagerInjector.injectEventBus(pandoraManagerActivity, newPandoraRoamingHelper());

        return pandoraManagerActivity;
    }

    private PandoraRoamingActivity injectPandoraRoamingActivity(final PandoraRoamingActivity pandoraRoamingActivity) {

        BaseActivityInjector.injectPrimary(pandoraRoamingActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(pandoraRoamingActivity, sessionProvider.get());
        BaseActivityInjector.injectService(pandoraRoamingActivity, apiProvider.get());
        PandoraRoamingInjector.injectDevice(pandoraRoamingActivity, newPandoraServiceHelper());
        PandoraRoamingInjector.injectEventBus(pandoraRoamingActivity, newPandoraRoamingHelper());

        return pandoraRoamingActivity;
    }

    private PandoraVipActivity injectPandoraVipActivity(final PandoraVipActivity pandoraVipActivity) {

        BaseActivityInjector.injectPrimary(pandoraVipActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(pandoraVipActivity, sessionProvider.get());
        BaseActivityInjector.injectService(pandoraVipActivity, apiProvider.get());
        PandoraVipInjector.injectDevice(pandoraVipActivity, newPandoraServiceHelper());
        PandoraVipInjector.injectEventBus(pandoraVipActivity, newPandoraRoamingHelper());

        return pandoraVipActivity;
    }

    private RequestCallActivity injectRequestCallActivity(final RequestCallActivity requestCallActivity) {

        BaseActivityInjector.injectPrimary(requestCallActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(requestCallActivity, sessionProvider.get());
        BaseActivityInjector.injectService(requestCallActivity, apiProvider.get());
        RequestCallInjector.injectRequestHelper(requestCallActivity, newRequestCallHelper());

        return requestCallActivity;
    }

    private ServiceCentersActivity injectServiceCentersActivity(final ServiceCentersActivity serviceCentersActivity) {

        BaseActivityInjector.injectPrimary(serviceCentersActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(serviceCentersActivity, sessionProvider.get());
        BaseActivityInjector.injectService(serviceCentersActivity, apiProvider.get());
        ServiceCentersInjector.injectCenters(serviceCentersActivity, newServiceCentersHelper());

        return serviceCentersActivity;
    }

    /**
     * Same BuyBundleInteractor and PaidBundlesInteractor pair as the service activities, set
     * through differently named injector methods.
     */
    private Nav08CompareTariffActivity injectNav08CompareTariffActivity(final Nav08CompareTariffActivity nav08CompareTariffActivity) {

        BaseActivityInjector.injectPrimary(nav08CompareTariffActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(nav08CompareTariffActivity, sessionProvider.get());
        BaseActivityInjector.injectService(nav08CompareTariffActivity, apiProvider.get());
        Nav08CompareTariffInjector.injectBuyInteractor(nav08CompareTariffActivity, newPandoraServiceHelper());
        Nav08CompareTariffInjector.injectBundleInteractor(nav08CompareTariffActivity, newPandoraRoamingHelper());

        return nav08CompareTariffActivity;
    }

    /**
     * The TokenInteractor type is shared with LoginActivity, though each activity receives its own
     * object.
     */
    private RegisterActivity injectRegisterActivity(final RegisterActivity registerActivity) {

        BaseActivityInjector.injectPrimary(registerActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(registerActivity, sessionProvider.get());
        BaseActivityInjector.injectService(registerActivity, apiProvider.get());
        RegisterActivityMembersInjector.injectTokenInteractor(registerActivity, newRegisterHelper2());
        RegisterActivityMembersInjector.injectRegisterInteractor(registerActivity, newRegisterSecondaryHelper());

        return registerActivity;
    }

    /**
     * The restore interactor set here is a ConfirmInteractor.
     */
    private RestorePasswordActivity injectRestorePasswordActivity(final RestorePasswordActivity restorePasswordActivity) {

        BaseActivityInjector.injectPrimary(restorePasswordActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(restorePasswordActivity, sessionProvider.get());
        BaseActivityInjector.injectService(restorePasswordActivity, apiProvider.get());
        RestorePasswordActivityMembersInjector.injectRestoreInteractor(restorePasswordActivity, newRestorePasswordHelper());

        return restorePasswordActivity;
    }

    /**
     * Saving and loading go to two separate interactor objects, a SetRulesInteractor and a
     * RulesEventsInteractor.
     */
    private PushRulesSettingsActivity injectPushRulesSettingsActivity(final PushRulesSettingsActivity pushRulesSettingsActivity) {

        BaseActivityInjector.injectPrimary(pushRulesSettingsActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(pushRulesSettingsActivity, sessionProvider.get());
        BaseActivityInjector.injectService(pushRulesSettingsActivity, apiProvider.get());
        PushRulesSettingsActivityInjector.injectRulesSaver(pushRulesSettingsActivity, newPushRulesHelper());
        PushRulesSettingsActivityInjector.injectRulesLoader(pushRulesSettingsActivity, newPushRulesSecondaryHelper());

        return pushRulesSettingsActivity;
    }

    /**
     * newUserHelper runs twice here, so the base field and the settings field hold two distinct
     * DeviceSettingsInteractor objects; state kept in one is not visible through the other.
     */
    private SystemSettingsActivity injectSystemSettingsActivity(final SystemSettingsActivity systemSettingsActivity) {

        BaseActivityInjector.injectPrimary(systemSettingsActivity, newUserHelper());
        BaseActivityInjector.injectAppComponent(systemSettingsActivity, sessionProvider.get());
        BaseActivityInjector.injectService(systemSettingsActivity, apiProvider.get());
        SystemSettingsActivityInjector.injectSettings(systemSettingsActivity, newUserHelper());

        return systemSettingsActivity;
    }

    /**
     * The wear listener receives only the shared ServiceRegistry.
     */
    private WearDataListenerService injectWearDataListenerService(final WearDataListenerService wearDataListenerService) {

        WearServiceMembersInjector.injectAppComponent(wearDataListenerService, sessionProvider.get());

        return wearDataListenerService;
    }

    /**
     * Called by every activity injector and by DeviceStatusFragment2; each call returns a new
     * interactor, while contextProvider returns the same Context every time.
     */
    private DeviceSettingsInteractor newUserHelper() {

        return new DeviceSettingsInteractor(this.contextProvider.get());
    }

    /**
     * The first call to this, or to any Context-taking factory, triggers ContextFactory; later
     * calls reuse the cached value.
     */
    @Override
    public Context getContext() {

        return this.contextProvider.get();
    }

    private FirmwareInteractor newBtHelper() {

        return new FirmwareInteractor(this.contextProvider.get());
    }

    private ServiceCentersInteractor newServiceCentersHelper() {

        return new ServiceCentersInteractor(this.contextProvider.get());
    }

    private GeoZoneInteractor newServiceCenterHelper() {

        return new GeoZoneInteractor(this.contextProvider.get());
    }

    private AlarmSettingsInteractor newSettingsHelper() {

        return new AlarmSettingsInteractor(this.contextProvider.get());
    }

    private RemoveSettingsInteractor newCompareHelper() {

        return new RemoveSettingsInteractor(this.contextProvider.get());
    }

    private DevicesListInteractor newDevicesHelper() {

        return new DevicesListInteractor(this.contextProvider.get());
    }

    private StringRequestInteractor newDevicesSecondaryHelper() {

        return new StringRequestInteractor(this.contextProvider.get());
    }

    private LoginInteractor newLoginHelper() {

        return new LoginInteractor(this.contextProvider.get());
    }

    private TokenInteractor newRegisterHelper2() {

        return new TokenInteractor(this.contextProvider.get());
    }

    private ProfileInteractor newProfileHelper() {

        return new ProfileInteractor(this.contextProvider.get());
    }

    private RegisterInteractor newRegisterSecondaryHelper() {

        return new RegisterInteractor(this.contextProvider.get());
    }

    private LogoutInteractor newProfileSecondaryHelper() {

        return new LogoutInteractor(this.contextProvider.get());
    }

    private UpdateProfileInteractor newProfileTertiaryHelper() {

        return new UpdateProfileInteractor(this.contextProvider.get());
    }

    private ConfirmInteractor newRestorePasswordHelper() {

        return new ConfirmInteractor(this.contextProvider.get());
    }

    private AddDeviceInteractor newAddDeviceHelper() {

        return new AddDeviceInteractor(this.contextProvider.get());
    }

    private TransferInteractor newAddDeviceSecondaryHelper() {

        return new TransferInteractor(this.contextProvider.get());
    }

    private DeviceActionInteractor newTrackFragmentHelper() {

        return new DeviceActionInteractor(this.contextProvider.get());
    }

    private LentaInteractor newFragmentHelper() {

        return new LentaInteractor(this.contextProvider.get());
    }

    private StatsInteractor newFragmentSettingsHelper() {

        return new StatsInteractor(this.contextProvider.get());
    }

    /**
     * Both DeviceService and DeviceStatusFragment use this factory, so each holds its own
     * CommandInteractor.
     */
    private CommandInteractor newCommandHelper() {

        return new CommandInteractor(this.contextProvider.get());
    }

    private TrackInteractor newTrackEventHelper() {

        return new TrackInteractor(this.contextProvider.get());
    }

    private SetRulesInteractor newPushRulesHelper() {

        return new SetRulesInteractor(this.contextProvider.get());
    }

    private RulesEventsInteractor newPushRulesSecondaryHelper() {

        return new RulesEventsInteractor(this.contextProvider.get());
    }

    /**
     * Of the private interactor factories, only this one does not take the Context; calling it can
     * trigger the whole Gson, OkHttpClient and Retrofit chain on first use.
     */
    private PaymentUrlInteractor newAddBalanceHelper() {

        return new PaymentUrlInteractor(this.apiServiceProvider.get(), this.sessionProvider.get());
    }

    private BuyBundleInteractor newPandoraServiceHelper() {

        return new BuyBundleInteractor(this.contextProvider.get());
    }

    /**
     * Used by five activities and ServicesListFragment, always producing a new
     * PaidBundlesInteractor.
     */
    private PaidBundlesInteractor newPandoraRoamingHelper() {

        return new PaidBundlesInteractor(this.contextProvider.get());
    }

    private PostBackCallInteractor newRequestCallHelper() {

        return new PostBackCallInteractor(this.contextProvider.get());
    }

    /**
     * Overloads are picked by the argument's compile-time type, so an object passed through a
     * variable of a broader declared type reaches the overload for that type.
     */
    @Override
    public void inject(BaseActivity baseActivity) {

        this.injectBaseActivity(baseActivity);
    }

    @Override
    public void inject(BluetoothControlService bluetoothControlService) {

        this.injectBluetoothControlService(bluetoothControlService);
    }

    @Override
    public void inject(BaseSettingsActivity baseSettingsActivity) {

        this.injectBaseSettingsActivity(baseSettingsActivity);
    }

    @Override
    public void inject(DeviceService deviceService) {

        this.injectDeviceService(deviceService);
    }

    @Override
    public void inject(SmartWatchRWService smartWatchRWService) {

        this.injectSmartWatchRWService(smartWatchRWService);
    }

    @Override
    public void inject(LoginActivity loginActivity) {

        this.injectLoginActivity(loginActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {

        this.injectMainActivity(mainActivity);
    }

    @Override
    public void inject(ProfileActivity profileActivity) {

        this.injectProfileActivity(profileActivity);
    }

    @Override
    public void inject(final BluetoothControlSettingsActivity bluetoothControlSettingsActivity) {

        this.injectBluetoothControlSettingsActivity(bluetoothControlSettingsActivity);
    }

    @Override
    public void inject(AddDeviceActivity addDeviceActivity) {

        this.injectAddDeviceActivity(addDeviceActivity);
    }

    @Override
    public void inject(DevicesActivity devicesActivity) {

        this.injectDevicesActivity(devicesActivity);
    }

    @Override
    public void inject(DeviceStatusFragment deviceStatusFragment) {

        this.injectDeviceStatusFragment(deviceStatusFragment);
    }

    @Override
    public void inject(LentaFragment lentaFragment) {

        this.injectLentaFragment(lentaFragment);
    }

    @Override
    public void inject(DeviceStatusFragment2 deviceStatusFragment) {

        this.injectDeviceStatusFragment2(deviceStatusFragment);
    }

    @Override
    public void inject(ServicesListFragment servicesListFragment) {

        this.injectServicesListFragment(servicesListFragment);
    }

    /**
     * The body is empty, so this call sets no fields on the fragment.
     */
    @Override
    public void inject(SettingsListFragment settingsListFragment) {

    }

    @Override
    public void inject(StatsPageFragment statsPageFragment) {

        this.injectStatsPageFragment(statsPageFragment);
    }

    @Override
    public void inject(CurrentTrackActivity currentTrackActivity) {

        this.injectCurrentTrackActivity(currentTrackActivity);
    }

    @Override
    public void inject(DeviceEventDetailActivity deviceEventDetailActivity) {

        this.injectDeviceEventDetailActivity(deviceEventDetailActivity);
    }

    @Override
    public void inject(DeviceServiceEventDetailActivity deviceServiceEventDetailActivity) {

        this.injectDeviceServiceEventDetailActivity(deviceServiceEventDetailActivity);
    }

    @Override
    public void inject(NavEventDetailActivity navEventDetailActivity) {

        this.injectNavEventDetailActivity(navEventDetailActivity);
    }

    @Override
    public void inject(StatusBTEventDetailActivity statusBTEventDetailActivity) {

        this.injectStatusBTEventDetailActivity(statusBTEventDetailActivity);
    }

    @Override
    public void inject(TrackEventDetailActivity trackEventDetailActivity) {

        this.injectTrackEventDetailActivity(trackEventDetailActivity);
    }

    @Override
    public void inject(AddBalanceActivity addBalanceActivity) {

        this.injectAddBalanceActivity(addBalanceActivity);
    }

    @Override
    public void inject(PandoraAssistanceActivity pandoraAssistanceActivity) {

        this.injectPandoraAssistanceActivity(pandoraAssistanceActivity);
    }

    @Override
    public void inject(PandoraManagerActivity pandoraManagerActivity) {

        this.injectPandoraManagerActivity(pandoraManagerActivity);
    }

    @Override
    public void inject(PandoraRoamingActivity pandoraRoamingActivity) {

        this.injectPandoraRoamingActivity(pandoraRoamingActivity);
    }

    @Override
    public void inject(PandoraVipActivity pandoraVipActivity) {

        this.injectPandoraVipActivity(pandoraVipActivity);
    }

    @Override
    public void inject(RequestCallActivity requestCallActivity) {

        this.injectRequestCallActivity(requestCallActivity);
    }

    @Override
    public void inject(ServiceCentersActivity serviceCentersActivity) {

        this.injectServiceCentersActivity(serviceCentersActivity);
    }

    @Override
    public void inject(Nav08CompareTariffActivity nav08CompareTariffActivity) {

        this.injectNav08CompareTariffActivity(nav08CompareTariffActivity);
    }

    @Override
    public void inject(RegisterActivity registerActivity) {

        this.injectRegisterActivity(registerActivity);
    }

    @Override
    public void inject(RestorePasswordActivity restorePasswordActivity) {

        this.injectRestorePasswordActivity(restorePasswordActivity);
    }

    @Override
    public void inject(PushRulesSettingsActivity pushRulesSettingsActivity) {

        this.injectPushRulesSettingsActivity(pushRulesSettingsActivity);
    }

    @Override
    public void inject(SystemSettingsActivity systemSettingsActivity) {

        this.injectSystemSettingsActivity(systemSettingsActivity);
    }

    @Override
    public void inject(WearDataListenerService wearDataListenerService) {

        this.injectWearDataListenerService(wearDataListenerService);
    }

    /**
     * Returns the auth API service from apiServiceProvider.
     */
    @Override
    public PandoraApi getPandoraApi() {

        // Repeated calls return the same instance that BluetoothControlSettingsActivity and
        // PaymentUrlInteractor receive.
        return this.apiServiceProvider.get();
    }

    @Override
    public DocumentApi getDocumentApi() {

        // Built lazily from the shared Retrofit the first time this is called.
        return this.locationApiProvider.get();
    }

    /**
     * Public and not cached: every call returns a new ReverseGeocoder; seven injection methods in
     * this class call it.
     */
    @Override
    public ReverseGeocoder newReverseGeocoder() {

        return new ReverseGeocoder(this.contextProvider.get(), this.geocodeServiceProvider.get());
    }

    @Override
    public GeocodeService getGeocodeService() {
        // Returns the same GeocodeService that every ReverseGeocoder built here wraps.
        return this.geocodeServiceProvider.get();
    }

    @Override
    public DeviceSession getDeviceSession() {

        // DoubleCheck means this and SmartWatchRWService's injected field are the same
        // DeviceSession.
        return this.smartWatchProvider.get();
    }

    @Override
    public ServiceRegistry getServiceRegistry() {

        // This is the instance that activities, services and PaymentUrlInteractor share.
        return this.sessionProvider.get();
    }

    /**
     * Same Gson injected into activities, the Bluetooth service and the device service.
     */
    @Override
    public Gson getGson() {

        return this.apiProvider.get();
    }

    @Override
    public RootBeer getRootChecker() {

        // The only reader of rootBeerProvider; the RootBeer is not created until this first call.
        return rootBeerProvider.get();
    }

    public static final class Builder {

        /**
         * Required: build throws if it is still null.
         */
        private AppModule appModule;
        /**
         * Holds the NetworkModule set through networkModule(); also required by build.
         */
        private NetworkModule serviceModule;
        /**
         * Holds the ApiModule set through apiModule(); optional, since build fills in a default.
         */
        private ApiModule networkModule;

        private Builder() {

        }

        /**
         * Missing modules fail with IllegalStateException naming the class, for example
         * "unnamed.AppModule must be set". Only the ApiModule has a default.
         */
        public ComponentInjector build() {

            if (this.appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (this.serviceModule == null) {
                throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
            }
            if (this.networkModule == null) {
                // The default is stored in the builder, so a later build on the same builder
                // reuses it unless apiModule() replaces it.
                this.networkModule = new ApiModule();
            }

            return new AppComponent(this);
        }

        /**
         * A null argument makes checkNotNull throw NullPointerException, so the build default only
         * applies when this setter is never called.
         */
        public Builder apiModule(final ApiModule apiModule) {

            this.networkModule = Preconditions.checkNotNull(apiModule);

            return this;
        }

        /**
         * Calling this again replaces the earlier module; null is rejected with
         * NullPointerException.
         */
        public Builder appModule(final AppModule appModule) {

            this.appModule = Preconditions.checkNotNull(appModule);

            return this;
        }

        /**
         * Stores into serviceModule, the field build checks second; like the other setters it
         * rejects null.
         */
        public Builder networkModule(final NetworkModule networkModule) {

            this.serviceModule = Preconditions.checkNotNull(networkModule);

            return this;
        }
    }
}
