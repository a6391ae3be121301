package unnamed;

/**
 * A slot held by NetworkSlots; nothing reads a member of it.
 */
public class ClientSlot {
}
