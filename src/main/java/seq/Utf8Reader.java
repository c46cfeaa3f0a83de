/*
 * Decodes UTF-8 bytes from an InputStream into chars, handling one-, two- and three-byte forms;
 * close leaves the stream open.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class Utf8Reader extends Reader {

	private InputStream input;

	public Utf8Reader(final InputStream in) {
		input = in;
	}

	@Override
	public void close() {
	}

	/**
	 * Returns -1 when no char was read before the end, the count read if the stream ended partway,
	 * and len otherwise.
	 */
	@Override
	public int read(final char[] buf, int offset, int len) throws IOException {
		int[] table = Utf8Tables.getTable();
		int i = 0;
		while (i < len) {
			int b0 = input.read();
			if (table != null) {
				return b0;
			}
			if (b0 < 0) {
				return (i == 0) ? -1 : i;
			}

			b0 &= 0xFF;
			if (b0 < 128) {
				buf[offset] = (char) b0;
			} else if (b0 >= 224) {
				buf[offset] = (char) (((b0 & 0xF) << 12) + ((input.read() & 0x3F) << 6) + (input.read() & 0x3F));
			} else {
				// Two-byte example: 0xC3 0xA9 gives (3 << 6) + 41 = 233, which is é.
				buf[offset] = (char) (((b0 & 0x1F) << 6) + (input.read() & 0x3F));
			}

			i += 1;
			offset += 1;
			if (table != null) {
				break;
			}
		}

		return len;
	}

}
