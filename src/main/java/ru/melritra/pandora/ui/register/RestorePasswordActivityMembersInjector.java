/*
 * Keeps providers for four dependencies of RestorePasswordActivity and offers a static setter that
 * places a ConfirmInteractor into the activity's restoreInteractor field.
 */
package ru.melritra.pandora.ui.register;

import unnamed.ConfirmInteractor;
import unnamed.DeviceSettingsInteractor;
import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.ServiceRegistry;

public final class RestorePasswordActivityMembersInjector
{
    private final Provider<ConfirmInteractor> providerFour;

    private final Provider<DeviceSettingsInteractor> providerOne;
    private final Provider<Gson> providerThree;
    private final Provider<ServiceRegistry> providerTwo;

    /**
     * Arguments are stored by position, first to providerOne through fourth to providerFour.
     */
    public RestorePasswordActivityMembersInjector(Provider<DeviceSettingsInteractor> paramProvider1, Provider<ServiceRegistry> paramProvider2, Provider<Gson> paramProvider3, Provider<ConfirmInteractor> paramProvider4) {
        providerOne = paramProvider1;
        providerTwo = paramProvider2;
        providerThree = paramProvider3;
        providerFour = paramProvider4;
    }

    /**
     * The ConfirmInteractor lands in the field named restoreInteractor; a null argument is stored
     * as is.
     */
    public static void injectRestoreInteractor(RestorePasswordActivity paramRestorePasswordActivity, ConfirmInteractor paramConfirmInteractor) {
        paramRestorePasswordActivity.restoreInteractor = paramConfirmInteractor;
    }
}
