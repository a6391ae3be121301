package ru.melritra.pandora.ui;

import unnamed.LoginInteractor;
import unnamed.ProfileInteractor;
import unnamed.TokenInteractor;

/**
 * Assigns the injected interactors to LoginActivity fields; AppComponent calls the static methods.
 */
public final class LoginActivityInjector {
    public static void injectLoginInteractor(LoginActivity instance, LoginInteractor loginInteractor) {
        instance.loginInteractor = loginInteractor;
    }

    public static void injectTokenInteractor(LoginActivity instance, TokenInteractor tokenInteractor) {
        instance.tokenInteractor = tokenInteractor;
    }

    public static void injectProfileInteractor(LoginActivity instance, ProfileInteractor profileInteractor) {
        instance.profileInteractor = profileInteractor;
    }
}
