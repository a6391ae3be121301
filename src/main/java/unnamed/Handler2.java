/*
 * Contract for a handler that exposes an integer priority, an enabled flag and its Serializer.
 */
package unnamed;

interface Handler2 {

	int getPriority();

	boolean isEnabled();

	Serializer getSerializer();
}
