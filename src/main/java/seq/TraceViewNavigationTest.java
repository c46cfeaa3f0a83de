/*
 * Drives the application through a shared AppDriver to test moving between traces in the trace
 * view, and closing traces from it. setUp opens a project before each test and tearDown shuts the
 * driver down after it. Most tests open traces or contigs and pick a sample and a row, then hand
 * the sample name and row to checkNavigationAcrossTraces. That method steps forward and backward
 * and checks the selection at each step through selectTraceRange. runAutoAddScenario changes two
 * shared settings and restores them in a finally block. All messages, names and action keys come
 * from a string table that a static initializer builds by decoding packed text with decodeString.
 */
package seq;

import java.awt.Point;

import javax.swing.JPanel;

import junit.framework.Assert;

import seq.app.AppDriver;
import seq.utilities.WindowUtils;

public class TraceViewNavigationTest extends BaseTestCase {
    /**
     * Holds 36 entries that the tests read by fixed index. It is filled once by the static
     * initializer, before any test method runs.
     */
    private static final String[] strings;
    /**
     * Taken from AppDriver.getInstance() in each setUp, so every test uses the driver as it stands
     * after the project is opened.
     */
    private AppDriver app;

    /**
     * Every test assumes this project is open, so the project must be opened here before any view,
     * trace or contig call.
     */
    protected void setUp() {
        logOncePerClass(strings[29]);

        app = (AppDriver) AppDriver.getInstance();
        app.openProject(strings[11]);
    }

    /**
     * JUnit 3 runs tearDown after each test even when the test fails, so the driver is shut down
     * for every test that setUp started.
     */
    protected void tearDown()  {
        app.shutdown();
    }

    /**
     * Make sure that when only a trace view is opened, you can navigate
     * to next and previous traces.
     */
    public void testTraceViewNavigationOnlyTVOpen() {
        reportError(strings[8]);

        // The trace opened last is the sample that the first check expects to be selected, so
        // these two calls must stay in this order.
        app.openTrace(strings[25]);
        app.openTrace(strings[4]);

        // Go to beginning of trace list
        app.selectRow(1);

        // Starting from row 1, the check expects rows 2 and 3 after two forward steps, 11 after
        // the jump, then 10 and 9 after two backward steps.
        checkNavigationAcrossTraces(strings[4], 1);

        // Select the other sample and go to its end
        app.selectSample(strings[25]);
        app.selectRow(20);

        // From row 20 the expected rows are 21, 22, 30, 29 and 28.
        checkNavigationAcrossTraces(strings[25], 20);
    }

    /**
     * Navigation with both a contig view and a trace view open.
     */
    public void testTraceViewNavigationTVAndCVOpenForRegContig() {
        reportError(strings[21]);

        app.openContig(strings[7]);
        // The reference is kept so the contig canvas can be reactivated later, after the trace
        // view has become the active view.
        AbstractDataPanel contigCanvas = app.getActiveView();

        // The row is chosen in the contig canvas before the trace view opens, so navigation in the
        // trace view starts from row 10.
        app.selectRow(10);
        app.openTraceView();

        // Make sure the trace view is open
        AbstractDataPanel tv = app.getActiveView();
        Assert.assertTrue(strings[31],
                          tv instanceof TraceViewComponent);

        checkNavigationAcrossTraces(strings[4], 10);

        // Select the other sample and go to its end
        app.selectSample(strings[25]);
        app.selectRow(35);

        checkNavigationAcrossTraces(strings[25], 35);

        // Select the contig canvas and select a sample there.
        app.activate(contigCanvas);
        // A sample chosen here while the trace view is inactive is the name that the trace view's
        // next check must report.
        app.selectSample(strings[4]);

        // Select the trace view and move to a later row
        app.activate(tv);
        app.selectRow(70);

        checkNavigationAcrossTraces(strings[4], 70);

        // Select a different sample in the contig canvas.
        app.activate(contigCanvas);
        app.selectSample(strings[13]);

        // Now open the trace view again and move to the end.
        app.openTraceView();
        // Reopening the trace view must bring back the same view object, not a new one, which
        // equality with tv checks.
        Assert.assertEquals(strings[10], tv, app.getActiveView());
        app.selectRow(99);
        checkNavigationAcrossTraces(strings[13], 99);

        app.activate(contigCanvas);
        // Row 100 is chosen with the contig canvas active, so this last check runs from the contig
        // canvas, not from the trace view.
        app.selectRow(100);
        checkNavigationAcrossTraces(strings[13], 100);
    }


    /**
     * Navigation with a trace view and a child contig view open.
     */
    public void testTraceViewNavigationTVAndCVOpenForChildContig() {
        reportError(strings[5]);

        app.openContig(strings[6]);
        // The view active after opening the contig is the one checkTraceNavigation goes back to at
        // the end.
        AbstractDataPanel tv = app.getActiveView();

        checkTraceNavigation(tv);
    }


    /**
     * Navigation with a trace view and two contig views open.
     */
    public void testTraceViewNavigationTVAnd2CVsOpenForChildContig() {
        reportError(strings[35]);

        app.openContig(strings[6]);
        AbstractDataPanel tv = app.getActiveView();

        app.openContig(strings[18]);
        // Opening the second contig makes it the active view, so the first view is activated again
        // before the shared check.
        app.activate(tv);

        checkTraceNavigation(tv);
    }

    /**
     * Shared by both child-contig tests. It opens a trace view from row 10 of a contig, checks
     * navigation for two samples, then goes back to the given view and checks from row 100.
     */
    private void checkTraceNavigation(AbstractDataPanel tv) {
        app.selectContig(strings[18]);
        app.selectRow(10);
        app.openTraceView();

        // Make sure the trace view is open
        AbstractDataPanel tv2 = app.getActiveView();
        Assert.assertTrue(strings[31],
                          tv2 instanceof TraceViewComponent);

        // The sample is picked inside the new trace view before its navigation is checked.
        app.selectSample(strings[1]);
        checkNavigationAcrossTraces(strings[1], 10);


        // Select another sample and go to its end
        app.selectSample(strings[33]);
        app.selectRow(35);

        checkNavigationAcrossTraces(strings[33], 35);


        // Return to the given view, select the contig and move to the last row
        app.activate(tv);
        app.selectContig(strings[18]);
        app.selectRow(100);

        // The final check expects the contig's name, not a sample name, because the contig was
        // selected last.
        checkNavigationAcrossTraces(strings[18], 100);
    }


    /**
     * Closing a trace from the trace view.
     */
    public void testClosingAllTraceCanvases() {
        reportError(strings[28]);

        app.openTrace(strings[4]);
        AbstractDataPanel tv = app.getActiveView();

        // With only one trace open, closing it leaves the trace view empty. The test passes as
        // long as no exception is thrown.
        Sequence seq = app.findSequence(strings[4]);
        ((TraceViewComponent) tv).closeTrace(seq);
        // Should not get exception
    }


    /**
     * Test closing trace canvases that aren't active.
     */
    public void testClosingSelectedTraceCanvas() {
        reportError(strings[14]);

        app.openTrace(strings[4]);
        app.openTrace(strings[25]);

        AbstractDataPanel tv = app.getActiveView();
        Assert.assertTrue(strings[31],
                          tv instanceof TraceViewComponent);

        Sequence s = app.findSequence(strings[25]);
        // The selection is cleared first, then the assertion checks that this trace still has data
        // before it is closed.
        app.selectTraces(tv, new Sequence[]{});
        Assert.assertTrue(strings[30],
                          s.getTraceLength() > 0);
        ((TraceViewComponent) tv).closeTrace(s);

        // After the second trace is closed, the first one must still have a positive trace length.
        s = app.findSequence(strings[4]);
        app.selectTraces(tv, new Sequence[]{});
        Assert.assertTrue(strings[24],
                          s.getTraceLength() > 0);
    }


    /**
     * Precondition: the selected row equals numSamples. For example, with 10 it expects 11 and 12
     * after two forward actions, 20 after selectRow, then 19 and 18 after two backward actions.
     * Each label is a prefix from the table followed by the sample name.
     */
    private void checkNavigationAcrossTraces(String selectedSampleName,
                                             int numSamples) {
        app.pause(500);
        app.performAction(strings[20],
                                 0, 1000);

        selectTraceRange(strings[12] + selectedSampleName,
                         selectedSampleName, numSamples + 1);

        // Navigate forward once more
        app.performAction(strings[20], 0, 1000);
        selectTraceRange(strings[34] + selectedSampleName,
                         selectedSampleName, numSamples + 2);


        // Move further down
        int numRows = numSamples + 10;
        app.selectRow(numRows);
        selectTraceRange(strings[0] + selectedSampleName,
                         selectedSampleName, numRows);


        // Navigate backward
        app.performAction(strings[2],
                                 0, 1000);
        selectTraceRange(strings[26] + selectedSampleName,
                         selectedSampleName, numRows - 1);
        app.performAction(strings[2],
                                 0, 1000);
        selectTraceRange(strings[22] + selectedSampleName,
                         selectedSampleName, numRows - 2);
    }


    /**
     * Checks the row as a single selection and then as a range that starts and ends on the same
     * row. The parameter named workflowName receives the sample or contig name.
     */
    private void selectTraceRange(String labelText,
                                  String workflowName,
                                  int numSamples) {
        app.checkSelection(labelText, workflowName, numSamples);

          // Do it again for a "multi-selection"
        app.checkSelectionRange(labelText,
                        workflowName, numSamples, numSamples);
    }

    public void testTraceViewOpenAfterSampleRemoved () {
        reportError(strings[3]);

        app.loadContig(strings[7], true);
        AbstractDataPanel contigView = app.getActiveView();

        // openTrace makes the trace view active, which is why the contig view is activated again
        // after each trace is opened.
        app.openTrace(strings[4]);
        AbstractDataPanel traceView = app.getActiveView();

        // Revert the contig view to the front
        app.activate(contigView);

        app.openTrace(strings[25]);

        // Revert the contig view to the front again
        app.activate(contigView);

        app.selectSample(strings[4]);

        // After the refresh, the trace view must still be showing and the contig view must still
        // be the active view.
        app.refreshViews();

        Assert.assertTrue(strings[15],
                          traceView.isShowing());

        Assert.assertEquals(strings[9],
                            contigView, app.getActiveView());
    }

    public void testAutoAddRemovesOutOfRangeTraces_NavigationUtils() {
        reportError(strings[32]);
        // This variant opens the selected contig before the scenario and moves only by clicking
        // sequences in the contig canvas.
        app.selectContig(strings[6]);
        app.openSelected();

        runAutoAddScenario(false);
    }

    public void testAutoAddRemovesOutOfRangeTraces_OverviewPanel() {
        reportError(strings[19]);
        runAutoAddScenario(true);
    }

    /**
     * Turns on the scrolling trace view and opens a trace view from a contig. It moves the
     * alignment twice and checks that the trace view holds three traces, then two. In overview
     * mode it also caps the shown count at 2 and clicks five traces in turn.
     */
    private void runAutoAddScenario(boolean useOverview) {
        // Read once; in overview mode the sequence clicks that follow the panel clicks are skipped
        // when the run is not interactive.
        boolean isHeadless = BaseTestCase.isNotInteractive();
        ConfigSettings configSettings = app.getSettings();
        boolean origScrollingTraceView = configSettings.isScrollingTraceView();
        int origShownCount = configSettings.getShownTraceCount();

        // Set before the try block, and both saved values are written back in finally, so later
        // tests see the original settings even if an assertion fails.
        configSettings.setScrollingTraceView(true);

        try {
            app.openContig(strings[18]);

            // If the active view is not an AlignmentView2, the ClassCastException ends the test,
            // and finally still restores the settings.
            AlignmentView2 contigCanvas = (AlignmentView2) app.getActiveView();
            SequenceViewPanel alignPanel = contigCanvas.getAlignPanel();
            // The panel is handed to the event thread before its grid view is read and clicked.
            showPanelOnEdt(alignPanel);
            SequencePanel2 seqPanel = alignPanel.getTable().getGridView();

            app.clickSequence(strings[33], 5, 5);

            // Open a trace view
            app.openTraceView();
            app.pause(500);
            AbstractDataPanel tvCanvas = app.getActiveView();

            if (useOverview) {
                app.clickAt(300, 115, seqPanel);
                if (!isHeadless) {
                    app.activate(contigCanvas);
                    app.clickSequence(strings[18], 600, 600);
                }
            } else {
                app.activate(contigCanvas);
                app.clickSequence(strings[18], 600, 600);
            }
            app.pause(250);

            // After the first move, exactly three traces must be in the trace view, and each of
            // these three must be shown.
            app.checkTraceCount((TraceViewComponent) tvCanvas, 3);
            app.checkTraceShown(tvCanvas, app.findSequence(strings[23]));
            app.checkTraceShown(tvCanvas, app.findSequence(strings[27]));
            app.checkTraceShown(tvCanvas, app.findSequence(strings[16]));

            if (useOverview) {
                app.clickAt(368, 115, seqPanel);
                if (!isHeadless) {
                    app.clickSequence(strings[18], 740, 740);
                }
            } else {
                app.clickSequence(strings[18], 740, 740);
            }
            app.pause(250);
            // After the second move, the trace count drops to two, so traces outside the new range
            // have been removed.
            app.checkTraceCount((TraceViewComponent) tvCanvas, 2);

            app.checkTraceShown(tvCanvas, app.findSequence(strings[23]));
            app.checkTraceShown(tvCanvas, app.findSequence(strings[17]));

            if (useOverview) {
                 // Limits the trace view to two traces for the clicks below; the finally block
                 // restores the old count.
                 configSettings.setShownTraceCount(2);

                 checkTraceInCanvas(strings[16], alignPanel, tvCanvas);
                 checkTraceInCanvas(strings[33], alignPanel, tvCanvas);
                 checkTraceInCanvas(strings[27], alignPanel, tvCanvas);
                 checkTraceInCanvas(strings[1], alignPanel, tvCanvas);
                 checkTraceInCanvas(strings[23], alignPanel, tvCanvas);
            }
        } finally {
            // Put the scrolling trace view setting back to the original value
            configSettings.setScrollingTraceView(origScrollingTraceView);
            configSettings.setShownTraceCount(origShownCount);
        }
    }

    /**
     * Wraps the panel and this test in a PanelRunnable and passes it to
     * WindowUtils.runOnEventThread.
     */
    private void showPanelOnEdt(JPanel panel) {
        WindowUtils.runOnEventThread(new PanelRunnable(this, panel));
    }

    /**
     * Finds where the named trace lies in the alignment panel and clicks that point in the grid
     * view. After an 800 pause it checks that the trace is shown, then pauses 2000 before the next
     * call.
     */
    private void checkTraceInCanvas(String tname, SequenceViewPanel alignPanel,
                             AbstractDataPanel tvCanvas) {
        Sequence trace = app.findSequence(tname);
        Point tloc = alignPanel.locatePoint(trace);
        SequencePanel2 seqPanel = alignPanel.getTable().getGridView();

        app.clickAt(tloc.x, tloc.y, seqPanel);
        app.pause(800);
        app.checkTraceShown(tvCanvas, trace);

        app.pause(2000);
    }

    // Builds the string table from the packed data
    static {
        // Decoding runs in two phases over two packed texts: key 124 first, then key 127. In each
        // phase the first segment has a fixed length (0x13, then 0x1C), and every later segment is
        // preceded by one character that gives its length. Decoded parts fill the table in order.
        String[] decoded = new String[36];
        int fillIndex = 0;
        String packedString = "";
        int length = packedString.length();
        char partLength = (char) 0x13;
        int index = 0 - 1;
        // Decoding runs only when the packed text has characters; otherwise every table slot keeps
        // its default value.
        if (length > 0) outer:
        while (true) {
            int key = 124;
            index++;
            String part = packedString.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String decodedPart = decodeString(key, toXoredChars(part));
                switch (stage) {
                case 0:
                    decoded[fillIndex++] = decodedPart;
                    if ((index += partLength) < length) {
                        partLength = packedString.charAt(index);
                        break;
                    }
                    break outer;
                default:
                    decoded[fillIndex++] = decodedPart;
                    if ((index += partLength) < length) {
                        partLength = packedString.charAt(index);
                        continue outer;
                    }
                    // When the first text runs out, state is reset for the second phase: new text,
                    // a first length of 0x1C, and the index back to -1 so the increment lands on
                    // 0.
                    packedString = "";
                    length = packedString.length();
                    partLength = (char) 0x1C;
                    index = 0 - 1;
                    break;
                }
                // Stage 0 marks the second phase, whose segments are decoded with key 127 until
                // its text is used up.
                key = 127;
                index++;
                part = packedString.substring(index, index + partLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    /**
     * A segment of one character gets an extra XOR with 31 (47 − 16) before the main decode;
     * longer segments pass through unchanged.
     */
    private static char[] toXoredChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47 - 16;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with one of seven constants picked by its
     * position mod 7, so the pattern repeats every seven characters. With key 124, positions 0 and
     * 7 use 124 ^ 102 = 26. The result is interned, so identical entries share one instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int c = chars[i];
            switch (i % 7) {
            case 0:
                c ^= key ^ 102;
                break;
            case 1:
                c ^= key ^ 121;
                break;
            case 2:
                c ^= key ^ 106;
                break;
            case 3:
                c ^= key ^ 32;
                break;
            case 4:
                c ^= key ^ 55;
                break;
            case 5:
                c ^= key ^ 106;
                break;
            default:
                c ^= key ^ 31;
            }
            chars[i] = (char) c;
        }
        return new String(chars).intern();
    }
}
