package seq;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs stored data: bytes by deflating them, trace values (shorts) as bytes
 * deflated, and base letters two bits a base where they are all A, C, G or T.
 */
public class BaseCodec {

	/** Packing codes of compressBases: the bytes as they are, or two bits a base. */
	static final int PACK_PLAIN = 0, PACK_TWO_BITS = 1;

	private static final String BASES = "ACGT";

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2 + 16);
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new IllegalArgumentException("truncated data");
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IllegalArgumentException(e.getMessage());
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	/** The values, high byte first, deflated. */
	public byte[] encode(short[] values) {
		byte[] bytes = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			bytes[2 * i] = (byte) (values[i] >> 8);
			bytes[2 * i + 1] = (byte) values[i];
		}
		return compress(bytes);
	}

	public short[] decode(byte[] data) {
		byte[] bytes = decompress(data);
		short[] values = new short[bytes.length / 2];
		for (int i = 0; i < values.length; i++)
			values[i] = (short) ((bytes[2 * i] << 8) | (bytes[2 * i + 1] & 0xff));
		return values;
	}

	/** How often each of A, C, G, T occurs in the text, and (last) all other bytes. */
	public int[] countBases(byte[] text) {
		int[] counts = new int[BASES.length() + 1];
		for (int i = 0; i < text.length; i++) {
			int k = BASES.indexOf(text[i]);
			counts[k < 0 ? BASES.length() : k]++;
		}
		return counts;
	}

	/** The packing code for a text with the given counts (see countBases). */
	public int howPackDensely(int[] counts) {
		return counts[BASES.length()] == 0 ? PACK_TWO_BITS : PACK_PLAIN;
	}

	/** The packing code, the length (4 bytes) and the packed text. */
	public byte[] compressBases(byte[] text) {
		int method = howPackDensely(countBases(text));
		byte[] packed;
		if (method == PACK_TWO_BITS) {
			packed = new byte[(text.length + 3) / 4];
			for (int i = 0; i < text.length; i++)
				packed[i / 4] |= BASES.indexOf(text[i]) << (2 * (i % 4));
		} else
			packed = text;
		byte[] out = new byte[5 + packed.length];
		out[0] = (byte) method;
		for (int i = 0; i < 4; i++)
			out[1 + i] = (byte) (text.length >>> (24 - 8 * i));
		System.arraycopy(packed, 0, out, 5, packed.length);
		return out;
	}

	public byte[] expandBases(byte[] packed) {
		int length = 0;
		for (int i = 0; i < 4; i++)
			length = (length << 8) | (packed[1 + i] & 0xff);
		byte[] text = new byte[length];
		if (packed[0] == PACK_TWO_BITS) {
			for (int i = 0; i < length; i++)
				text[i] = (byte) BASES.charAt((packed[5 + i / 4] >> (2 * (i % 4))) & 3);
		} else
			System.arraycopy(packed, 5, text, 0, length);
		return text;
	}
}
