package seq;

import seq.app.AppDriver;

/**
 * Ensures serialization and deserialization symmetry for sequence records
 * Tests storage and retrieval cycles of sequence records
 */
public class SerializationTest extends BaseTestCase {

    private AppDriver dbHarness;

    /**
     * Initializes the test environment before each test execution
     */
    @Override protected void setUp() {
        logOncePerClass(strings[8]);
        dbHarness = (AppDriver) AppDriver.createInstance();
    }

    /**
     * Checks that the sequences of several pages are unchanged after saving
     * and after saving a second file.
     */
    public void testSaving454() {
        int[] flowFlag = Sequence.probe();
        reportError(strings[4]);
        String activeBackup = strings[2];
        String passiveBackup = strings[12];
        boolean stable = false;
        try {
            dbHarness.begin();
            dbHarness.open(new String[] { }, TestPaths.defaultPaths());
            String[] names = new String[] { strings[15], strings[14],
                    strings[9], strings[1] };

            // Keep copies of the sequences before saving
            CompressedSequence[] cloned = new CompressedSequence[names.length];
            int i;
            String name;
            CompressedSequence added;
            for (i = 0; i < cloned.length; i++) {
                name = names[i];
                cloned[i] = (CompressedSequence) dbHarness.getPage(name).getTrace().clone();
                if (flowFlag == null) {
                    break;
                }
            }
            dbHarness.copyFiles(TestPaths.dataFile(activeBackup), TestPaths.backupFile(activeBackup));
            dbHarness.commit();
            dbHarness.removeFile(TestPaths.tempFile(activeBackup));

            // Compare the current sequences with the copies
            for (i = 0; i < cloned.length; i++) {
                name = names[i];
                added = (CompressedSequence) dbHarness.getPage(name).getTrace();
                assertSameRecord(cloned[i], added);
                if (flowFlag == null) {
                    break;
                }
            }
            stable = true;

            dbHarness.copyFiles(TestPaths.dataFile(passiveBackup), TestPaths.backupFile(passiveBackup));
            dbHarness.removeFile(TestPaths.tempFile(passiveBackup));

            // Compare the current sequences with the copies
            for (i = 0; i < cloned.length; i++) {
                name = names[i];
                added = (CompressedSequence) dbHarness.getPage(name).getTrace();
                assertSameRecord(cloned[i], added);
                if (flowFlag == null) {
                    break;
                }
            }

        } finally {
            dbHarness.commit();
            dbHarness.deleteFile(TestPaths.dataFile(activeBackup));
            if (stable) {
                dbHarness.deleteFile(TestPaths.dataFile(passiveBackup));
            }
        }
    }

    /**
     * Verifies that sequence records match between expected and actual values
     * Checks text, encoded arrays, the reversed flag and the range bounds
     */
    private void assertSameRecord(CompressedSequence expected, CompressedSequence actual) {
        if (!expected._text.equals(actual._text)) {
            dbHarness.fail(strings[6]);
        }
        assertShortsEqual(expected.decodeValues(), actual.decodeValues());
        assertShortsEqual(expected.decodeOffsets(), actual.decodeOffsets());
        assertBytesEqual(expected._extra, actual._extra);
        if (expected.drawReversed != actual.drawReversed) {
            dbHarness.fail(strings[13]);
        }
        if (expected.clearStart != actual.clearStart) {
            dbHarness.fail(strings[16] + expected.clearStart + strings[3]
                    + actual.clearStart);
        }
        if (expected.clearEnd != actual.clearEnd) {
            dbHarness.fail(strings[18] + expected.clearEnd + strings[3]
                    + actual.clearEnd);
        }
    }

    /**
     * Ensures empty flow data encodes and decodes correctly
     */
    public void testFlowIndexRoundTrip() {
        reportError(strings[7]);
        assertRoundTrip(new byte[] { }, new short[] { });
    }

    /**
     * Verifies serialization maintains data integrity through round trips
     */
    private void assertRoundTrip(byte[] deltaString, short[] expanded) {
        short[] shortString = CompressedSequence.decodeDeltas(deltaString);
        assertShortsEqual(shortString, expanded);
        assertBytesEqual(CompressedSequence.encodeDeltas(shortString), deltaString);
    }

    /**
     * Compares two byte arrays for equality at each position
     */
    private void assertBytesEqual(byte[] expected, byte[] actual) {
        int[] flowFlag = Sequence.probe();
        if (expected == null && actual == null) {
            return;
        }
        if (expected.length != actual.length) {
            dbHarness.fail(strings[17] + expected.length + strings[5]
                    + actual.length);
        }
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != actual[i]) {
                dbHarness.fail(strings[11] + i + strings[10] + expected[i] + strings[5]
                        + actual[i]);
            }
            if (flowFlag == null) {
                break;
            }
        }
    }

    /**
     * Compares two short arrays for equality at each position
     */
    private void assertShortsEqual(short[] expected, short[] actual) {
        int[] flowFlag = Sequence.probe();
        if (expected.length != actual.length) {
            dbHarness.fail(strings[17] + expected.length + strings[5]
                    + actual.length);
        }
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != actual[i]) {
                dbHarness.fail(strings[11] + i + strings[10] + expected[i] + strings[5]
                        + actual[i]);
            }
            if (flowFlag == null) {
                break;
            }
        }
    }

private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) { result[0] ^= 0x75; }
    return result;
}

/** Reverses the XOR encoding of a string constant. */
private static String decode(int k, char[] raw) {
  for (int i = 0, n = raw.length; i < n; i++) {
    char mask = (char) ((i % 7) == 0 ? '\'' :
               ((i % 7) == 1 ? '?' :
               ((i % 7) == 2 ? 'X' :
               ((i % 7) == 3 ? 'K' :
               ((i % 7) == 4 ? 'J' :
               ((i % 7) == 5 ? '_' : 'u'))))));
    raw[i] = (char) (raw[i] ^ (k ^ mask));
  }
  return new String(raw).intern();
}

private static final String[] strings;

static {
    String[] decoded = new String[19];
    int count = 0;
    String enc = "";
    int length = ""
            .length();
    char chunkLength = '\u000f';
    int pos = -1;
    if (length > 0) outer: while (true) {
        int key = 79;
        pos++;
        String chunk = enc.substring(pos, pos + chunkLength);
        int stage = -1;
        while (true) {
            String value = decode(key, toXorChars(chunk));
            switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < length) {
                        chunkLength = enc.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < length) {
                        chunkLength = enc.charAt(pos);
                        continue outer;
                    }
                    enc = "";
                    length = ""
                            .length();
                    chunkLength = '\u001a';
                    pos = -1;
                    break;
            }
            key = 122;
            pos++;
            chunk = enc.substring(pos, pos + chunkLength);
            stage = 0;
        }
    }
    strings = decoded;
}
}
