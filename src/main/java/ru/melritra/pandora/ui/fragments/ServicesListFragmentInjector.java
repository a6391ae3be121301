/*
 * Holds a provider for the bundles interactor and offers a static setter that writes a ready
 * instance into ServicesListFragment's package-private field; this works because both classes
 * share a package.
 */
package ru.melritra.pandora.ui.fragments;

import unnamed.PaidBundlesInteractor;
import javax.inject.Provider;

public final class ServicesListFragmentInjector {
  private final Provider<PaidBundlesInteractor> servicesPresenterProvider;

  public ServicesListFragmentInjector(Provider<PaidBundlesInteractor> servicesPresenterProvider) {
    this.servicesPresenterProvider = servicesPresenterProvider;
  }

  public static void injectServicesPresenter(ServicesListFragment instance,
      PaidBundlesInteractor servicesPresenter) {
    instance.servicesPresenter = servicesPresenter;
  }
}
