/*
 * JUnit 3 tests that check three things: ExpiryChecker.isWithin against a two-hour window around
 * the current time, a Date round trip through NtpTimestamp's byte form to within 5 ms, and a query
 * to the first server listed in NtpClient.servers. Every message the tests pass to assertions and
 * logging comes from the messages array, which the static initializer fills once through toChars
 * and decode.
 */
package seq;

import java.net.SocketException;
import java.util.Date;

import junit.framework.Assert;

public class NtpTimeTest extends BaseTestCase {
    @Override
    protected void setUp() {
        logOncePerClass(messages[7]);
    }

       public void testTimeDifferenceCalculation() {
           reportError(messages[11]);
        ExpiryChecker checker = ExpiryChecker.getInstance();
        // The window is 2 h, or 7,200,000 ms. The asserts expect offsets of 0 and ±110 min
        // (6,600,000 ms) to pass and ±130 min (7,800,000 ms) to fail, so the bound lies between
        // those offsets on both sides of now.
        long windowMillis = 2 * 60 * 60 * 1000;
        long proposedDateMillis = System.currentTimeMillis();
        Assert.assertTrue(messages[0],
                checker.isWithin(proposedDateMillis, windowMillis));
        proposedDateMillis = System.currentTimeMillis() + 110 * 60 * 1000;
        Assert.assertTrue(messages[2],
                checker.isWithin(proposedDateMillis, windowMillis));
        proposedDateMillis = System.currentTimeMillis() - 110 * 60 * 1000;
        Assert.assertTrue(messages[1],
                checker.isWithin(proposedDateMillis, windowMillis));
        proposedDateMillis = System.currentTimeMillis() + 130 * 60 * 1000;
        Assert.assertTrue(messages[5],
                !checker.isWithin(proposedDateMillis, windowMillis));
        proposedDateMillis = System.currentTimeMillis() - 130 * 60 * 1000;
        Assert.assertTrue(messages[10],
                !checker.isWithin(proposedDateMillis, windowMillis));
    }

    public void testTimestampParsing() {
        seq.utilities.NtpTimestamp timestamp;
        Date before, after = null;
        long beforeTime, afterTime;
        reportError(messages[6]);
        before = new Date();
        // The Date is encoded to bytes and a second timestamp is built from those bytes alone, so
        // getDate exercises the parsing path.
        timestamp = new seq.utilities.NtpTimestamp(before);
        byte[] data = timestamp.getData();
        timestamp = new seq.utilities.NtpTimestamp(data);
        after = timestamp.getDate();
        // beforeTime becomes the upper bound and afterTime the lower bound, and both come from
        // before. With before at 1,000 ms, the parsed time must lie in 995..1,005 inclusive.
        beforeTime = before.getTime();
        beforeTime += 5;
        afterTime = before.getTime();
        afterTime -= 5;
        if (!(after.getTime() >= afterTime && after.getTime() <= beforeTime)) {
            StringBuilder buf = new StringBuilder();
            buf.append(messages[8]);
            buf.append(before.getTime());
            buf.append(messages[3]);
            buf.append(after.getTime());
            throw new AssertionError(buf.toString());
        }
    }

    public void testCheckingNTPTime() {
        try {
            String server;
            Date time;
            seq.utilities.NtpClient client = seq.utilities.NtpClient
                    .getInstance();
            // Only the first configured server is queried, and its name is appended to the
            // null-check message.
            server = seq.utilities.NtpClient.servers[0];
            time = client.getTime(server);
            Assert.assertNotNull(messages[9]
                    + server, time);
        } catch (SocketException e) {
            e.printStackTrace();
            // The checked SocketException is printed and replaced by an AssertionError, so the
            // method needs no throws clause.
            throw new AssertionError(messages[4]);
        }
    }

    /**
     * Twelve message slots that the tests and setUp index by fixed position, filled by two decode
     * passes in the static block.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[12];
        int messageIndex = 0;
        String lmesgs = "";
        int hlmsg = "".length();
        char mxhl = 46;
        int stringIndex = -1;
        // The first segment's length is the initial char value. After that, the char right after
        // each segment gives the next segment's length, until the index reaches hlmsg.
        if (hlmsg > 0) while (true) {
            stringIndex++;
            decoded[messageIndex++] = decode(16, toChars(lmesgs.substring(stringIndex, stringIndex + mxhl)));
            if ((stringIndex += mxhl) >= hlmsg)
                break;
            mxhl = lmesgs.charAt(stringIndex);
        }
        lmesgs = "";
        hlmsg = "".length();
        mxhl = 54;
        stringIndex = -1;
        if (hlmsg > 0) while (true) {
            stringIndex++;
            decoded[messageIndex++] = decode(40, toChars(lmesgs.substring(stringIndex, stringIndex + mxhl)));
            if ((stringIndex += mxhl) >= hlmsg)
                break;
            mxhl = lmesgs.charAt(stringIndex);
        }
        messages = decoded;
    }

    private static char[] toChars(String codeString) {
        char[] originalChars = codeString.toCharArray();
        // A one-char segment gets an extra XOR on its char before decoding.
        if (originalChars.length < 2)
            originalChars[0] ^= 0x23;
        return originalChars;
    }

    private static String decode(int multiplier, char[] charArray) {
        // Each char is XORed with multiplier ^ offset, where the offset cycles over the position
        // mod 7. The decoded string is interned.
        for (int resultIndex = 0; resultIndex < charArray.length; resultIndex++) {
            int offset;
            switch (resultIndex % 7) {
            case 0:
                offset = 41;
                break;
            case 1:
                offset = 5;
                break;
            case 2:
                offset = 86;
                break;
            case 3:
                offset = 9;
                break;
            case 4:
                offset = 6;
                break;
            case 5:
                offset = 11;
                break;
            default:
                offset = 35;
                break;
            }
            charArray[resultIndex] = (char) (charArray[resultIndex] ^ (multiplier ^ offset));
        }
        return new String(charArray).intern();
    }
}
