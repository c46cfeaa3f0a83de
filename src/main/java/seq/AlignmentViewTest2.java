/*
 * Drives the alignment GUI through AppDriver to check selection behaviour: selecting a range in
 * one sequence must leave another sequence's content as expected, and dragging past the start or
 * end of a sequence must leave the monitor's list empty and the first or last base selected.
 * Labels, file names and sequence attributes come from the decoded strings table. setUp fetches
 * the shared driver and tearDown shuts it down, so each test opens its own project.
 */
package seq;

import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

public class AlignmentViewTest2 extends BaseTestCase {
        
    private AppDriver app;
    
    protected void setUp() {
        logOncePerClass(strings[10]);
        app = (AppDriver)AppDriver.getInstance();
    }

    /**
     * Because the driver is shut down after every test, each test has to open its project again,
     * as all three do.
     */
    protected void tearDown() {
        app.shutdown();
    }
    
    public void testBaseViewsAreIndependent() {
        reportError(strings[16]);
        String seqattrs = strings[6];
        String reattrs = strings[5];        
        int start = 10;
        int end = 11;
        int[] expect = 
        {
        };

        app.openProject(strings[12]);
        String seqcon = strings[3];
        Sequence seq;
        seq = app.getSequence(seqattrs);
        app.refreshView();
        app.selectSequence(seqattrs); 
        app.selectRange(seqattrs,start,end);
        // The same seq object and expected array are checked before and after a range is selected
        // in the second sequence, so any change caused by selecting in the other view shows up as
        // a mismatch.
        app.checkSequence(seqcon, seq,expect);
        app.selectSequence(reattrs); 
        app.selectRange(reattrs,99,100);
        app.checkSequence(seqcon, seq,expect);
    }
    
    public void testDragPastStart() {
        reportError(strings[1]);
        int[] expect = 
        SequenceViewPanel2.getMarker();
        Vector<String> ret;
        SequenceViewPanel2 sp;
        SequencePanel pn;
        app.openProject(strings[4]);
        app.openAlignment(strings[14]);
        String at = strings[13];
        app.selectSequence(at);
        int off = 2;
        int pos = off;
        app.selectRange(at,off,pos);

        sp = (SequenceViewPanel2)AlignIRApp.getActiveView();
        pn  = sp.getPanel();
        ret = new Vector<String>();

        // The monitor is started before the drag and awaited after it, each bounded by 2000 ms, so
        // ret gathers what the monitor collects during the drag; starting it afterwards would miss
        // that.
        app.startMonitor(2 * 1000,(String)null,  ret);

        // Drags by (10, -40) on the panel, starting from a one-base selection at offset 2.
        app.drag(10,-40,pn);

        app.awaitMonitor(2 * 1000);

        // Any collected entry is recorded as a failure along with the list's contents; the log
        // line is written in the else branch, and in the failure branch only when expect is
        // non-null.
        if (ret.size() > 0) {
            app.recordFailure(strings[9] + ret);
            if (expect != null) {
                app.log(strings[2]);
            }
        } else {
            app.log(strings[2]);
        }

        // The test returns early only when base 0 is selected and expect is null; every other path
        // ends in recordFailure below.
        Sequence seq = app.getSequence(at);
        if (seq.isSelected(0)) {
            app.log(strings[7]);
            if (expect == null) {
                return;
            }
        }
        app.recordFailure(strings[8]);
    }
    
    public void testDragPastEnd() {
        reportError(strings[0]);
        app.openProject(strings[4]);
        int[] expect = 
        SequenceViewPanel2.getMarker();
        app.openAlignment(strings[14]);
        String at = strings[13];
        app.selectSequence(at);
        Vector<String> ret;
        int off = 481;
        int pos = off;
        // The (420, 200) drag starts from a one-base selection at 481; the final check looks at
        // the last index, seq.length() - 1.
        app.selectRange(at,off,pos);
        SequenceViewPanel2 sp = (SequenceViewPanel2)AlignIRApp.getActiveView();
        SequencePanel pn = sp.getPanel();
        ret = new Vector<String>();

        app.startMonitor(2 * 1000,(String)null,  ret);
        app.drag(420, 200, pn);
        app.awaitMonitor(2000);

        if (ret.size() > 0) {
            app.recordFailure(strings[9] + ret);
            if (expect != null) {
                app.log(strings[2]);
            }
        } else {
            app.log(strings[2]);
        }
        
        Sequence seq = app.getSequence(at);
        if (seq.isSelected(seq.length() - 1)) {
            app.log(strings[15]);
            if (expect == null) {
                return;
            }
        }
        app.recordFailure(strings[11]);
    }
    
    /**
     * Filled once by the static block below, decoding the first source with key 92 and the second
     * with key 4.
     */
    private static final String[] strings;
    static {
        String[] strs = new String[17];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char leap = '\u001b';
        int pos = -1;
        // Each segment's length is the char just before it, read into leap after each store; the
        // default branch switches to the second source once the first is used up.
        if (sourceLength > 0) outer: while (true) {
            int key = 92;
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
                        leap = '\u0016';
                        pos = -1;
                        break;
                }
                key = 4;
                pos++;
                segment = source.substring(pos, pos + leap);
                stage = 0;
            }
        }
        strings = strs;
    }

    /**
     * A one-char segment gets its only char XORed with 0x63 before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    /**
     * Mask for char i is key ^ kk with kk chosen by i % 7; for example, key 92 at i = 1 gives kk
     * 101 and mask 92 ^ 101 = 57.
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
                    kk = 62;
                    break;
                case 1:
                    kk = 101;
                    break;
                case 2:
                    kk = 13;
                    break;
                case 3:
                    kk = 27;
                    break;
                case 4:
                    kk = 46;
                    break;
                case 5:
                    kk = 8;
                    break;
                default:
                    kk = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ kk));
            i++;
        }
    }
}
