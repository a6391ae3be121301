/*
 * Adds nothing to LentaEventHolder; the type is the only difference from it.
 */
package unnamed;

public class LentaEventReply extends LentaEventHolder {
}
