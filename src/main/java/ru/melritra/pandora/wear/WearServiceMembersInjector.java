/*
 * Holds a ServiceRegistry provider and offers a static helper that writes a registry into a
 * WearDataListenerService's package-visible appComponent field.
 */
package ru.melritra.pandora.wear;

import javax.inject.Provider;
import unnamed.ServiceRegistry;

public final class WearServiceMembersInjector {
	private final Provider<ServiceRegistry> provider;

	public WearServiceMembersInjector(Provider<ServiceRegistry> provider) {
		this.provider = provider;
	}

	/**
	 * A plain field write with no null check, so passing null clears the registry.
	 */
	public static void injectAppComponent(WearDataListenerService instance, ServiceRegistry appComponent) {
		instance.appComponent = appComponent;
	}
}
