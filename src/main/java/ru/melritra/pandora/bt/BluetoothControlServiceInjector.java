/*
 * Holds providers for a SharedPreferences, a Gson and a ServiceRegistry, and offers static methods
 * that write each dependency straight into a field of a BluetoothControlService. The static inject
 * methods take the instance and the value as arguments, so none of them reads the stored
 * providers. The constructor only keeps the three providers.
 */
package ru.melritra.pandora.bt;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.ServiceRegistry;

public final class BluetoothControlServiceInjector
{
    private final Provider<SharedPreferences> preferencesProvider;
    private final Provider<Gson> settingsProvider;
    private final Provider<ServiceRegistry> controlProvider;

    public BluetoothControlServiceInjector(Provider<SharedPreferences> preferencesProvider, Provider<Gson> settingsProvider, Provider<ServiceRegistry> controlProvider)
    {
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.controlProvider = controlProvider;
    }

    /**
     * Assigns the field directly, so the settings field must be visible from this package.
     */
    public static void injectSettings(BluetoothControlService instance, final Gson settings)
    {
        instance.settings = settings;
    }

    public static void injectPreferences(BluetoothControlService instance, final SharedPreferences preferences)
    {
        instance.preferences = preferences;
    }

    public static void injectControl(BluetoothControlService instance, final ServiceRegistry control)
    {
        instance.control = control;
    }
}
