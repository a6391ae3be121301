/*
 * An empty subclass that uses LentaEventHolder's fields and accessors as they are.
 */
package unnamed;

public class LentaEventRequest extends LentaEventHolder {
}
