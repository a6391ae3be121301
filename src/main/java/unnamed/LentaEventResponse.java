/*
 * Declares no members and takes all its state from LentaEventHolder.
 */
package unnamed;

public class LentaEventResponse extends LentaEventHolder {
}
