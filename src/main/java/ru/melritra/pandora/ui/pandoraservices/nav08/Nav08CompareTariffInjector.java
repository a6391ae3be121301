/*
 * Holds providers for five dependencies and offers static methods that write a paid-bundles
 * interactor and a buy-bundle interactor straight into a compare-tariff activity's fields. The
 * constructor only stores the providers, and the two static methods work on their own with values
 * the caller has already resolved.
 */
package ru.melritra.pandora.ui.pandoraservices.nav08;

import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import com.google.gson.Gson;
import unnamed.PaidBundlesInteractor;
import javax.inject.Provider;
import unnamed.ServiceRegistry;

public final class Nav08CompareTariffInjector {

    private final Provider<DeviceSettingsInteractor> presenterProvider;
    private final Provider<ServiceRegistry> navigatorProvider;
    private final Provider<Gson> dataProvider;
    private final Provider<BuyBundleInteractor> settingsProvider;
    private final Provider<PaidBundlesInteractor> resourcesProvider;

    public Nav08CompareTariffInjector(
            Provider<DeviceSettingsInteractor> presenterProvider,
            Provider<ServiceRegistry> navigatorProvider,
            Provider<Gson> dataProvider,
            Provider<BuyBundleInteractor> settingsProvider,
            Provider<PaidBundlesInteractor> resourcesProvider) {

        this.presenterProvider = presenterProvider;
        this.navigatorProvider = navigatorProvider;
        this.dataProvider = dataProvider;
        this.settingsProvider = settingsProvider;
        this.resourcesProvider = resourcesProvider;
    }

    /**
     * Assigns the given interactor to the activity's bundleInteractor field, replacing any earlier
     * value; a null argument is stored as is.
     */
    public static void injectBundleInteractor(Nav08CompareTariffActivity target, PaidBundlesInteractor arg1) {
        target.bundleInteractor = arg1;
    }

    /**
     * Same as the method above, but for the buyInteractor field.
     */
    public static void injectBuyInteractor(Nav08CompareTariffActivity target, BuyBundleInteractor arg1) {
        target.buyInteractor = arg1;
    }
}
