/*
 * Carries four dependency providers handed to its constructor, plus a static helper that puts a
 * PaymentUrlInteractor into an AddBalanceActivity's presenter field.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.PaymentUrlInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

public final class AddBalanceActivityInjector
{

    private final Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider;

    private final Provider<ServiceRegistry> serviceRegistryProvider;

    private final Provider<Gson> jsonParserProvider;

    private final Provider<PaymentUrlInteractor> paymentUrlInteractorProvider;

    public AddBalanceActivityInjector(Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider_ , Provider<ServiceRegistry> serviceRegistryProvider_ , Provider<Gson> jsonParserProvider_ , Provider<PaymentUrlInteractor> paymentUrlInteractorProvider_ ) {
        deviceSettingsInteractorProvider = deviceSettingsInteractorProvider_; 
        serviceRegistryProvider = serviceRegistryProvider_; 
        jsonParserProvider = jsonParserProvider_; 
        paymentUrlInteractorProvider = paymentUrlInteractorProvider_; 
    }

    /**
     * Assigns the field directly with no check, so a null presenter is stored as given. Call it
     * once the activity object exists and before anything reads presenter.
     */
    public static void injectPresenter(AddBalanceActivity instance, PaymentUrlInteractor presenter) {
        instance.presenter = presenter;
    }

}
