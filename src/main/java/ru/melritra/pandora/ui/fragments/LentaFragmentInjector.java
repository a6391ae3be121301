/*
 * Gives a LentaFragment its LentaInteractor by assigning the fragment's package-visible field; the
 * constructor stores a provider of interactors.
 */
package ru.melritra.pandora.ui.fragments;

import unnamed.LentaInteractor;
import javax.inject.Provider;

public final class LentaFragmentInjector {
    private final Provider<LentaInteractor> interactorProvider;
    public LentaFragmentInjector(Provider<LentaInteractor> interactorProvider) {
        this.interactorProvider = interactorProvider;
    }

    public static void injectInteractor(LentaFragment target, LentaInteractor interactor) {
        target.lentaInteractor = interactor;
    }
}
