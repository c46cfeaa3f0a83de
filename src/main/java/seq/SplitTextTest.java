/*
 * Checks TextUtils wrapping and unquoting through AppDriver assertions. All inputs and expected
 * lines come from the strings table, built once at class load by decode. setUp logs a message once
 * per class and makes a new AppDriver before each test.
 */
package seq;

import seq.app.AppDriver;

public class SplitTextTest extends BaseTestCase {

	private AppDriver editor;
	
	private static final String[] strings = decode();

    // Unpacks the string table: length-prefixed chunks from two packed sources, keyed 1 and 68.
    private static String[] decode() {
        String[] array= new String[37];
        int index = 0;
        String encrypted= "";
        int length= "".length();
        char chunkLength= 7;
        int position= -1;
        // Each chunk is preceded by a length character: position starts at -1 and is advanced past
        // that character before each substring. The first source starts with length 7 and key 1.
        // When it runs out, the loop switches to the second source with length 5 and key 68.
        // lastPart makes the end of the second source return the array.
        if (length > 0) outer: while (true) {
            int key= 1;
            position++;
            String sub= encrypted.substring(position, position + chunkLength);
            boolean lastPart= false;
            while (true) {
                array[index++]= decode(key, toXorChars(sub));
                if ((position += chunkLength) < length) {
                    chunkLength= encrypted.charAt(position);
                    // While still in the first source, continue outer goes back to key 1 for the
                    // next chunk.
                    if (!lastPart) {
                        continue outer;
                    }
                } else if (lastPart) {
                    return array;
                } else {
                    encrypted= "";
                    length= "".length();
                    chunkLength= 5;
                    position= -1;
                }
                key= 68;
                position++;
                sub= encrypted.substring(position, position + chunkLength);
                lastPart= true;
            }
        }
        return array;
    }

	protected void setUp() {
	    logOncePerClass(strings[27]);
		editor = (AppDriver) AppDriver.create();
	}
	
	public void testSplitIntoLines() {
		
		reportError(strings[5]);
		String text= strings[26];
		// At width 9, each space-separated word is expected on a line of its own.
		editor.assertLines(TextUtils.wrap(text, 9), text.split(" "));
		
		// At width 79 the whole text is expected to stay on one line.
		editor.assertLines(TextUtils.wrap(text, 79), 
				new String[]{
				text,
		});
		
		editor.assertLines(TextUtils.wrap(strings[32], 9), 
				new String[]{
				strings[33], 
				strings[34], 
				strings[4], 
				strings[17], 
				strings[7], 
				strings[23], 
				strings[25],
				strings[21],
				strings[30], 
		});
		
		// The same input as the width-9 case, now at width 7; the first line and the last four
		// expected lines match the width-9 case, and only the middle lines change.
		editor.assertLines(TextUtils.wrap(strings[32], 7), 
				new String[]{
				strings[33], 
				strings[18], 
				strings[9], 
				strings[13], 
				strings[0], 
				strings[23], 
				strings[25],
				strings[21],
				strings[30], 
		});
		
		editor.assertLines(TextUtils.wrap(strings[10], 10), 
				new String[]{
				strings[12],
				strings[12],
				strings[12],
				strings[12],
		});
		
		// wrapText takes a third argument, here the empty string, in addition to the width.
		editor.assertLines(TextUtils.wrapText(strings[3], 11, ""), 
				new String[]{
				strings[20],
				strings[20],
				strings[20],
				strings[12],
		});
		
		editor.assertLines(TextUtils.wrapText(strings[24], 58, ""), 
				new String[]{
				strings[16],
				strings[1],
				strings[36],
		});
	}
	
	public void testRemoveQuotes() {
		reportError(strings[15]);
		// Each check passes strings[22] first, then the expected result, then what unquote
		// returned for that case.
		editor.checkUnquote(strings[22], strings[29], TextUtils.unquote(strings[6]));
		editor.checkUnquote(strings[22], strings[11], TextUtils.unquote(strings[28]));
		editor.checkUnquote(strings[22], strings[14], TextUtils.unquote(strings[31]));
		editor.checkUnquote(strings[22], strings[19], TextUtils.unquote(strings[8]));
		editor.checkUnquote(strings[22], strings[35], TextUtils.unquote(strings[2]));
	}

    private static char[] toXorChars(String s) {
        char[] e = s.toCharArray();
        // Only arrays shorter than two characters have their first character XORed with a
        // constant.
        if (e.length < 2) e[0] ^= 0x62;
        return e;
    }

    /**
     * Same scheme as the other decode but with its own seven constants; character i uses the
     * constant for i % 7, XORed with the chunk key.
     */
    private static String decode(int decryptionKey, char[] array) {
        for (int index = 0, length = array.length; index < length; index++) {
            int c_k = decryptionKey ^ 94;
            switch (index % 7) {
            case 0: c_k = decryptionKey ^ 94;
            break;
            case 1: c_k = decryptionKey ^ 25;
            break;
            case 2: c_k = decryptionKey ^ 66;
            break;
            case 3: c_k = decryptionKey ^ 18;
            break;
            case 4: c_k = decryptionKey ^ 122;
            break;
            case 5: c_k = decryptionKey ^ 63;
            break;
            case 6: c_k = decryptionKey ^ 98;
            break;
            }
            array[index] = (char)(array[index] ^ c_k);
        }
        return new String(array).intern();
    }
}
