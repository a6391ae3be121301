/*
 * Holds providers for four dependencies and offers static setters that each assign one dependency
 * directly to a field of a DeviceStatusFragment. Those fields must therefore be reachable from
 * this package.
 */
package ru.melritra.pandora.ui.fragments;

import unnamed.CommandInteractor;
import unnamed.DeviceActionInteractor;
import javax.inject.Provider;
import unnamed.ReverseGeocoder;
import unnamed.SoundPlayer;

public final class FragmentInjector {
    private final Provider<SoundPlayer> soundPlayerProvider;
    private final Provider<ReverseGeocoder> geocoderProvider;
    private final Provider<CommandInteractor> commandInteractorProvider;
    private final Provider<DeviceActionInteractor> deviceActionInteractorProvider;

    /**
     * Stores the providers in argument order: device actions, sound player, geocoder, command
     * interactor.
     */
    public FragmentInjector(Provider<DeviceActionInteractor> provider, Provider<SoundPlayer> provider2, Provider<ReverseGeocoder> provider3, Provider<CommandInteractor> provider4) {
        this.deviceActionInteractorProvider = provider;
        this.soundPlayerProvider = provider2;
        this.geocoderProvider = provider3;
        this.commandInteractorProvider = provider4;
    }

    /**
     * Each static setter writes straight into the fragment's field without checks, so a null
     * argument leaves that field null.
     */
    public static void injectPresenter(DeviceStatusFragment deviceStatusFragment, ReverseGeocoder reverseGeocoder) {
        deviceStatusFragment.geocoder = reverseGeocoder;
    }

    public static void injectRouter(DeviceStatusFragment deviceStatusFragment, CommandInteractor commandInteractor) {
        deviceStatusFragment.bleSession = commandInteractor;
    }

    public static void injectNavigator(DeviceStatusFragment deviceStatusFragment, DeviceActionInteractor deviceActionInteractor) {
        deviceStatusFragment.deviceActionHandler = deviceActionInteractor;
    }

    public static void injectRepository(DeviceStatusFragment deviceStatusFragment, SoundPlayer soundPlayer) {
        deviceStatusFragment.soundPlayer = soundPlayer;
    }
}
