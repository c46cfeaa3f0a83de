/*
 * GUI regression tests that check scroll positions in an alignment editor. setUp launches an
 * AppDriver and opens a document; each test then drives the editor, waits with pause so
 * event-thread tasks can finish, and reads scroll bars or view scroll values. The scrollbar tests
 * save the antialias and detailed settings and restore them in finally. The edit tests share
 * snapshotScroll, which places column 726 of a fixed sequence at the view's left edge, and
 * assertScrollPosition, which compares the view with that snapshot within a tolerance. Messages
 * and names come from the strings table decoded once in a static initialiser.
 */
package seq;

import java.awt.Point;

import javax.swing.JScrollBar;

import seq.app.AppDriver;
import seq.utilities.WindowUtils;

public class ScrollPositionTest extends BaseTestCase {
    private AppDriver editor;
    /**
     * Decoded messages and names, indexed directly by the tests.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '0';
        int pos = -1;
        // Two passes: the first table is decoded with key 115, then the loop switches to a second
        // table with key 43; stage 0 marks the second pass.
        if (packedLength > 0) outer:
        while (true) {
            int key = 115;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharArrayMasked(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // End of the first table: these assignments set up the second table, whose
                        // first chunk has length 29.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u001d';
                        pos = -1;
                        break;
                }
                key = 43;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    /**
     * Every test starts from a freshly launched and configured editor with the document open, and
     * tearDown shuts it down.
     */
    protected void setUp() {
        logOncePerClass(strings[10]);
        editor = (AppDriver) AppDriver.launch();
        editor.configure(strings[17]);
        editor.open(strings[20]);
    }

    protected void tearDown() {
        editor.shutdown();
    }

    /**
     * Checks that a scroll value set on the event thread is kept and not overwritten by a later
     * repaint.
     */
    public void testArrowPanelScrollbarMove() {
        reportError(strings[11]);

        final int arrowSpacing = 100;

        ConfigSettings config = editor.getConfig();
        boolean oldAA = config.isAntialias();
        boolean oldDM = config.isDetailed();

        try {
            config.setAntialias(true);
            config.setDetailed(false);

            AlignmentView2 view = (AlignmentView2)editor.getActiveView();
            AlignmentView peal = view.getAlignPanel().getTable();
            final JScrollBar scrollBar = peal.getScrollBar();

            WindowUtils.runOnEventThread(new CloseTask(this, peal));
            // Waits so the queued task has run before the scroll bar is moved.
            editor.pause(500);

            //Set scrollBar to near the end
            final int newPos = scrollBar.getMaximum() - arrowSpacing*4;
            // With a maximum of 5000, for example, the target is 5000 - 400 = 4600.
            WindowUtils.runOnEventThread(new ScrollToMaxTask(this, scrollBar, newPos));
            
            editor.pause(1000);
            int scrollBarPos = scrollBar.getValue();

            // An exact match is required, with no tolerance.
            if (scrollBarPos != newPos) {
                editor.reportFailure(strings[12] + newPos +
                        strings[15] + scrollBarPos);
            }
        }
        finally {
        	// Restores the settings even after a failure, so later tests see the same
        	// configuration.
        	config.setAntialias(oldAA);
        	config.setDetailed(oldDM);
        }
    }

    /**
     * Switches detailed mode on and then off around a selection at column 628, and checks both the
     * horizontal scroll and the reference sequence's vertical position.
     */
    public void testArrowPanelStackedToPacked() {
        reportError(strings[19]);

        ConfigSettings config = editor.getConfig();
        boolean oldAA = config.isAntialias();
        boolean oldDM = config.isDetailed();

        try {
            config.setAntialias(true);
            config.setDetailed(false);

            AlignmentView2 view = (AlignmentView2) editor.getActiveView();
            AlignmentView peal = view.getAlignPanel().getTable();
            final JScrollBar scrollBar = peal.getScrollBar();

            WindowUtils.runOnEventThread(new CloseTask(this, peal));

            editor.pause(500);

            final String refSeqName = strings[5];
            final int expectedRightScroll = 628;
            // The range's start and end are the same column.
            editor.selectRange(refSeqName, expectedRightScroll, expectedRightScroll);

            config.setDetailed(true);

            WindowUtils.runOnEventThread(new RefreshTask(this, peal));

            editor.pause(1000);

            //Test that the horizontal scroll is not more than expected.
            int scrollBarPos = scrollBar.getValue();
            // After the detailed refresh, a horizontal scroll value of 45 or less passes.
            final int maxStacked = 45;

            if (scrollBarPos > maxStacked) {
                editor.reportFailure(strings[1] + scrollBarPos + strings[14] + maxStacked);
            }

            config.setDetailed(false);

            WindowUtils.runOnEventThread(new ReloadTask(this, peal));

            editor.pause(1000);

            Point p = peal.getPointOf(editor.getSequence(refSeqName));
            
            final int maxHeightOffScreen = 50;
            // The reference sequence must stay at least 50 pixels down after the reload.
            if (p.y < maxHeightOffScreen) {
                editor.reportFailure(strings[3] + scrollBarPos + strings[7] + maxHeightOffScreen);
            }

        } finally {
            config.setAntialias(oldAA);
            config.setDetailed(oldDM);  //Restore to its original configuration.
        }
    }

    public void testScrollBarPosAfterInsertGap() {
        reportError(strings[4]);

        // Records the scroll position before the edit so the test can detect any jump the edit
        // causes.
        ScrollSnapshot original = snapshotScroll();
	
        editor.insertGap();

        editor.pause(500);

        // Zero tolerance: both scroll values must be exactly unchanged.
        assertScrollPosition(original, 0, 0);
    }

    public void testScrollBarPosAfterInsertTag() {
        reportError(strings[13]);

        ScrollSnapshot original = snapshotScroll();

        String tag = strings[18];
        editor.insertTag(tag, 726, 726);
        // The change event is sent straight to the sequence to trigger the update that follows a
        // tag insert.
        editor.getSequence(tag).handleChange(new ChangeEvent2(16));
        
        editor.pause(500);

        assertScrollPosition(original, 0, 0);
    }

    public void testScrollBarPosAfterEditBase() {
        reportError(strings[8]);

        ScrollSnapshot original = snapshotScroll();

        editor.editBase(88);

        editor.pause(500);

        assertScrollPosition(original, 0, 0);
    }

    public void testRepositionVScrollAfterOffscreanEdit() {
        reportError(strings[6]);

        //Get starting coordinates.
        ScrollSnapshot original = snapshotScroll();

        //Find coordinates of change.
        ScrollSnapshot snap = new ScrollSnapshot(this);
        snap.vertical = original.vertical;  //Y is unchanged.
        AlignmentView2 view = (AlignmentView2)editor.getActiveView();
        int width = view.getVisibleWidth();
        String seqRef = strings[18];
        final int changeX = view.getXPosition(editor.getSequence(seqRef));
        // Expects the edit to centre the change, for example with changeX 2000 and width 800 the
        // expected horizontal value is 1599.
        snap.horizontal = changeX - (width / 2) - 1;

        // Reposition the view to the left of the change.
        view.scrollToX(changeX - (2 * width));

        // At this point the change is two view widths to the right, so it is off screen when
        // editBase runs.
        editor.pause(500);
        editor.editBase(88);

        editor.pause(500);

        // Allows one unit of horizontal drift for the centring arithmetic.
        assertScrollPosition(snap, 1, 0);
    }


    /**
     * Scrolls so the sequence's x position at column 726 sits one unit inside the left edge, then
     * captures both scroll values.
     */
    private ScrollSnapshot snapshotScroll() {
        String tag = strings[18];
        editor.selectSequence(tag);
        editor.goToColumn(726);

        AlignmentView2 view = (AlignmentView2)editor.getActiveView();
        int xpos = view.getXPosition(editor.getSequence(tag));
        view.scrollToX(xpos - 1);

        ScrollSnapshot original = new ScrollSnapshot(this);
        original.horizontal = view.getHorizontalScroll();
        original.vertical = view.getVerticalScroll();

        return original;
    }

    /**
     * A horizontal mismatch reports and throws, which ends the test; a vertical mismatch only
     * reports, and the test continues.
     */
    private void assertScrollPosition(ScrollSnapshot expected, int xfudge, int yfudge) {
        AlignmentView2 view = (AlignmentView2)editor.getActiveView();
        int horizontal = view.getHorizontalScroll();
        int vertical = view.getVerticalScroll();

        if (Math.abs(horizontal - expected.horizontal) > xfudge) {
            editor.reportFailure(strings[0] + expected.horizontal + strings[16] + xfudge + strings[9] + horizontal );
            throw new AssertionError();
        }
        if (Math.abs(vertical - expected.vertical) > yfudge) {
            editor.reportFailure(strings[2] + expected.vertical + strings[16] + yfudge + strings[9] + vertical );
        }
    }

    /**
     * Only a one-character string has its char XORed with 0x7c.
     */
    private static char[] toCharArrayMasked(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask.
    private static String decodeString(int key, char[] chars) {
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        // Each character was XORed with key ^ mask, where the mask repeats every seven positions,
        // and interning lets equal results share one instance.
        return new String(chars).intern();
    }
}
