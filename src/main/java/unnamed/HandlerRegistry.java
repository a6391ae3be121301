/*
 * Contract that answers, for a given Class, whether it is supported and which Handler2 handles it.
 */
package unnamed;

interface HandlerRegistry {

	boolean supports(Class<?> type);

	Handler2 findHandler(Class<?> type);

}
