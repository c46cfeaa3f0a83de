/*
 * Implements the XTEA block cipher over 8-byte blocks. setKey must run first: it expands a 16-byte
 * key into 32 round keys stored in separate fields. encrypt and decrypt then transform a byte
 * range in place, 8 bytes at a time, using the unrolled encryptBlock and decryptBlock. Decryption
 * uses the same round keys in reverse order, undoing each step with subtraction.
 */
package seq;

public class XteaCipher implements BlockCipher {

	/**
	 * key0 through key31 hold the precomputed sum-plus-key-word value for each of the 32
	 * half-rounds. Keeping them in fields lets the block code use them without indexing an array.
	 */
	private int key0;
	private int key1;
	private int key2;
	private int key3;
	private int key4;
	private int key5;
	private int key6;
	private int key7;
	private int key8;
	private int key9;
	private int key10;
	private int key11;
	private int key12;
	private int key13;
	private int key14;
	private int key15;
	private int key16;
	private int key17;
	private int key18;
	private int key19;
	private int key20;
	private int key21;
	private int key22;
	private int key23;
	private int key24;
	private int key25;
	private int key26;
	private int key27;
	private int key28;
	private int key29;
	private int key30;
	private int key31;

	/**
	 * Message text placed before the offending length when a length check fails. It is built at
	 * class load by decodeChars and decodeString.
	 */
	private static final String ERROR_PREFIX = decodeString(34,
			decodeChars(""));

	XteaCipher() {
	}

	/**
	 * Reads at least 16 bytes of key as four big-endian 32-bit words, then precomputes the round
	 * table from them.
	 */
	public void setKey(byte[] key) {
		int[] k = new int[4];
		String state = Environment.getState();
		int index = 0;
		int[] round;
		while (true) {
			if (index < 16) {
				round = k;
				if (state == null)
					break;
				// Masking with 255 stops sign extension of bytes of 0x80 and above. The top byte
				// needs no mask because its extra sign bits are shifted out. For example, bytes 01
				// 02 03 04 give 0x01020304.
				k[index / 4] = key[index] << 24
						| (key[(index + 1)] & 255) << 16
						| (key[(index + 2)] & 255) << 8
						| key[(index + 3)] & 255;
				index += 4;
				if (state != null)
					continue;
				ObjectPool.setPool(new ObjectPool[5]);
			}
			round = new int[32];
			break;
		}
		// subtracting 1640531527 is adding the XTEA delta 0x9E3779B9
		int sum = 0;
		// Even slots use the sum before the delta is added and the sum's low two bits as the
		// key-word index. Odd slots use the sum after the delta and bits 11 and 12. So slot 0 is
		// k[0], and slot 1 is the delta plus k[3], because bits 11 and 12 of 0x9E3779B9 are both
		// set.
		for (int slot = 0; slot < 32;) {
			round[slot++] = (sum + k[(sum & 3)]);
			sum -= 1640531527;
			round[slot++] = (sum + k[(sum >>> 11 & 3)]);
			if (state == null)
				return;
		}

		this.key0 = round[0];
		this.key1 = round[1];
		this.key2 = round[2];
		this.key3 = round[3];
		this.key4 = round[4];
		this.key5 = round[5];
		this.key6 = round[6];
		this.key7 = round[7];
		this.key8 = round[8];
		this.key9 = round[9];
		this.key10 = round[10];
		this.key11 = round[11];
		this.key12 = round[12];
		this.key13 = round[13];
		this.key14 = round[14];
		this.key15 = round[15];
		this.key16 = round[16];
		this.key17 = round[17];
		this.key18 = round[18];
		this.key19 = round[19];
		this.key20 = round[20];
		this.key21 = round[21];
		this.key22 = round[22];
		this.key23 = round[23];
		this.key24 = round[24];
		this.key25 = round[25];
		this.key26 = round[26];
		this.key27 = round[27];
		this.key28 = round[28];
		this.key29 = round[29];
		this.key30 = round[30];
		this.key31 = round[31];
	}

	public void encrypt(byte[] bytes, int offset, int length) {
		String state = Environment.getState();
		// With Settings3.checked on, a length that is not a multiple of 16 is reported through
		// ErrorFactory.internalError.
		if (Settings3.checked && length % 16 != 0)
			ErrorFactory.internalError(ERROR_PREFIX + length);
		// The loop steps through the range 8 bytes at a time, encrypting each block in place.
		for (int i = offset; i < offset + length; i += 8) {
			encryptBlock(bytes, bytes, i);
			if (state == null)
				break;

		}

	}

	public void decrypt(byte[] bytes, int offset, int length) {
		String state = Environment.getState();
		if (Settings3.checked && length % 16 != 0)
			ErrorFactory.internalError(ERROR_PREFIX + length);
		for (int i = offset; i < offset + length; i += 8) {
			decryptBlock(bytes, bytes, i);
			if (state == null)
				break;

		}

	}

	/**
	 * Reads the block as two big-endian words, applies 32 half-rounds, and writes the words back
	 * big-endian. Both words are read before anything is written, so in and out may be the same
	 * array.
	 */
	private void encryptBlock(byte[] in, byte[] out, int offset) {
		int v0 = in[offset] << 24 | (in[(offset + 1)] & 255) << 16
				| (in[(offset + 2)] & 255) << 8 | in[(offset + 3)] & 255;
		int v1 = in[(offset + 4)] << 24 | (in[(offset + 5)] & 255) << 16
				| (in[(offset + 6)] & 255) << 8 | in[(offset + 7)] & 255;
		// Each half-round adds to one word the mix ((w << 4) ^ (w >>> 5)) + w of the other word,
		// XORed with that step's round key.
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key0);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key1);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key2);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key3);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key4);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key5);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key6);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key7);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key8);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key9);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key10);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key11);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key12);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key13);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key14);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key15);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key16);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key17);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key18);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key19);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key20);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key21);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key22);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key23);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key24);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key25);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key26);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key27);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key28);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key29);
		v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key30);
		v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key31);
		out[offset] = (byte) (v0 >> 24);
		out[(offset + 1)] = (byte) (v0 >> 16);
		out[(offset + 2)] = (byte) (v0 >> 8);
		out[(offset + 3)] = (byte) v0;
		out[(offset + 4)] = (byte) (v1 >> 24);
		out[(offset + 5)] = (byte) (v1 >> 16);
		out[(offset + 6)] = (byte) (v1 >> 8);
		out[(offset + 7)] = (byte) v1;
	}

	private void decryptBlock(byte[] in, byte[] out, int offset) {
		int v0 = in[offset] << 24 | (in[(offset + 1)] & 255) << 16
				| (in[(offset + 2)] & 255) << 8 | in[(offset + 3)] & 255;
		int v1 = in[(offset + 4)] << 24 | (in[(offset + 5)] & 255) << 16
				| (in[(offset + 6)] & 255) << 8 | in[(offset + 7)] & 255;
		// Each step changes one word using only the other, unchanged word. Running the steps from
		// key31 down to key0 and subtracting the same mixes therefore restores the plaintext.
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key31);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key30);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key29);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key28);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key27);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key26);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key25);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key24);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key23);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key22);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key21);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key20);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key19);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key18);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key17);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key16);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key15);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key14);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key13);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key12);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key11);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key10);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key9);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key8);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key7);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key6);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key5);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key4);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key3);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key2);
		v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ this.key1);
		v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ this.key0);
		out[offset] = (byte) (v0 >> 24);
		out[(offset + 1)] = (byte) (v0 >> 16);
		out[(offset + 2)] = (byte) (v0 >> 8);
		out[(offset + 3)] = (byte) v0;
		out[(offset + 4)] = (byte) (v1 >> 24);
		out[(offset + 5)] = (byte) (v1 >> 16);
		out[(offset + 6)] = (byte) (v1 >> 8);
		out[(offset + 7)] = (byte) v1;
	}

	public int getBlockSize() {
		// Returns 16, the same multiple that the length checks in encrypt and decrypt enforce.
		return 16;
	}

	private static char[] decodeChars(String value) {
		char[] chars = value.toCharArray();
		// Only a one-character input is changed, by XORing its char with 26.
		if (chars.length == 1)
			chars[0] ^= 26;
		return chars;
	}

	private static String decodeString(int param, char[] v) {
		int limit = v.length;
		// XORs each char with param XORed with a mask chosen by the char's position modulo 7. The
		// result is interned.
		for (int index = 0; index < limit; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 67;
				break;
			case 1:
				mask = 124;
				break;
			case 2:
				mask = 16;
				break;
			case 3:
				mask = 40;
				break;
			case 4:
				mask = 36;
				break;
			case 5:
				mask = 6;
				break;
			default:
				mask = 26;
				break;
			}
			v[index] = (char) (v[index] ^ (param ^ mask));
		}
		return new String(v).intern();
	}

}
