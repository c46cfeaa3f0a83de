package seq;

public class BitReverser {

	/** Reverses the order of the bytes in place. */
	public static void reverse(byte[] values) {
		for (int i = 0, j = values.length - 1; i < j; i++, j--) {
			byte b = values[i];
			values[i] = values[j];
			values[j] = b;
		}
	}
}
