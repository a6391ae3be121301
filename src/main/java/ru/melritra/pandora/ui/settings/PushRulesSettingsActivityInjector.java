/*
 * Hands collaborators to a PushRulesSettingsActivity by writing its fields directly. Each of the
 * two static helpers assigns one interactor, while an instance only keeps the five providers it
 * was built with. The helpers must run before the activity reads rulesSaver or rulesLoader,
 * because nothing else here sets those fields.
 */
package ru.melritra.pandora.ui.settings;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.DeviceSettingsInteractor;
import unnamed.RulesEventsInteractor;
import unnamed.SetRulesInteractor;
import unnamed.ServiceRegistry;

public final class PushRulesSettingsActivityInjector {

    /**
     * Overwrites any earlier value, and passing null leaves the field null.
     */
    public static void injectRulesSaver(PushRulesSettingsActivity activity, SetRulesInteractor rulesSaver) {
        activity.rulesSaver = rulesSaver;
    }

    private final Provider<ServiceRegistry> serviceRegistryProvider;
    private final Provider<Gson> jsonParserProvider;
    private final Provider<DeviceSettingsInteractor> injectOwner;
    private final Provider<SetRulesInteractor> setRulesProvider;
    private final Provider<RulesEventsInteractor> rulesEventsProvider;

    /**
     * Parameters arrive in a different order from the field declarations, with injectOwner first,
     * so callers must follow this parameter order.
     */
    public PushRulesSettingsActivityInjector(Provider<DeviceSettingsInteractor> injectOwner, Provider<ServiceRegistry> serviceRegistryProvider, Provider<Gson> jsonParserProvider, Provider<SetRulesInteractor> setRulesProvider, Provider<RulesEventsInteractor> rulesEventsProvider) {
        this.injectOwner = injectOwner;
        this.serviceRegistryProvider = serviceRegistryProvider;
        this.jsonParserProvider = jsonParserProvider;
        this.setRulesProvider = setRulesProvider;
        this.rulesEventsProvider = rulesEventsProvider;
    }

    public static void injectRulesLoader(PushRulesSettingsActivity activity, RulesEventsInteractor rulesLoader) {
        activity.rulesLoader = rulesLoader;
    }
}
