package unnamed;

/**
 * The navigator that ServiceRegistry holds (setNavigator and getNavigator); no caller asks
 * anything of it.
 */
public interface Navigator {
}
