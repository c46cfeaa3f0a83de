package seq;

import java.io.InputStream;

/** Reads records of one kind from a stream; a copy reads from a stream of its own. */
public interface Copyable<T> extends Cloneable {

	Copyable<T> clone();

	void load(InputStream stream);

	T read();
}
