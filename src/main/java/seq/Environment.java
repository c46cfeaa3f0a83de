package seq;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SHA-256 hashes of the engine (passwords with their salt, file keys) and
 * settings the program reads from its environment.
 */
public class Environment {
	private static final String state = "SHA256";

	public static String getState() {
		return state;
	}

	// the addresses a server socket binds to, if the setting gives any
	public static String getBindAddresses() {
		return System.getProperty("seq.bindAddress");
	}

	public static boolean isAlternateSite() {
		return Boolean.getBoolean("seq.alternateSite");
	}

	public static boolean isAlternateMode() {
		return Boolean.getBoolean("seq.alternateMode");
	}

	private static MessageDigest digest() {
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// the hash of the data followed by the salt
	public byte[] computeHash(byte[] data, byte[] salt) {
		MessageDigest md = digest();
		md.update(data);
		if (salt != null) {
			md.update(salt);
		}
		return md.digest();
	}

	// the hash a user's password is stored and checked by
	public byte[] hashPassword(String userName, char[] password) {
		MessageDigest md = digest();
		md.update((userName + '@').getBytes(StandardCharsets.UTF_8));
		md.update(new String(password).getBytes(StandardCharsets.UTF_8));
		return md.digest();
	}
}
