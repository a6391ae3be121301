/*
 * Holds one shared MainThreadEventBus, created when the class loads; the private constructor
 * prevents other instances.
 */
package unnamed;

public class EventBusHolder {
    private static final MainThreadEventBus instance = new MainThreadEventBus();

    private EventBusHolder() {

    }

    public static MainThreadEventBus getInstance() {
        return instance;
    }
}
