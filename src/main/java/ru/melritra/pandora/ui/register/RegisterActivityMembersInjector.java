/*
 * Stores providers for five dependencies and offers static setters that write an interactor
 * straight into a RegisterActivity field. The constructor only keeps the providers. Each setter
 * takes the activity and the value from the caller, so the two can be used without an injector
 * instance.
 */
package ru.melritra.pandora.ui.register;

import unnamed.DeviceSettingsInteractor;
import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.RegisterInteractor;
import unnamed.ServiceRegistry;
import unnamed.TokenInteractor;

public final class RegisterActivityMembersInjector {
    private final Provider<RegisterInteractor> providerFive;
    private final Provider<TokenInteractor> providerFour;

    private final Provider<DeviceSettingsInteractor> providerOne;

    private final Provider<Gson> providerThree;
    private final Provider<ServiceRegistry> providerTwo;

    /**
     * Providers are kept by argument position: the first goes to providerOne and the fifth to
     * providerFive.
     */
    public RegisterActivityMembersInjector (Provider<DeviceSettingsInteractor> paramProvider1, Provider<ServiceRegistry> paramProvider2, Provider<Gson> paramProvider3, Provider<TokenInteractor> paramProvider4, Provider<RegisterInteractor> paramProvider5) {
        providerOne = paramProvider1;
        providerTwo = paramProvider2;
        providerThree = paramProvider3;
        providerFour = paramProvider4;
        providerFive = paramProvider5;
    }

    /**
     * Plain field assignment with no check, so a null argument leaves registerInteractor null and
     * a second call replaces the first value.
     */
    public static void injectRegisterInteractor (RegisterActivity paramRegisterActivity, RegisterInteractor paramRegisterInteractor) {
        paramRegisterActivity.registerInteractor = paramRegisterInteractor;
    }

    public static void injectTokenInteractor (RegisterActivity paramRegisterActivity, TokenInteractor paramTokenInteractor) {
        paramRegisterActivity.tokenInteractor = paramTokenInteractor;
    }
}
