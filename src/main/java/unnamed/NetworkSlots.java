/*
 * Holds four client slots and four config slots, each starting as one of two shared static
 * defaults, so every new NetworkSlots refers to the same default objects. Only the primary config
 * slot has a setter; the other seven slots keep their defaults for the object's lifetime.
 */
package unnamed;

public class NetworkSlots {

    /**
     * Shared by all instances, so a change made inside a default slot object shows up in every
     * NetworkSlots that still points at it.
     */
    private final static ClientSlot defaultClientSlot = new ClientSlot();
    private final static ConfigSlot defaultConfigSlot = new ConfigSlot();

    private ClientSlot clientSlot = defaultClientSlot;
    private ClientSlot cacheSlot = defaultClientSlot;
    private ClientSlot secondClientSlot = defaultClientSlot;
    private ClientSlot thirdClientSlot = defaultClientSlot;

    private ConfigSlot configSlot = defaultConfigSlot;
    private ConfigSlot secondConfigSlot = defaultConfigSlot;
    private ConfigSlot thirdConfigSlot = defaultConfigSlot;
    private ConfigSlot fourthConfigSlot = defaultConfigSlot;


    public ClientSlot getClientSlot() {
        return clientSlot;
    }

    public void setConfigSlot(ConfigSlot configSlot) {
        this.configSlot = configSlot;
    }

    public ClientSlot getCacheSlot() {
        return cacheSlot;
    }

    public ClientSlot getSecondClientSlot() {
        return secondClientSlot;
    }

    public ClientSlot getThirdClientSlot() {
        return thirdClientSlot;
    }

    public ConfigSlot getConfigSlot() {
        return configSlot;
    }

    public ConfigSlot getSecondConfigSlot() {
        return secondConfigSlot;
    }

    public ConfigSlot getThirdConfigSlot() {
        return thirdConfigSlot;
    }

    public ConfigSlot getFourthConfigSlot() {
        return fourthConfigSlot;
    }
}
