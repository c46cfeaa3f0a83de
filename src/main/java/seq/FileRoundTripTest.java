package seq;

import java.io.File;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;
import seq.app.FileChecker;

/**
 * Verifies that trial data can be written to preferences and to a file,
 * then read back from these sources with all properties preserved.
 */
public class FileRoundTripTest extends BaseTestCase {

    FileChecker fileHelper;

    /**
     * Configures test resources required for file operations.
     */
    protected void setUp() {
        logOncePerClass(strings[8]);
        fileHelper = FileChecker.getInstance();
    }

    /**
     * Confirms that trial data can be properly written to preferences storage
     * and then read back with all properties preserved.
     */
    public void testReadWriteTrialDataToPreferences() {
        reportError(strings[5]);
        try {
            final Interval2 trialInterval = createTrialData();
            // writes to preferences
            new PreferenceWriter().save(trialInterval);

            // reads from preferences
            Interval2 target = new StoredLoginProvider().readSavedLogin();

            Assert.assertTrue(strings[0], target.matches(trialInterval));

        } catch (Throwable e) {
            e.printStackTrace();
            String failMsg = strings[1] + e.getMessage();
            TestPaths.logMessage(strings[2] + failMsg);
            throw new AssertionFailedError(failMsg);
        }
    }

    /**
     * Verifies trial data persistence to and retrieval from a file,
     * ensuring all properties match after a round trip.
     */
    public void testReadWriteTrialDataFiles() {
        reportError(strings[7]);
        final String fileName = strings[4];
        final File trialFile = new File(TestPaths.tempDir(), fileName);
        try {
            final Interval2 trialInterval = createTrialData();
            // writes to file
            new FileStateWriter(trialFile).save(trialInterval);

            // reads from file
            final Interval2 target = new FileStateReader(trialFile).read();
            Assert.assertTrue(strings[0], target.matches(trialInterval));
        } catch (Throwable e) {
            e.printStackTrace();
            String failMsg = strings[6] + e.getMessage();
            TestPaths.logMessage(strings[2] + failMsg);
            throw new AssertionFailedError(failMsg);
        } finally {
            fileHelper.deleteEntry(trialFile);
        }
    }

    /**
     * Builds trial data whose times lie two days and one day in the past.
     */
    private Interval2 createTrialData() {
        final String label = strings[3];
        final long now = System.currentTimeMillis() - 1000 * 60 * 60 * 48;
        final long later = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        return new Interval2(label, now, later, true);
    }

private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) { result[0] ^= 0xc; }
    return result;
}

/** Reverses the XOR encoding of a string constant. */
private static String decode(int k, char[] raw) {
  for (int i = 0, n = raw.length; i < n; i++) {
    char mask = (char) ((i % 7) == 0 ? '+' :
               ((i % 7) == 1 ? 20 :
               ((i % 7) == 2 ? 29 :
               ((i % 7) == 3 ? 9 :
               ((i % 7) == 4 ? 49 :
               ((i % 7) == 5 ? 87 : 12))))));
    raw[i] = (char) (raw[i] ^ (k ^ mask));
  }
  return new String(raw).intern();
}

private static final String[] strings;

static {
    String[] decoded = new String[9];
    int count = 0;
    String enc = "";
    int length = ""
            .length();
    char chunkLength = '1';
    int pos = -1;
    if (length > 0) outer: while (true) {
        int key = 5;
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
                    chunkLength = '\u001b';
                    pos = -1;
                    break;
            }
            key = 81;
            pos++;
            chunk = enc.substring(pos, pos + chunkLength);
            stage = 0;
        }
    }
    strings = decoded;
}
}
