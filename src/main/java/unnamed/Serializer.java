/*
 * Persistable contract that writes itself to a DataSink and exposes its settings, size, keys and
 * values.
 */
package unnamed;

import java.io.IOException;

public interface Serializer extends Persistable {

	void write(DataSink sink) throws IOException;

	Settings2 getSettings();

	int getSize();

	Sequence getKeys();

	Sequence getValues();
}
