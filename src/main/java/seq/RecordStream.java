package seq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads or writes the fields of records as binary data: numbers and flags in their fixed width, text as a flag
 * (false for null) followed by its UTF-8 form.
 */
public class RecordStream {

	private final DataInputStream in;
	private final DataOutputStream out;

	public RecordStream(InputStream input) {
		in = new DataInputStream(input);
		out = null;
	}

	public RecordStream(OutputStream output) {
		in = null;
		out = new DataOutputStream(output);
	}

	public String readString() throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	public int readInt() throws IOException {
		return in.readInt();
	}

	public long readLong() throws IOException {
		return in.readLong();
	}

	public boolean readBoolean() throws IOException {
		return in.readBoolean();
	}

	public void write(String value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeUTF(value);
		}
	}

	public void write(int value) throws IOException {
		out.writeInt(value);
	}

	public void write(long value) throws IOException {
		out.writeLong(value);
	}

	public void write(boolean value) throws IOException {
		out.writeBoolean(value);
	}
}
