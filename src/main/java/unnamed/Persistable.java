package unnamed;

/**
 * Something that can be written out; Serializer extends it.
 */
public interface Persistable {
}
