package unnamed;

/**
 * A screen that can reload what it shows; fragments call it on their activity.
 */
public interface Refreshable {
    void refresh();
}
