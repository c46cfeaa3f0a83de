/*
 * Wraps two AES ciphers in ECB mode without padding, one per direction, built by setKey; encrypt
 * and decrypt then transform whole 16-byte blocks in place, so setKey must come first.
 */
package seq;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block cipher of the file storage, over the platform's AES.
 */
public class NetworkDriver implements BlockCipher {
	private Cipher encryptor;
	private Cipher decryptor;

	NetworkDriver() {
	}

	public void setKey(byte[] key) {
		// Copies at most 16 key bytes; a shorter key is padded with zeros, so the key is always
		// 128 bits.
		byte[] k = new byte[16];
		System.arraycopy(key, 0, k, 0, Math.min(key.length, 16));
		try {
			SecretKeySpec spec = new SecretKeySpec(k, "AES");
			encryptor = Cipher.getInstance("AES/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("AES/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public void encrypt(byte[] bytes, int offset, int length) {
		run(encryptor, bytes, offset, length);
	}

	public void decrypt(byte[] bytes, int offset, int length) {
		run(decryptor, bytes, offset, length);
	}

	private static void run(Cipher cipher, byte[] bytes, int offset, int length) {
		// NoPadding only takes whole blocks: a length of 32 passes, 20 is refused.
		if (length % 16 != 0) {
			throw ErrorFactory.internalError("length " + length);
		}
		try {
			cipher.doFinal(bytes, offset, length, bytes, offset);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getBlockSize() {
		return 16;
	}
}
