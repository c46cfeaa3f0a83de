package seq;

import java.io.ByteArrayOutputStream;

/** Collects the text a worker writes to the error stream until the task takes it for its log. */
public class LogBuffer extends ByteArrayOutputStream {

	/** @return the text collected so far, emptying the buffer */
	public synchronized String takeText() {
		String text = toString();
		reset();
		return text;
	}
}
