/*
 * Names three origins of data, with no numeric codes attached.
 */
package unnamed;

public enum DataSource {
    CACHE, NETWORK, BLUETOOTH
}
