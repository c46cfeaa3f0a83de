package seq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/** Turns Java objects into bytes and back, and copies a line of a stream. */
class Serializer {

	static byte[] serialize(Serializable value) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(value);
		out.close();
		return bytes.toByteArray();
	}

	static Serializable deserialize(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return (Serializable) in.readObject();
		} finally {
			in.close();
		}
	}

	/** Copies the next line of the input, its line end included, to the output; returns how many bytes it had. */
	static int readInto(InputStream in, OutputStream out) throws IOException {
		int n = 0;
		int c;
		while ((c = in.read()) >= 0) {
			out.write(c);
			n++;
			if (c == '\n') {
				break;
			}
		}
		return n;
	}
}
