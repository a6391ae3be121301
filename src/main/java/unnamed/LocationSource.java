/*
 * Lists five location sources, tagged with codes 0 to 4 in declaration order.
 */
package unnamed;

public enum LocationSource {

    NONE(0), FROM_SERVER(1), LAST_KNOWN(2), NETWORK(3), GPS(4);

    private int code;

    LocationSource(int code) {
        this.code = code;
    }

}
