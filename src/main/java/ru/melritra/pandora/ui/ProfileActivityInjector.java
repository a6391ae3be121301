package ru.melritra.pandora.ui;

import unnamed.LogoutInteractor;
import unnamed.ProfileInteractor;
import unnamed.UpdateProfileInteractor;

/**
 * Assigns the injected interactors to ProfileActivity fields; AppComponent calls the static methods.
 */
public final class ProfileActivityInjector {
    public static void injectLogoutInteractor(ProfileActivity instance, LogoutInteractor logoutInteractor) {
        instance.logoutInteractor = logoutInteractor;
    }

    public static void injectProfileInteractor(ProfileActivity instance, ProfileInteractor profileInteractor) {
        instance.profileInteractor = profileInteractor;
    }

    public static void injectUpdateProfileInteractor(ProfileActivity instance, UpdateProfileInteractor updateProfileInteractor) {
        instance.updateProfileInteractor = updateProfileInteractor;
    }
}
