/*
 * Checks that a CigarEditor reports the right inserted and deleted positions for several CIGAR
 * strings, each compared by the AppDriver against an expected int array under a message made of a
 * prefix plus the CIGAR text. Labels and CIGAR strings come from the strings table, which the
 * static initializer fills by decoding segments of two source texts before any test runs, so tests
 * read it only by fixed index. setUp logs once per class and fetches the shared driver before each
 * test.
 */
package seq;

import seq.app.AppDriver;

public class AlignmentGapTest extends BaseTestCase {
    
    private AppDriver app;
    
    /**
     * Filled once by the static block below; the tests use fixed indexes, so changing the order of
     * the decoded segments would shift every label and CIGAR string.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[10];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char leap = '\u0015';
        int pos = -1;
        // Each outer pass reads a segment whose length is the current leap, decodes it with key 35
        // and stores it; the char right after the segment becomes the next leap, and pos++ steps
        // past it. When the first source runs out, the default branch swaps in the second source,
        // and the inner loop then decodes its segments with key 89 in stage 0 until that source
        // ends and breaks out.
        if (sourceLength > 0) outer: while (true) {
            int key = 35;
            pos++;
            String segment = source.substring(pos, pos + leap);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(segment));
                switch (stage) {
                    case 0:
                        strs[index++] = decoded;
                        if ((pos += leap) < sourceLength) {
                            leap = source.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strs[index++] = decoded;
                        if ((pos += leap) < sourceLength) {
                            leap = source.charAt(pos);
                            continue outer;
                        }
                        // second block of encoded strings uses another key
                        source = "";
                        sourceLength = "".length();
                        leap = '\b';
                        pos = -1;
                        break;
                }
                key = 89;
                pos++;
                segment = source.substring(pos, pos + leap);
                stage = 0;
            }
        }
        strings = strs;
    }
    
    protected void setUp() {
        logOncePerClass(strings[5]);
        app = (AppDriver)AppDriver.getInstance();
    }
    
    public void testGapsInsertedInRefSeq() {
        reportError(strings[4]);
        
        String cigarString = strings[8];
        int[] gaps = 
        {            
        };
        // The editor is kept in ce so it can be queried again; a fresh editor replaces it below
        // for the last CIGAR string.
        CigarEditor ce = new CigarEditor(cigarString);
        Alignment5 insertedPositions = ce.insertedPositions(0);
        app.checkPositions(strings[6] + cigarString, insertedPositions, gaps);
        
        cigarString = strings[3];
        insertedPositions = (new CigarEditor(cigarString)).insertedPositions(0);
        app.checkPositions(strings[6] + cigarString, insertedPositions, gaps);

        
        cigarString = strings[9];
        gaps = 
        new int[] {            
        };
        insertedPositions = (new CigarEditor(cigarString)).insertedPositions(0);
        app.checkPositions(strings[6] + cigarString, insertedPositions, gaps);

        
        cigarString = strings[2];
        ce = new CigarEditor(cigarString);
        insertedPositions = ce.insertedPositions(0);
        app.checkPositions(strings[6] + cigarString, insertedPositions, gaps);

        
        int offset = 10;
        gaps = 
        new int[] {            
        };
        // Reuses the editor of the previous check, so only the offset of 10 differs between the
        // two comparisons.
        insertedPositions = ce.insertedPositions(offset);
        app.checkPositions(strings[6] + cigarString, insertedPositions, gaps);

    }
    
    public void testDeletionsInRead() {
        reportError(strings[7]);
        
        String cigar = strings[1];
        int[] gaps = 
        {            
        };
        CigarEditor ce = new CigarEditor(cigar);
        Alignment5 deletedPositions = ce.deletedPositions(0);
        app.checkPositions(strings[0] + cigar, deletedPositions, gaps);
        
        gaps =
        new int[] {
        };
        // Same editor and CIGAR as the check above; only the offset changes to 1000, so this
        // checks that the deleted positions follow the offset.
        deletedPositions = ce.deletedPositions(1000);
        app.checkPositions(strings[0] + cigar, deletedPositions, gaps);
    }

    /**
     * A one-char segment gets its only char XORed with 0xf before decode; longer segments pass
     * through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /**
     * XORs char i with key ^ kk, where kk cycles through seven constants by i % 7; for example,
     * with key 35 at i = 0, kk is 84 and the mask is 35 ^ 84 = 119. The result is interned, so
     * equal decoded strings share one instance.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            int kk;
            switch (i % 7) {
                case 0:
                    kk = 84;
                    break;
                case 1:
                    kk = 107;
                    break;
                case 2:
                    kk = 89;
                    break;
                case 3:
                    kk = 21;
                    break;
                case 4:
                    kk = 95;
                    break;
                case 5:
                    kk = 29;
                    break;
                default:
                    kk = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ kk));
            i++;
        }
    }

}
