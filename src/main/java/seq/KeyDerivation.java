package seq;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Turns the number of a cipher key into the bytes of that key (its first 8 bytes also serve as the IV). */
public class KeyDerivation {

	static final int KEY_LENGTH = 24;

	public static byte[] getKeyBytes(int key) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(new byte[] { (byte) (key >>> 24), (byte) (key >>> 16), (byte) (key >>> 8), (byte) key });
		byte[] bytes = new byte[KEY_LENGTH];
		System.arraycopy(hash, 0, bytes, 0, KEY_LENGTH);
		return bytes;
	}
}
