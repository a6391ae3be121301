package unnamed;

/**
 * Refreshes the shown device status when the main screen opens; the session holds one while a
 * component that shows the status has registered it.
 */
public interface StatusUpdater {
    void update();
}
