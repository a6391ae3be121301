package unnamed;

/**
 * The action handler that ServiceRegistry holds (setActionHandler and getActionHandler); no
 * caller asks anything of it.
 */
public interface ActionHandler {
}
