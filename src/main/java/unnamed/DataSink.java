package unnamed;

/**
 * Where a Serializer writes.
 */
public interface DataSink {
}
