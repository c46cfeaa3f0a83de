/*
 * Runs the vector screen process on a project after replacing the configured vector screen starts
 * with a single value of 99999. It expects exactly one collected message and a failed progress
 * wait. Its messages and the project argument come from an eight-entry table that the static block
 * unpacks from length-prefixed blocks through decode. Each test gets a fresh AppDriver from setUp
 * and closes it in tearDown, and a finally block puts the original starts back.
 */
package seq;

import java.util.Vector;

import junit.framework.AssertionFailedError;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

public class VectorScreenIndexTest extends BaseTestCase {

	/**
	 * Messages and inputs used by this test
	 */
	private final static String[] decodedStrings7;

    static {
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u001e';
        int pos = -1;
        // With pos at -1, pos++ starts the first part at index 0. After a 30-char part, pos
        // becomes 30, the char there gives the next length, and the next part starts at 31.
        if (packedLength > 0) outer: while (true) {
            int key = 46;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toDecodeChars(part));
                // Stage -1 marks the first block, decoded with key 46, and stage 0 marks the
                // second block, decoded with key 17.
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        // Unpacking ends once the second block is used up.
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue outer;
                        }
                        // switch to the second packed block
                        packed = "";
                        packedLength = ""
                                .length();
                        // The second block starts with an 8-char part at index 0, after the pos++
                        // below.
                        partLength = '\b';
                        pos = -1;
                        break;
                }
                key = 17;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        decodedStrings7 = strings;
    }

    /**
     * Application-specific driver object.
     */
    private AppDriver appUnderTest;

	/**
	 * Set-up routine called before each test
	 */
	@Override
	protected void setUp() {
		logOncePerClass(decodedStrings7[5]);
		appUnderTest = (AppDriver) AppDriver.launch();
	}

	/**
	 * Tear-down routine called after each test
	 */
	@Override
	protected void tearDown() {
		appUnderTest.close();
	}

    /**
     * Set up bogus vector screening range and try running vector screen process.
     */
    public void testInvalidVectorScreenIndices() {
        reportError(decodedStrings7[0]);
        boolean kbMode = isInteractive();
        ConfigSettings config = AlignIRApp.getConfig();
        int[] originalStarts = config.getVectorScreenStarts(); 
        //set up a fake vector screen interval:
        int[] weirdStarts = new int[1];
        weirdStarts[0] = 99999;
        config.setVectorScreenStarts(weirdStarts);
        try {
            appUnderTest.openProject(decodedStrings7[6]);
            appUnderTest.selectAll();
            appUnderTest.startVectorScreen();
            appUnderTest.confirmDialog();
            Vector results = new Vector();
            appUnderTest.collectMessages(2500, null, results);
            boolean mustHaveCurses =  false;
            try {
                // The test expects this wait to fail. Only an AssertionFailedError sets the flag,
                // and any other exception propagates through the finally block.
                appUnderTest.waitForProgress();
            } catch (AssertionFailedError ae) {
                logDetail(decodedStrings7[3]);
                mustHaveCurses = true;
            }
            System.err.println(decodedStrings7[2] + results);
            // Exactly one message must have been collected. On a mismatch, non-interactive runs
            // stop after check, while interactive runs go on to the later checks.
            if (results.size()!=1) {
                appUnderTest.check(decodedStrings7[4]+results);
                if (!kbMode) {
                    return;
                }
            }
            // If the progress wait did not fail, that is reported through check, with the same
            // early return outside interactive mode.
            if (!mustHaveCurses) {
                appUnderTest.check(decodedStrings7[7]);
                if (!kbMode) {
                    return;
                }
            }
            appUnderTest.verify(decodedStrings7[1]);
        }
        finally{
            //restore the original vector screen interval
            config.setVectorScreenStarts(originalStarts);
        }
    }

    private static char[] toDecodeChars(String s) {
        char[] chars = s.toCharArray();
        // single characters get an extra mask before decoding
        if (chars.length < 2) {
            // A one-character input is XORed with 0x6e here, on top of the per-position mask
            // applied in decode.
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 110;
                    break;
            }
            // Each character is XORed with key XOR this table's entry for i % 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
