/*
 * Tests RangeSet.reserve, which is expected to accept a range that touches no held range and
 * refuse one that overlaps. checkAdd calls reserve and reports any unexpected result through app.
 * setUp must run first, because it sets app. The message texts come from the static block, which
 * rebuilds them through decodeChars and decrypt when the class loads.
 */
package seq;

import seq.app.AppDriver;

/**
 * Tests the interval set used to reserve ranges
 */
public class IntervalSetTest
               extends BaseTestCase {

    private AppDriver app;
    /**
     * Filled once by the static block below and read by fixed index in setUp, the tests and
     * checkAdd.
     */
    private static final String[] messages;
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int limit = encoded.length();
        int len = 5;
        int pos = -1;
        int xor = 17;
        boolean second = false;
        // Reads the table as chunks: each chunk starts at pos+1, and the char right after it gives
        // the next chunk's length. When the first table ends, a second table with its own starting
        // length and key is read once, then the loop stops.
        if (limit > 0) for (;;) {
            String encr = encoded.substring(++pos,pos+len);
            decoded[count++] = decrypt(xor,decodeChars(encr));
            if ((pos+=len)<limit) {
                len=encoded.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            // switch over to the second table
            second = true;
            encoded = "";
            limit=encoded.length();
            len=14;
            pos=-1;
            xor = 16;
        }
        messages = decoded;
    }

    /**
     * app has to be set before any checkAdd call, because checkAdd reports through it.
     */
    protected void setUp() {
        logOncePerClass(messages[5]);
        app = (AppDriver) AppDriver.getInstance();
    }

    public void testAddNonOverlapping() {
        final String testOnly = ClickDetector.getTag();
        reportError(messages[4]);
        final int end = 2000;
        final RangeSet add = new RangeSet(end);
        int begin = 0;
        for (int finish=100; finish<=end; finish+=100) {
            checkAdd(add, begin, finish, true);
            begin = finish+1;
            if (testOnly == null) break;
        }
    }

    public void testAddOverlapping() {
        final String testOnly = ClickDetector.getTag();
        reportError(messages[2]);
        final int end = 2000;
        final RangeSet add = new RangeSet(end);
        // The two ranges 0..200 and 201..1999 together leave no free slot, so every reserve in the
        // loop below is expected to fail.
        add.reserve(0, 200);
        add.reserve(201, 1999);

        int begin = 0;
        for (int finish=100; finish<=end; finish+=100) {
            checkAdd(add, begin, finish, false);
            begin = finish+1;
            if (testOnly == null) return;
        }
        final RangeSet add2 = new RangeSet(end);
        add2.reserve(0, 200);
        checkAdd(add2, 0,0, false);
        checkAdd(add2, 10,20, false);
        checkAdd(add2, 200,200, false);
        checkAdd(add2, 200,1000, false);
        // Worked case: 0..200 is held, so 201..201 touches nothing and succeeds. After that,
        // 201..1000 overlaps it, and 202..1000 succeeds once and then overlaps itself.
        checkAdd(add2, 201,201, true);
        checkAdd(add2, 201,1000, false);
        checkAdd(add2, 202,1000, true);
        checkAdd(add2, 202,1000, false);
        checkAdd(add2, 999,1000, false);
        checkAdd(add2, 0,300, false);
    }

    private void checkAdd(RangeSet rs,
                          int begin, int finish,
                          boolean expect) {
        // A mismatch with expect is reported, but the test keeps going, so later checks still run.
        boolean result = rs.reserve(begin, finish);
        if (result != expect) {
            app.reportFailure(messages[1] +
                 (expect ? messages[6] : messages[3]) +
                 messages[0] +
                 begin + "" +
                 finish);
        }
    }

    /**
     * Only a one-char chunk is changed, by XOR with a fixed value; longer chunks come back as they
     * are.
     */
    private static char[] decodeChars(String a){
        char[] seq = a.toCharArray();
        if (seq.length<2){
            seq[0]^=0x6a;
        }
        return seq;
    }

    /**
     * Each char is XORed with xor combined with a mask picked by its position modulo 7, so the key
     * pattern repeats every seven chars; the result is interned.
     */
    private static java.lang.String decrypt(int xor, char[] value) {
        for (int s=0; s<value.length; s++) {
            int mask;
            switch (s % 7) {
            case 0:
                mask = 15;
                break;
            case 1:
                mask = 32;
                break;
            case 2:
                mask = 61;
                break;
            case 3:
                mask = 64;
                break;
            case 4:
                mask = 10;
                break;
            case 5:
                mask = 100;
                break;
            default:
                mask = 106;
                break;
            }
            value[s]=(char)(value[s]^(xor^mask));
        }
        return new String(value).intern();
    }
}
