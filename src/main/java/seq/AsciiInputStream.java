package seq;

import java.io.InputStream;

/**
 * Reads a text as ASCII bytes; characters outside ASCII read as '?'.
 */
public class AsciiInputStream extends InputStream {
	private final String text;
	private int pos;

	public AsciiInputStream(String text) {
		this.text = text;
	}

	@Override
	public int read() {
		if (pos >= text.length()) {
			return -1;
		}
		char c = text.charAt(pos++);
		return c < 128 ? c : '?';
	}

	@Override
	public int available() {
		return text.length() - pos;
	}
}
