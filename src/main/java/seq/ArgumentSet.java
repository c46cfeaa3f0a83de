package seq;

import java.io.IOException;

/**
 * The input of a stored row: its size, key and position, then its values by
 * their types.
 */
public interface ArgumentSet {
	int readInt() throws IOException;

	byte[] getBuffer();

	Object[] getObjects(int[] types) throws IOException, AppException2;

	default int readSize() throws IOException {
		return readInt();
	}

	default int readKey() throws IOException {
		return readInt();
	}

	default int readIndex() throws IOException {
		return readInt();
	}

	default Object[] readValues(int[] types) throws IOException, AppException2 {
		return getObjects(types);
	}

	default Object[] readContent(int[] layout) throws IOException, AppException2 {
		return getObjects(layout);
	}

	default byte[] bytes() {
		return getBuffer();
	}

	default int length() {
		return getBuffer().length;
	}
}
