/*
 * Holds a StatsInteractor provider and has a static helper that stores a StatsInteractor in a
 * StatsPageFragment's statsLoader field.
 */
package ru.melritra.pandora.ui.fragments;

import javax.inject.Provider;
import unnamed.StatsInteractor;

public final class FragmentFieldInjector {
  private final Provider<StatsInteractor> provider;

  public FragmentFieldInjector(Provider<StatsInteractor> provider) {
    this.provider = provider;
  }

  public static void injectField(StatsPageFragment target, StatsInteractor value) {
    target.statsLoader = value;
  }
}
