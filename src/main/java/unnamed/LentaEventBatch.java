/*
 * Inherits every field and accessor of LentaEventHolder and adds no members of its own.
 */
package unnamed;

public class LentaEventBatch extends LentaEventHolder {

}
