package unnamed;

/**
 * The action handler that ServiceRegistry holds (setActionHandler, and the getter named
 * observeScheduler()); no caller asks anything of it.
 */
public interface ActionHandler {
}
