/*
 * Checks that a ShortScaler, set to the full short range, halves four short arrays of 65536
 * elements each. setUp fetches the shared AppDriver that collects results. The test fills the
 * arrays and calls blockScaleShortsSaturated once on all four. It then compares each element
 * against a precomputed expectation, reporting every mismatch and finally a finished message.
 */
package seq;

public class ShortArrayScaleTest extends BaseTestCase {
	
	private seq.app.AppDriver app;

	protected void setUp() {
		logOncePerClass(messages[3]);
		
		app = (seq.app.AppDriver) seq.app.AppDriver.getInstance();
	}

	public void testScaleShortArrays() {
		
		reportError(messages[1]);
		
		int arrayLength = 65536;
		short[][] 		data = new short[4][]; 
		short[][] expectedData = new short[4][]; 
		
		for (int i=0; i < data.length; i++) {
			data[i] = new short[arrayLength];
			expectedData[i] = new short[arrayLength];
			for (int j=0; j<data[i].length; j++) {
				// The short cast wraps values above 32767, while the expected value halves the int
				// first: j=40000 stores -25536 but expects 20000, and j=3 expects 1 because the
				// double 1.5 truncates toward zero.
				data[i][j] = (short) j;
				expectedData[i][j] = (short) (j * 0.5);
			}
		}
		
		ShortScaler lop = new ShortScaler();
		
		lop.maxValue = Short.MAX_VALUE;

		lop.minValue = Short.MIN_VALUE;
		
		lop.blockScaleShortsSaturated( data[0], data[1], data[2], data[3] );
			
		for (int i=0; i < data.length; i++) {
			for (int j=0; j<data[i].length; j++) {
				
				if (data[i][j] != expectedData[i][j]) {
					
					// The report names the index, the expected value and the actual value, and the
					// loop keeps going, so one run lists all mismatches.
					app.reportFailure(messages[4] + j + messages[0] 
							+ expectedData[i][j] + messages[5] 
							+ data[i][j] );
				}
			}
		}
		
		app.reportFinished(messages[2]);
	}

	private static final String[] messages;

	// Decodes the message table in two passes over the encoded data.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			// Chunks of the first segment use key 18; once that segment ends, reading switches to
			// a second segment decoded with key 2, and both append to the same array in order.
			int key = 18;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String plain = decode(key, toChars(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = plain;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = plain;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = ',';
					pos = -1;
					break;
				}
				key = 2;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		messages = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 2;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 54;
				break;
			case 1:
				mask = 40;
				break;
			case 2:
				mask = 83;
				break;
			case 3:
				mask = 63;
				break;
			case 4:
				mask = 53;
				break;
			case 5:
				mask = 111;
				break;
			default:
				mask = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
