package seq;

/**
 * A block cipher of the file storage: encrypts and decrypts whole blocks in place.
 */
public interface BlockCipher {
	void setKey(byte[] key);

	void encrypt(byte[] bytes, int offset, int length);

	void decrypt(byte[] bytes, int offset, int length);

	int getBlockSize();
}
