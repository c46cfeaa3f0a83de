package seq;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Stream helpers: full reads and skips, whole-stream reads, quiet closing and text writers. */
public class Base64Codec {

	public static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				if (in.read() < 0) {
					throw new EOFException();
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}

	// reads until len bytes are in or the stream ends; returns how many were read
	public static int read(InputStream in, byte[] b, int off, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int n = in.read(b, off + total, len - total);
			if (n < 0) {
				break;
			}
			total += n;
		}
		return total;
	}

	// reads the stream to its end (or length bytes when length > 0) and closes it
	public static byte[] readBytes(InputStream in, int length) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int left = length > 0 ? length : Integer.MAX_VALUE;
			while (left > 0) {
				int n = in.read(buf, 0, Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do on close
			}
		}
	}

	public static Writer createWriter(OutputStream out) {
		return new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
	}
}
