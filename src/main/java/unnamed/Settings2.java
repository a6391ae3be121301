package unnamed;

/**
 * The settings a Serializer reports.
 */
public interface Settings2 {
}
