package unnamed;

/**
 * The keys or values a Serializer reports.
 */
public interface Sequence {
}
