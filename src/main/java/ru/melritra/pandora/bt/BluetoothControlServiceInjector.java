package ru.melritra.pandora.bt;

import android.content.SharedPreferences;

import unnamed.ags;
import unnamed.aug;
import unnamed.ServiceRegistry;

/**
 * Holds providers for the three dependencies; the static methods assign them straight into the
 * service's fields.
 */
public final class BluetoothControlServiceInjector
{
    private final aug<SharedPreferences> preferencesProvider;
    private final aug<ags> settingsProvider;
    private final aug<ServiceRegistry> controlProvider;

    public BluetoothControlServiceInjector(aug<SharedPreferences> preferencesProvider, aug<ags> settingsProvider, aug<ServiceRegistry> controlProvider)
    {
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.controlProvider = controlProvider;
    }

    /**
     * Overwrites any earlier value with no null check, so a null here leaves the service without
     * settings.
     */
    public static void injectSettings(BluetoothControlService instance, final ags settings)
    {
        instance.settings = settings;
    }

    public static void injectPreferences(BluetoothControlService instance, final SharedPreferences preferences)
    {
        instance.preferences = preferences;
    }

    /**
     * The control registry is shared, not owned, by the service; replacing it does not release the
     * old one.
     */
    public static void injectControl(BluetoothControlService instance, final ServiceRegistry control)
    {
        instance.control = control;
    }
}
