/*
 * Measures and checks bulk removal from an ItemList. It builds two lists of named sequences,
 * appends the second list to the first, then removes those items again with removeMultiple. The
 * combined size is checked before and after the removal. Failures are reported through the shared
 * AppDriver, which setUp fetches once per test. Message and name text comes from a five-entry
 * table that the static initializer fills from packed, XOR-encoded segments.
 */
package seq;

import seq.app.AppDriver;
import seq.utilities.Clock;

public class SampleRemovalTest extends BaseTestCase {
    private AppDriver app;

    protected void setUp() {
        logOncePerClass(strings[4]);

        app = (AppDriver) AppDriver.getInstance();
    }

    public void testRemoveManySamples() {
        reportError(strings[1]);
        final int NUM_REMAINING = 95000;
        final int NUM_TOREMOVE =  5000;
        final ItemList remaining = createSequences(1, NUM_REMAINING);
        // The second batch's numbering starts at 95001, so its names run on from the first batch's
        // 1 to 95000 without overlap.
        final ItemList tobedeleted = createSequences(NUM_REMAINING+1, NUM_TOREMOVE);
        try {
            remaining.addAll(tobedeleted);
            final int t1 = remaining.size();
            // Before removal the combined list should hold 95000 + 5000 = 100000 items.
            final int expected = NUM_REMAINING+NUM_TOREMOVE;
            if (t1 != expected) app.reportFailure(strings[0]+expected+strings[3]+t1);

            // Remove the second list's sequences from the combined list again
             final Stopwatch stopwatch = 
                 new Stopwatch();
            // Only the removeMultiple call falls between the two clock readings.
            long startTime = Clock.now();
             remaining.removeMultiple(tobedeleted.getItems());
            long elapsed = Clock.now()-startTime;

            final int t2 = remaining.size();
            // Every appended item should be gone, leaving exactly the 95000 originals.
            final int expected2 = NUM_REMAINING;
            if (t2 != expected2) app.reportFailure(strings[0]+expected2+strings[3]+t2);
        } finally {
            // Both lists are disposed even when a size check reports a failure or throws.
            tobedeleted.dispose();
            remaining.dispose();
        }
    }

    private ItemList createSequences(int startAt, int sequences) {
        int i;
        int[] flags = Sequence.getFlags();

        ItemList list = new ItemList();
        i = 0;
        while (i<sequences) {
            Sequence seq = new Sequence(10);
            seq.setName(strings[2]+ (startAt+ i));
            // A null flags array stops creation before anything is added, so the list comes back
            // empty.
            if (flags == null) return list;
            list.add(seq);
            i++;
        }
        return list;
    }

    private static final String strings[];

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input has that character XORed with 0x2c; longer inputs are returned
        // unchanged.
        if (chars.length < 2) chars[0] ^= 0x2c;
        return chars;
    }

    /** Simple de-obfuscation */
    private static String decode(int mask, char[] chars) {
        for (int i=0,len=chars.length;i<len;i++)
            chars[i] = (char)(chars[i] ^ (mask ^ (i%7==0?0x70:i%7==1?0x16:i%7==2?0x36:i%7==3?0xb:
                    i%7==4?0x5:i%7==5?0x73:0x2c)));
        return (new String(chars)).intern();
    }

    static {String[] r=new String[5];
        int o=0;String sS="";int l="".length();char m='*';int i=-1;
        // Each segment's length is taken from the character just before it. The first segment
        // starts with length '*', and o tracks the next free slot in r.
        if (l > 0) outer:
        while(true) {int y=49;
            i++;
            String part=sS.substring(i,i+m);
            int pass=-1;
            while(true) {
                // The first segment of a pass is decoded with mask 49, and every later segment
                // with mask 117.
                String s = decode(y,toXorChars(part));
                switch (pass) {
                    case 0: { r[o++] = s;
                            if ((i+=m)<l) {m=sS.charAt(i);break;}
                            break outer; }
                    default: { r[o++] = s;
                            if ((i+=m)<l) {m=sS.charAt(i);continue outer;}
                            sS = "";
                            // When the packed text runs out, the source is replaced and the index
                            // is reset, with '\t' as the next segment length.
                            l="".length();m='\t';i=-1;break; }
                }
                y=117;
                i++;
                part=sS.substring(i,i+m);
                pass=0;
            }}
        strings = r;}

}
