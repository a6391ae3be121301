package ru.melritra.pandora.ui;

import unnamed.LogoutInteractor;
import unnamed.ProfileInteractor;
import unnamed.UpdateProfileInteractor;

/**
 * Assigns the injected interactors to ProfileActivity fields; AppComponent calls the static methods.
 */
public final class ProfileActivityInjector {
    public static void injectLogoutInteractor(ProfileActivity instance, LogoutInteractor loadInteractor) {
        instance.loadInteractor = loadInteractor;
    }

    public static void injectProfileInteractor(ProfileActivity instance, ProfileInteractor removeInteractor) {
        instance.removeInteractor = removeInteractor;
    }

    public static void injectUpdateProfileInteractor(ProfileActivity instance, UpdateProfileInteractor saveInteractor) {
        instance.saveInteractor = saveInteractor;
    }
}
