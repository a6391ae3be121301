package unnamed;

/**
 * Connection choice; each annotation holds the constant's own name.
 */
public enum ConnectionType {
    @ahn(a="AUTO")       AUTO,
    @ahn(a="NETWORK")    NETWORK,
    @ahn(a="BLUETOOTH")  BLUETOOTH
}
