/*
 * Derives three integers from a text of up to 64 characters by hashing 64-character blocks.
 * computeKey fills a block with the input and pads it from each of three decoded string entries in
 * turn. hashBlock packs each block into sixteen 32-bit words and runs transformBlock's three
 * sixteen-step rounds over a four-word state, then folds that state into one number. The static
 * tables strings, hashValue, DEC_KEY and nKey are filled by static initialisers before any call,
 * and they supply the padding text, word order, rotation counts and per-round constants.
 */
package seq;

public class KeyHasher {
    /**
     * Rotation counts for transformBlock, four per round, picked by step modulo 4.
     */
    private static int[] DEC_KEY;
    /**
     * Word-order table for the rounds: entries 0-15, 16-31 and 32-47 give which packed word each
     * step of rounds one to three adds.
     */
    private static int[] hashValue;
    /**
     * One additive constant per round, at indices 0, 1 and 2.
     */
    private static long[] nKey;

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is this char's value, 64; each later length is the char in packed
        // that follows the chunk just read.
        char chunkLength = '@';
        int pos = -1;
        if (packedLength > 0) while (true) {
            // Steps past the length char so the substring starts at the chunk's first character.
            pos++;
            String value = decodeString(64, toCharArrayMasked(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    static {
        hashValue = new int[]{};
        DEC_KEY = new int[]{};
        nKey = new long[]{};
    }

    /**
     * Each of the three results comes from the same input prefix with a different padding string,
     * offset by 15000, 30000 or 45000 so the three normally fall into separate bands.
     */
    public static int[] computeKey(String root16) {
        int[] check = HashSupport.buildHash();
        int numblocks, mod, i, j;
        int[] prev = new int[3];

        long[] block = {};
        long[] key = {};
        long[] key2 = {};

        char[] b;

        b = new char[64];
        // Null counts as length 0 and input is capped at 64 characters; for "abc", numblocks is 3
        // and mod is 61, so b[3..63] come from the padding string.
        numblocks = (root16 != null) ? root16.length() : 0;
        if (numblocks > 64)
            numblocks = 64;
        mod = 64 - numblocks;
        // When check is non-null, each copy loop in the three blocks stops after one character and
        // skips that block's hash.
        first: {
            for (i = 0; i < numblocks; ++i) {
                b[i] = root16.charAt(i);
                if (check != null)
                    break first;
            }
            if (mod > 0)
                for (i = 0, j = numblocks; i < mod; ++i, ++j) {
                    b[j] = strings[0].charAt(i);
                    if (check != null)
                        break first;
                }
            prev[0] = hashBlock(b, block) + 15000;
        }
        second: {
            if (mod > 0)
                for (i = 0, j = numblocks; i < mod; ++i, ++j) {
                    b[j] = strings[1].charAt(i);
                    if (check != null)
                        break second;
                }
            prev[1] = hashBlock(b, key) + 30000;
        }
        // Keeps the first two results distinct by moving the second by 13.
        if (prev[1] == prev[0])
            prev[1] += 13;
        third: {
            if (mod > 0)
                for (i = 0, j = numblocks; i < mod; ++i, ++j) {
                    b[j] = strings[2].charAt(i);
                    if (check != null)
                        break third;
                }
            prev[2] = hashBlock(b, key2) + 45000;
        }
        // With check null, the third value moves up by 13 until it differs from both others; with
        // check non-null, it moves by 13 exactly once.
        for (;;) {
            if (prev[2] != prev[0])
                if (check == null)
                    if (prev[2] != prev[1])
                        return prev;
            prev[2] += 13;
            if (check == null)
                continue;
            break;
        }
        return prev;
    }

    /**
     * Hashes one 64-character block into output and reduces the sum of its four words modulo
     * 15000; Java's remainder keeps the sign of a negative sum.
     */
    private static int hashBlock(char[] b, long[] output) {
        int[] check = HashSupport.buildHash();
        long[] buf = new long[16];
        int p = 0;
        clear: {
            while (p < 16) {
                buf[p] = 0;
                ++p;
                if (check != null)
                    break clear;
            }
            p = 0;
        }
        pack: {
            while (p < 16) {
                int i = p * 4;
                // Little-endian packing of only the low byte of each char, so chars
                // 'a','b','c','d' give the word 0x64636261.
                buf[p] = (b[i] & 0x0ff) + ((long)(b[i + 1] & 0x0ff)<<8) + ((long)(b[i + 2] & 0x0ff)<<16) + ((long)(b[i + 3] & 0x0ff)<<24);
                ++p;
                if (check != null)
                    break pack;
            }
            transformBlock(output, buf);
        }
        // The long sum cannot overflow for 32-bit words, so the remainder is exact before the int
        // cast.
        return (int)((output[0] + output[1] + output[2] + output[3])%15000);
    }

    /**
     * Bitwise choose: takes y's bit where x is 1 and z's where x is 0, masked to 32 bits because
     * ~x sets the upper bits.
     */
    private static long mixF(long x, long y, long z) {
        long mask = 0xFFFFFFFFL;
        return (((x & y) | ((~x) & mask & z)) & mask);
    }

    /**
     * Bitwise majority of the three words.
     */
    private static long mixG(long x, long y, long z) {
        long mask = 0xFFFFFFFFL;
        return (((x & y) | (x & z) | (y & z)) & mask);
    }

    /**
     * Bitwise parity of the three words.
     */
    private static long mixH(long x, long y, long z) {
        long mask = 0xFFFFFFFFL;
        return ((x ^ y ^ z) & mask);
    }

    /**
     * The input is masked to 32 bits first so stray upper bits cannot shift into the rotated
     * result.
     */
    private static long rotateLeft32(long n, int shift) {
        // unsigned right shift on long values...
        long mask = 0xFFFFFFFFL;
        long n1 = n & mask;
        return ((n1 << shift) & mask) | (n1 >>> (32 - shift));
    }

    /**
     * Adds the three rounds' result into output, which serves as both the starting state and the
     * accumulator.
     */
    private static void transformBlock(long[] output, long[] buf) {
        int[] check = HashSupport.buildHash();
        long[] state = new long[4];
        long t;
        long[] XR = buf;
        int i = 0, j = 0;

        while (i < 4) {
            state[i] = output[i];
            ++i;
            if (check != null)
                break;
        }
        round1: {
            while (j < 16) {
                // Step j updates word j mod 4, mixing the other three in rotating order, so each
                // word is rewritten four times per round.
                t = state[j % 4] + mixF(state[(j + 1)%4], state[(j + 2)%4], state[(j + 3)%4]);
                state[j % 4] = rotateLeft32(t + XR[hashValue[0 + j]] + nKey[0], DEC_KEY[0+j%4]);
                ++j;
                if (check != null)
                    break round1;
            }
            j = 0;
        }
        round2: {
            while (j < 16) {
                t = state[j % 4] + mixG(state[(j + 1)%4], state[(j + 2)%4], state[(j + 3)%4]);
                state[j % 4] = rotateLeft32(t + XR[hashValue[16 + j]] + nKey[1], DEC_KEY[4+j%4]);
                ++j;
                if (check != null)
                    break round2;
            }
            j = 0;
        }
        round3: {
            while (j < 16) {
                t = state[j % 4] + mixH(state[(j + 1)%4], state[(j + 2)%4], state[(j + 3)%4]);
                state[j % 4] = rotateLeft32(t + XR[hashValue[32 + j]] + nKey[2], DEC_KEY[8 + j % 4]);
                ++j;
                if (check != null)
                    break round3;
            }
            i = 0;
        }
        // Feed-forward: the round output is added to the incoming state rather than replacing it.
        while (i < 4) {
            output[i] = output[i] + state[i];
            ++i;
            if (check != null)
                break;
        }
    }

    /**
     * Only a one-character string has its char XORed with '#'; longer strings are returned
     * unchanged.
     */
    private static char[] toCharArrayMasked(final String s) {
		char[] thisChars = s.toCharArray();
		
		if(thisChars.length < 2) {
			thisChars[0] = (char)(thisChars[0] ^ '#');
		}
		
		return thisChars;
    }
    
    // XOR-decodes the characters with the key and a repeating seven-value mask.
	private static String decodeString(int key, char[] chars) {
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 7) {
				case 0: mask = 63; break;
				case 1: mask = 53; break;
				case 2: mask = 121; break;
				case 3: mask = 8; break;
				case 4: mask = 103; break;
				case 5: mask = 112; break;
				default: mask = 35; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
