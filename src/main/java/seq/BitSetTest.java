/*
 * Exercises FlagArray set and get for array sizes starting at 30. Each pass makes an array sized
 * to a third of max, grows it with ensureCapacity and checks that no flag starts set. logBitRow
 * then checks single-flag arrays row by row, and the final loop sets flags in order while checking
 * that lower indices stay set and higher ones stay clear. Mismatches are logged through the
 * AppDriver made in setUp, and max grows by one per pass while bound is below 90.
 */
package seq;

import seq.app.AppDriver;

public class BitSetTest  extends BaseTestCase {
    
    /**
     * Created fresh in setUp, so each test method depends on setUp having run first.
     */
    private AppDriver logger;
    /**
     * Filled once by the static block and read by position in the test methods.
     */
    private static final String[] messages;
	static {
		String[] strings = new String[8];
		int p = (-1);
		int i = 0;
		String string = "";
		int x = string.length();
		char y = 30;
		if (x > 0) for (;;) {
			p++;
			// Each chunk is read at length y after skipping one position, and the char right after
			// the chunk gives the next chunk's length.
			strings[i++] = decodeString92(114, scramble(string.substring(p, p + y)));
			p += y;
			if (p >= x) break;
			y = string.charAt(p);
		}
		// the second pool is decoded with another seed
		string = "";
		x = string.length();
		y = 11;
		p = -1;
		if (x > 0) for (;;) {
			p++;
			strings[i++] = decodeString92(84, scramble(string.substring(p, p + y)));
			p += y;
			if (p >= x) break;
			y = string.charAt(p);
		}
		messages = strings;
	}

    protected void setUp() {
        logOncePerClass(messages[5]);
        logger = (AppDriver)AppDriver.createInstance();
    }

    public void testSetGet() {
		String tag = TestContext.getTag();
        reportError(messages[1]);
		int max = 30;
		int bound = max;
		outer:
		while (bound < 90) {
			// Starting capacity is max / 3 (10 when max is 30), so ensureCapacity must grow the
			// array before indices up to max - 1 are touched.
			FlagArray bitSet = new FlagArray(max / 3);
			bitSet.ensureCapacity(max);
			int start = 0;
			for (int k = 0; k < max; k++) {
				boolean bit = bitSet.isFlagSet(k);
				if (tag == null) {
					start = bit ? 1 : 0;
					break;
				}
				if (bit) {
					logger.log(messages[6] + k);
				}
			}
			int row = start;
			while (true) {
				if (row >= max) {
					row = 0;
					break;
				}
				// Checks this row on its own, in a fresh array, before the cumulative pass below.
				logBitRow(row, max);
				row++;
				if (tag == null) {
					break;
				}
			}
			while (row < max) {
				bitSet.setFlag(row);
				boolean bit = bitSet.isFlagSet(row);
				if (tag == null) {
					bound = bit ? 1 : 0;
					continue outer;
				}
				if (!bit) {
					logger.log(messages[4] + row);
				}
				// Rows below the current one were set on earlier iterations and must still read as
				// set; for example, at row 3, indices 0 to 2 are set and 4 to max - 1 are clear.
				for (int l = 0; l < row; l++) {
					if (!bitSet.isFlagSet(l)) {
						logger.log(messages[0] + l + messages[3] + row);
					} 
				}
				for (int l = row + 1; l < max; l++) {
					if (bitSet.isFlagSet(l)) {
						logger.log(messages[6] + l + messages[3] + row);
					}
				}
				row++;
			}
			max++;
			if (tag == null) {
				return;
			}
			bound = max;
        } 
    }
    
    /**
     * Builds a fresh array of the same size, sets only row, and checks that row reads as set and
     * that no other index does.
     */
    private void logBitRow(int row, int columns) {
		FlagArray bits = new FlagArray(columns / 3);
		String tag = TestContext.getTag();
		bits.ensureCapacity(columns);
		bits.setFlag(row);
		for (int i = 0; i < columns; i++) {
			check: {
				if (i == row) {
					if (bits.isFlagSet(i)) {
						break check;
					} 
					logger.log(messages[7] + i);
					if (tag != null) {
						break check;
					}
				}	
				if (bits.isFlagSet(i)) {
					logger.log(messages[2] + i);
				}
			}
			if (tag == null) {
				break;
			}
		} 
    }

	private static char[] scramble(String string) {
		char[] x = string.toCharArray();
		if (x.length < 2) x[0] ^= 0x1d;
		return x;
	}

	private static String decodeString92(int seed, char[] x) {
		int max = x.length;
		for (int i=0; max > i; i++) {
			char c = x[i];
			int key;
			switch (i % 7) {
				case 0: key = 0x7a ; break;
				case 1: key = 0x5 ; break;
				case 2: key = 0x4f ; break;
				case 3: key = 0x39 ; break;
				case 4: key = 0x59 ; break;
				case 5: key = 0x40 ; break;
				default : key = 0x1d ; break;
			}
			x[i] = (char) (c ^ (seed ^ key));
		} 
		return new String(x).intern();
	}
}
