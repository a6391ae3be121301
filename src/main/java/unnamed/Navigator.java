package unnamed;

/**
 * The navigator that ServiceRegistry holds (setNavigator, and the getter named cancel()); no caller
 * asks anything of it.
 */
public interface Navigator {
}
