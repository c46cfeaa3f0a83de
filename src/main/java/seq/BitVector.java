package seq;

/** A fixed number of bits kept in a byte array, eight to a byte (bit i in byte i/8). */
public class BitVector {

	private final byte[] bytes;

	public BitVector(int size) {
		bytes = new byte[(size + 7) / 8];
	}

	public BitVector(byte[] source, int offset, int length) {
		bytes = new byte[length];
		System.arraycopy(source, offset, bytes, 0, length);
	}

	public void set(int index) {
		bytes[index >> 3] |= 1 << (index & 7);
	}

	public byte[] getBytes() {
		return bytes;
	}
}
