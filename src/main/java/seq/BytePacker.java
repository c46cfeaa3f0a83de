/*
 * Compresses with deflate at best speed behind a four-byte length header written high byte first;
 * unpack reads that header to size its output before inflating the rest.
 */
package seq;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs byte arrays with deflate; the packed form starts with the length of
 * the original data.
 */
public final class BytePacker {
	private BytePacker() {
	}

	public static byte[] pack(byte[] data) {
		if (data == null) {
			return null;
		}
		Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		int n = data.length;
		// write keeps only the low eight bits of each shift, so a length of 300 is written as 00
		// 00 01 2C.
		out.write(n >>> 24);
		out.write(n >>> 16);
		out.write(n >>> 8);
		out.write(n);
		byte[] buffer = new byte[4096];
		// Deflates into 4 KB chunks until the finished stream has been fully drained.
		while (!deflater.finished()) {
			int len = deflater.deflate(buffer);
			out.write(buffer, 0, len);
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] unpack(byte[] packed) {
		if (packed == null) {
			return null;
		}
		int n = ((packed[0] & 0xff) << 24) | ((packed[1] & 0xff) << 16) | ((packed[2] & 0xff) << 8)
				| (packed[3] & 0xff);
		byte[] data = new byte[n];
		Inflater inflater = new Inflater();
		inflater.setInput(packed, 4, packed.length - 4);
		try {
			int pos = 0;
			// Stops once n bytes are filled or the stream ends; if the input runs out early, the
			// unfilled tail stays zero.
			while (pos < n && !inflater.finished()) {
				int len = inflater.inflate(data, pos, n - pos);
				if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				pos += len;
			}
		} catch (DataFormatException e) {
			throw new IllegalArgumentException(e);
		} finally {
			// Frees the inflater's native memory even when the data is corrupt.
			inflater.end();
		}
		return data;
	}
}
