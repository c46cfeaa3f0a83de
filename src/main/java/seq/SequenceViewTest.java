/*
 * Drives the sequence application through AppDriver to check alignment views: the tests open a
 * document, select an entry, change zoom, split dividers, configuration or mouse position, then
 * read sizes, visible ranges or tooltips from the active AlignmentView2 and call app.fail when a
 * value is out of range. setUp fetches the driver before every test and tearDown closes it
 * afterwards. Configuration changes are undone in finally blocks so later tests see prior
 * settings. Messages, document names and keys come from the static strings table, filled once at
 * class load by the decode helpers.
 */
package seq;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.WindowUtils;

/**
 * tests for views of sequence
 */
public class SequenceViewTest extends BaseTestCase {
    
    /**
     * Reassigned in every setUp and closed in every tearDown, so each test runs against the
     * instance fetched just before it.
     */
    private AppDriver app;

    @Override
    protected void setUp() {
        logOncePerClass(strings[3]);
        app = (AppDriver) AppDriver.getInstance();
    }

    @Override
    protected void tearDown() {
        app.close();
    }

    /**
     * Sets zoom level 2 on the table's ZoomModel, selects the same entry again and expects level 2
     * to survive the reselection.
     */
    public void testArrowPanelRememberZoomFactor() {
        reportError(strings[30]);
        app.open(strings[34]);
        String a1 = strings[20];
        app.select(a1);
        app.setZoom(15500);

        AlignmentView2 cv = (AlignmentView2) app.getActiveView();
        ZoomModel zoom = cv.getAlignPanel().getTable().getZoom();
        final int aim = 2;
        zoom.setZoomLevel(aim);
        // Lets the level change be processed before the entry is selected again.
        app.waitIdle();
        app.select(a1);
        // Read again because the reselection may leave a different view active.
        cv = (AlignmentView2) app.getActiveView();

        final int actual = cv.getAlignPanel().getTable().getZoom().getZoomLevel();
        // Example: aim 2 and actual 1 fails with both numbers in the message.
        if (actual != aim) {
            app.fail(strings[22]+aim+strings[7]+actual);
        }
    }

    /**
     * Passes when position 15500 lies inside the table's start..end range after zooming to it.
     */
    public void testArrowPanelUpdateAfterSelectionChange() {
        reportError(strings[33]);

        app.open(strings[34]);
        String a1 = strings[20];
        app.select(a1);

        int width = 15500;
        app.setZoom(width);
        AlignmentView2 bv = (AlignmentView2) app.getActiveView();

        assertZoomVisible(width, bv);
    }
    
    public void testArrowPanelUpdateAfterContigSizeChange() {
        reportError(strings[32]);

        app.open(strings[34]);
        String a1 = strings[20];
        app.select(a1);

        AlignmentView2 bv = (AlignmentView2) app.getActiveView();
        // Zooming out first means the later setZoom starts from a changed contig size rather than
        // the default one.
        bv.getAlignPanel().getTable().zoomOut();

        int width = 19660;
        app.setZoom(width);
        app.refreshLayout();
        
        // End is width-1 because the range is inclusive: 19660 positions span 0 to 19659.
        assertContigRange(bv, 0, width-1);

    }
    
    /**
     * Both ends must match exactly; the empty literals put the two numbers back to back in the
     * message.
     */
    private void assertContigRange(AlignmentView2 bv, int start, int end) {
        
            int s1 = bv.getAlignPanel().getTable().getStart();
            int e1 = bv.getAlignPanel().getTable().getEnd();
            if (s1 != start || e1 != end) {
                app.fail(strings[5] + s1 + "" + e1
                    + strings[15] + start + ""
                    + end);
            }        
    }

    /**
     * Resets the slider to 0, steps it up once, and expects position 500 to stay visible.
     */
    public void testZoomRegionAfterZoomIn() {
        reportError(strings[2]);
        app.open(strings[34]);
        app.select(strings[20]);
        
        int zoom = 500;
        app.setZoom(zoom);
        
        AlignmentView2 cv = (AlignmentView2) app.getActiveView();
        Frame frame = cv.findFrame();
        // The slider is found inside the view's frame by both its class and its class name.
        ZoomSliderPanel zoompanel =
            (ZoomSliderPanel) app.findComponent(
                frame,
                ZoomSliderPanel.class,
                ZoomSliderPanel.class.getName());
        zoompanel.setValue(0);

        
        // Gives setValue(0) time to take effect before the increment.
        app.pause(500);

        zoompanel.increment();

        assertZoomVisible(zoom, cv);

    }
    
    /**
     * Passes when start <= zoom <= end; with zoom 500, a range 400..600 passes and 510..600 fails.
     */
    private void assertZoomVisible(int zoom, AlignmentView2 cv) {
        int s1 = cv.getAlignPanel().getTable().getStart();
        int e1 = cv.getAlignPanel().getTable().getEnd();
        if (s1 > zoom || e1 < zoom) {
            app.fail(strings[9]+zoom+strings[19]+s1+"" + e1);
        }
    }

    public void testTreeVisible() {
        reportError(strings[25]);

        ConfigSettings config = app.getConfig();
        // Saved so the finally block can put the setting back after the toggle below.
        boolean wasHighlighted = config.isHighlightSyntax();
        try {
            app.open(strings[31]);
            app.select(strings[28]);

            // move the split by the separator
            AlignmentView2 ca = (AlignmentView2) app.getActiveView();
            JSplitPane treeSplit = ca.getTreeSplit();
            WindowUtils.install(new SplitDividerSetter(treeSplit, 0.93, null));
            // The installed setter moves the divider; the pause and layout wait give it time
            // before sizes are read.
            app.pause(300);
            app.waitForLayout();

            // check that the tree panel is as it should be width wise
            Dimension tSize = ca.getTreePanel().getSize();
            // Under 10 px counts as a collapsed tree panel; the same check repeats after
            // reselecting and after toggling highlighting.
            if (tSize.width < 10) {
                app.fail(strings[10]+tSize.width);
            }

            app.waitIdle();
            app.select(strings[28]);
            app.pause(300);

            AlignmentView2 ca2 = (AlignmentView2) app.getActiveView();
            Dimension tSize2 = ca2.getTreePanel().getSize();
            if (tSize2.width < 10) {
                app.fail(strings[23]+tSize2.width);
            }

            // toggle highlighting
            config.setHighlightSyntax(!wasHighlighted);
            app.pause(300);

            AlignmentView2 ca3 = (AlignmentView2) app.getActiveView();
            Dimension tSize3 = ca3.getTreePanel().getSize();
            if (tSize3.width < 10) {
                app.fail(strings[1]+tSize3.width);
            }
        }
        finally {
            // Runs even if a check throws, so the toggle does not carry into other tests.
            config.setHighlightSyntax(wasHighlighted);
        }

    }

    /**
     * Moves the outer divider to 0.0 and expects the tree panel to be exactly 0 wide, then
     * navigates again and requires tree and name panels to reach at least 10 px.
     */
    public void testTreePanelResizeAfterBuild() {
        reportError(strings[11]);

        app.open(strings[31]);

        app.navigate(strings[28]); 
        app.waitForLayout();

        // move the outer divider fully to the left
        AlignmentView2 ca1 = (AlignmentView2) app.getActiveView();
        JSplitPane outer = ca1.getOuterSplit();
        WindowUtils.install(new SplitDividerSetter(outer, 0.0, null));

        JSplitPane treeSplit = ca1.getTreeSplit();
        WindowUtils.install(new SplitDividerSetter(treeSplit, 0.93, null));
        app.pause(300);

        int width = ca1.getTreePanel().getSize().width;

        // Only a width of exactly 0 passes here.
        if (width != 0) {
            app.fail(strings[37]+width);
        }
        app.waitIdle();

        app.navigate(strings[28]);
        app.waitForLayout();
        app.pause(300);
        
        // The 0 for the alignment panel skips that check.
        assertPanelWidths(10, 10, 0);
    }

    /**
     * An expected width of 0 or less skips that panel; any other value is a minimum the panel's
     * current width must reach.
     */
    private void assertPanelWidths(final int expectedTreeW, final int expectedNameW, int expectedAlignW) {
        AlignmentView2 ca1 = (AlignmentView2) app.getActiveView();
        if (expectedTreeW > 0) {
            int width = ca1.getTreePanel().getSize().width;
            if (width < expectedTreeW) {
                app.fail(strings[41]+width);
            }
        }
        
        if (expectedNameW > 0) {
        
            int width = ca1.getNamePanel().getSize().width;
            if (width < expectedNameW) {
                app.fail(strings[18]+width);
            }
        }
        
        if (expectedAlignW > 0) {
        int width = ca1.getAlignPanel().getSize().width;
        if (width < expectedAlignW) {
            app.fail(strings[24]+width);
        }
        }
    }

    /**
     * Runs the same scenario with the flag under strings[12] on, then off.
     */
    public void testRefSeqPosOverview() {
        reportError(strings[36]);
        runRefSeqOverview(true);
        runRefSeqOverview(false);
    }

    /**
     * Opens the document, selects a cell and an entry, opens three kinds of view, runs three menu
     * items each followed by a confirm, then closes.
     */
    private void runRefSeqOverview(boolean anchored) {
        ConfigSettings config = app.getConfig();
        try {
            config.setBoolean(strings[12], anchored);
            app.open(strings[21]);
            app.selectCell(strings[39], strings[26]);

            app.select(strings[29]);
            app.openAlignment();
            idle();
            app.openSecondary();
            idle();
            app.openDocument();
            idle();

            app.selectMenu(strings[13]);
            app.confirm();
            app.selectMenu(strings[17]);
            app.confirm();
            app.selectMenu(strings[14]);
            app.confirm();

            app.waitForLayout();
            idle();
            app.close();
        }
        finally {
            // Resets the flag to true rather than to its earlier value.
            config.setBoolean(strings[12], true);
        }
    }
    
    private void idle() {
    }



    /**
     * After moving the tree divider to 0.94 and reselecting, the name and alignment panels must
     * each stay at least 10 px wide; the tree panel is not checked.
     */
    public void testNamePanelVeryWide() {
        reportError(strings[27]);
        app.open(strings[31]);

        String a1 = strings[28];
        app.select(a1);

        AlignmentView2 av = (AlignmentView2) app.getActiveView();

        JSplitPane treeSplit = av.getTreeSplit();

        WindowUtils.install(new SplitDividerSetter(treeSplit, 0.94, null));
        app.pause(300);
        app.waitIdle();
        app.select(strings[28]);
        assertPanelWidths(0, 10, 10);
    }

    public void testBasesNotShown() {
        reportError(strings[40]);
        ConfigSettings config = app.getConfig();
        Dimension d = config.getSavedSize();
        app.open(strings[31]);
        app.select(strings[28]);
        AbstractDataPanel actv = app.getActiveView();

        // Distance from the view's height to 320; a height of 300 gives 20.
        int diff = 320 - actv.getSize().height;
        int up = 0;
        try {
            AlignIRApp.getInstance().moveView(actv, 0, diff);

            int moves = 100;
            // up lives outside the loop so the finally block knows how many one-pixel moves
            // finished.
            for (up = 0; up < moves; up++) {
                AlignIRApp.getInstance().moveView(actv, 0, -1);
            }

            Vector frame = new Vector();
            int timeout = 1000;
            app.collect(timeout, null, frame);
            ToggleAction3 toggle = ToggleAction3.getInstance();
            // Triggered once here and once in finally, so the action runs in pairs.
            toggle.actionPerformed(null);
            app.pause(timeout);

            app.selectItems(frame);
        }
        finally {
            // Reverses the net offset diff - up; with diff 20 and all 100 moves done this moves by
            // -20 + 100 = 80.
            AlignIRApp.getInstance().moveView(actv, 0, -diff + up);
            ToggleAction3.getInstance().actionPerformed(null);

            app.waitIdle();
            // Puts back the window size read from the config at the start.
            config.restoreSize(d);
        }

    }

    /**
     * Hovers over the named sequence, reads a three-character number that follows the marker
     * strings[38] in the tooltip, requires it to lie in 220..240, then clicks and selects one
     * position.
     */
    public void testMouseOverArrows() {
        reportError(strings[35]);

        app.open(strings[0]);
        app.select(strings[16]);

        AlignmentView2 ca = (AlignmentView2) app.getActiveView();
        AlignmentView arrowPanel = ca.getAlignPanel().getTable();
    
        JPanel gridView = arrowPanel.getGridView();
        String seqName = strings[6];
        Point pt1 = arrowPanel.getPointOf(app.findSequence(seqName));
        app.moveMouse(pt1.x, pt1.y, gridView);
        // Long wait so the tooltip is shown before it is read.
        app.pause(5000);

        String tooltip = gridView.getToolTipText();
        String pos = strings[38];
        // Index just past the marker; a marker of length 5 found at index 4 gives 9, so characters
        // 9..11 are read.
        final int offset = tooltip.indexOf(pos)+pos.length();
        int length = 3;
        String sub = tooltip.trim().substring(offset, offset+length);
        String tsub = sub.trim();
        // Trimming lets a short number parse, e.g. "23 " becomes 23; non-digits make parseInt
        // throw NumberFormatException.
        int before = Integer.parseInt(tsub);
        final int leftPos = 220;
        final int rightPos = 240;
        if (before < leftPos || before > rightPos) {
            app.fail(strings[8]+before);
        }
        
        app.clickAt(pt1.x, pt1.y, gridView);
        app.pause(500);
        
        
        // The range starts one below the hovered value: 230 selects 229..229.
        int pos1 = before - 1;
        String tableName = strings[4];
        app.selectRange(tableName, seqName, pos1, pos1);
   }
    
    /**
     * Indexed by the tests for messages, document names and keys; assigned once by the static
     * block below.
     */
    private final static String[] strings;
    static {
        // 42 slots, matching the highest index used, 41.
        final String[] ss = new String[42];
        int si = 0;
        String s = "";
        int sl = s.length();
        // Length of the first segment; later lengths are read from the packed text itself.
        char sb = 8;
        int sj = -1;
// Runs only when the packed text is non-empty; each pass reads one segment, decodes it, stores it
// and reads the next length character.
if (sl > 0) loop:   while (true) {
            int sk = 94;
            sj += 1;
            // The segment begins one past sj, which points at its length character.
            String ssb = s.substring(sj, sj + sb);
            int ttt = -1;
            for (;;) {
                final int tt = ttt;
                String ss2 = decode(sk, toKeyChars(ssb));
                // ttt is -1 on entry, routing the first text through default with key 94; once the
                // second text is loaded, ttt 0 routes it to case 0 with key 117.
                switch (tt) {
                case 0 :
                    ss[si++] = ss2;

                    if ((sj += sb) < sl) {
                        sb = s.charAt(sj);
                        // Leaves only the switch, so control reaches the code below that reads the
                        // next segment with key 117.
                        break;
                    }

                    // The second text is used up, so the whole table is complete.
                    break loop;
                default :
                    ss[si++] = ss2;

                    // Skips past the segment; if text remains, the character there is the next
                    // segment's length.
                    if ((sj += sb) < sl) {
                        sb = s.charAt(sj);
                        continue loop;
                    }

                    // Switches to the second packed text, with a first segment length of 17 and
                    // the index reset.
                    s = "";
                    sl = s.length();
                    sb = 17;
                    sj = -1;
                    break;
                }

                sk = 117;
                sj += 1;
                ssb = s.substring(sj, sj + sb);
                ttt = 0;
            }
        }
        strings = ss;
    }

    /**
     * Only a one-character array is altered, its single char XORed with 40; longer arrays come
     * back unchanged.
     */
    private static char[] toKeyChars(String s) {
        final char[] cc = s.toCharArray();

        if (cc.length < 2) {
            cc[0] ^= 40;
        }

        return cc;
    }

    /**
     * XORs each char in place with k ^ key(i); with k 94 at i 1 the mask is 94 ^ 7 = 89. The
     * result is interned so equal strings share one instance.
     */
    private static String decode(int k, char[] cc) {
        final int n = cc.length;
        char[] c2 = cc;
        int k2 = k;
        int i = 0;

        while (n > i) {
            cc = c2;
            k = k2;

            final char[] c3 = c2;
            final int i3 = k2;
            final int i2 = i;
            c3[i2] = (char) (c2[i] ^ (k ^ key(i)));
            i += 1;
        }

        return new String(c2).intern();
    }

    /**
     * Repeats every 7 indices; remainder 6 falls to default and gives 40, and i 8 gives 8 % 7 = 1,
     * so 7.
     */
    private static int key(int i) {
        switch (i % 7) {
        case 1:
            return 7;
        case 2:
            return 23;
        case 3:
            return 45;
        case 4:
            return 56;
        case 5:
            return 5;
        case 0:
            return 66;
        default:
            return 40;
        }
    }


}
