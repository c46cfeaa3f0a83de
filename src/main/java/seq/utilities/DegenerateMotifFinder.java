package seq.utilities;

/**
 *Stores an array of degenerate bases and allows a motif
 *specified with IUPAC matching characters
 *to be found in a longer sequence.
 *The implementation is a little naive: it just compares all the bases in the
 *sequence against the motif.
 */
public class DegenerateMotifFinder {
	private static boolean[][] compat;

	private static final String[] matchStrings;
	// Decodes the match strings in two passes with different keys.
	static
	{
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = 17;
        int pos = -1;
        if (dataLength > 0) outer:
        while (true)
        {
            int key = 69;
            String segment = data.substring(++pos, pos + segmentLength);
            int state = -1;
            while (true)
            {
                String value = decrypt(key, toCharArray(segment));
                switch (state)
                {
                    case 0 :
                        decoded[count++] = value;
                        if ((pos += segmentLength) < dataLength)
                        {
                            segmentLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default :
                        decoded[count++] = value;
                        if ((pos += segmentLength) < dataLength)
                        {
                            segmentLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        segmentLength = 6;
                        pos = -1;
                        break;
                }
                key = 53;
                segment = data.substring(++pos, pos + segmentLength);
                state = 0;
            }
        }
        matchStrings = decoded;
	}

	private boolean lastMatchReversed;

	/**
	 * no arg constructor
	 */
	public DegenerateMotifFinder() {
		if (compat == null) {
			initTable();
		}
	}

	/**
	 * @param seq the sequence to find the motif in
	 * @param accGood the motif, may contain degenerate codes
	 * @param start where to start searching in the full sequence
	 * @param findRC also search for the reverse complement of the motif
	 * @param mismatchesAllowed how many positions may fail to match
	 * @return pos at start of found motif, -1 if not found
	 */
	public int find(String seq, String accGood, int start, boolean findRC, int mismatchesAllowed) {
		int p = matchAt(accGood, seq, start, mismatchesAllowed);
		if (findRC) {
			int p2 = matchAt(NucleotideUtils.reverseComplement(accGood),
				seq, start, mismatchesAllowed);
			if (p2 >= 0 && (p < 0 || p2 < p)) {
				lastMatchReversed = false;
				return p2;
			} else {
				lastMatchReversed = true;
			}
		} else {
			lastMatchReversed = true;
		}
		return p;
	}

	/**
	 * @param motif find this
	 * @param s in this full sequence
	 * @param start search from this position
	 * @param mismatchesAllowed how many positions may fail to match
	 * @return position where motif found in full sequence, -1 if no match
	 */
	private int matchAt(String motif, String s, int start, int mismatchesAllowed) {
		byte[] ba = motif.getBytes();
		byte[] bfull = s.getBytes();
		for (int p = start; p <= bfull.length - ba.length; p++) {
			int mismatches = 0;
			for (int i = 0; mismatches <= mismatchesAllowed && i < ba.length; i++) {
                if (compat[ba[i]][bfull[p + i]] == false) {
                	mismatches++;
                }
            }
			if (mismatches <= mismatchesAllowed) return p;
		}
        return -1;
	}

	/**
	 * Initializes the compatible array. Some entires are unused.
	 * True means the two characters can match. Every character matches
	 * itself.
	 */
	private void initTable() {
		compat = new boolean[256][256];
		//clear table first
		for (int x = 0; x < 256; x++) {
			for (int y = 0; y < 256; y++) {
				compat[x][y] = false;
			}
			compat[x][x] = true;
		}
		String basic = matchStrings[0];
		for (int i = 0; i < basic.length(); i++) {
			char c = basic.charAt(i);
			byte ba1 = (byte) Character.toUpperCase(c);
			byte ba2 = (byte) Character.toLowerCase(c);
			compat[ba1][ba2] = compat[ba2][ba1] = true;
		}
		addDefaultPairs();
	}

/**
 * Registers the matching characters of each degenerate code.
 */
	private void addDefaultPairs() {
		addPairs('M', matchStrings[11]);
		addPairs('R', matchStrings[1]);
		addPairs('W', matchStrings[4]);
		addPairs('S', matchStrings[6]);
		addPairs('Y', matchStrings[8]);
		addPairs('K', matchStrings[3]);
		addPairs('V', matchStrings[10]);
		addPairs('H', matchStrings[9]);
		addPairs('D', matchStrings[2]);
		addPairs('B', matchStrings[7]);
		addPairs('N', matchStrings[5]);
	}

	private void addPairs(char ch, String possibleMatches) {
		byte b1u = (byte) Character.toUpperCase(ch);
		byte b1l = (byte) Character.toLowerCase(ch);
		for (int i = 0; i < possibleMatches.length(); i++) {
			char c = possibleMatches.charAt(i);
			byte b2u = (byte) Character.toUpperCase(c);
			byte b2l = (byte) Character.toLowerCase(c);
			compat[b1u][b1l] = compat[b1l][b1u] = true;
			compat[b1u][b2u] = compat[b1l][b2u] = true;
			compat[b1u][b2l] = compat[b1l][b2l] = true;
		}
	}

	/**
	 * False when the last match came from the reverse complement of the
	 * motif, true otherwise.
	 * @return boolean
	 */
	public boolean isReversed() {
		return lastMatchReversed;
	}

    private static char[] toCharArray(String x)
    {
        char[] c = x.toCharArray();
        if (c.length < 2)
            c[0] ^= 104;
        return c;
    }

    private static java.lang.String decrypt(final int k, final char[] x)
    {
        for (int len = x.length, i = 0; len > i; i++)
            x[i] ^= k ^ (i % 7 == 0 ? 'J' : i % 7 == 1 ? 'R' : i % 7 == 2 ? 'w' : i % 7 == 3 ? '`' : i % 7 == 4 ? 'J' : i % 7 == 5 ? 'A' : 'h');
        return new String(x).intern();
    }
}
