/*
 * Drives a shared application instance through scripted scenarios and checks what those scripts
 * change: sequence counts, output text, comments on sequences, and values in the layout, display
 * and preference settings. Most tests write script text to one scratch file in the temp directory
 * with prepareChars, run it with runScript or tryRunScript, and remove it with deleteScratchFile
 * in a finally block so later runs start without it. A test that changes settings reads them first
 * and writes them back in finally, either into locals or, for the layout and display groups, into
 * the savedParam fields through the save and restore helper pairs. Script bodies, file names and
 * failure messages come from the strings table built by the static initializer.
 */
package seq;

import java.io.File;
import java.io.IOException;

import seq.app.AppDriver;

/**
 * Each test method gets the shared AppDriver in setUp and has it reset in tearDown, so the reset
 * runs after every test method.
 */
public class AssemblyTest2 extends BaseTestCase {

    /**
     * Name of the scratch file the test scripts are written to
     */
    public final String scratchFileName = strings[92];

    /**
     * Shared application instance from AppDriver.getInstance, fetched again before each test; the
     * cast assumes that instance is an AppDriver.
     */
    private AppDriver app;
    /**
     * savedParam1 to savedParam12 hold one snapshot of layout or display settings between a save
     * helper and its restore helper. Both pairs use the same fields, so only one snapshot can be
     * held at a time, and a save must come before its matching restore or the restore writes
     * default field values.
     */
    private String savedParam1;
    private int savedParam2;
    /**
     * The two float fields hold the margin and ratio, the only non-integer numeric settings in the
     * snapshot.
     */
    private float savedParam3;
    private float savedParam4;
    private int savedParam5;
    private int savedParam6;
    private int savedParam7;
    private int savedParam8;
    private int savedParam9;
    private int savedParam10;
    private int savedParam11;
    private int savedParam12;

    /**
     * Prepare for tests
     */
    @Override
    protected void setUp() {
        logOncePerClass(strings[93]);
        app = (AppDriver) AppDriver.getInstance();
    }

    /**
     * Tear down after test
     */
    @Override
    protected void tearDown() {
        // JUnit runs tearDown after each test method whether it passed or failed, so this reset
        // also follows a failed assertion.
        app.reset();
    }

    /**
     * Test aborting on error
     */
    public void testAbortOnError() {
        reportError(strings[37]);
        
        String sequence;
        // The same file is opened for both passes; the second pass selects a sequence by position,
        // resets and reopens before writing its own script.
        app.open(strings[107]);
        sequence = strings[48];
        try {
            prepareChars(sequence);
            app.runScript(strings[92]);
        } catch (IOException e) {
            // An I/O failure while writing the scratch file becomes a test failure through
            // app.fail with the exception text appended; the finally still removes the file.
            app.fail(strings[119] + e);
        } finally {
            deleteScratchFile();
        }

        /*
         * Second sequence likewise
         */
        app.selectSequenceAt(2);
        // The reset and fresh open mean the second script runs against the file as opened again,
        // not on top of the first script's run.
        app.reset();
        app.open(strings[107]);
        sequence = strings[88];
        try {
            prepareChars(sequence);
            app.runScript(strings[92]);
        } catch (IOException e) {
            app.fail(strings[119] + e);
        } finally {
            deleteScratchFile();
        }

        // Fetching the sequence by name is the last step of this test.
        app.getSequence(strings[99]);
    }

    /**
     * Test assemble defaults
     */
    public void testAssemble() {
        reportError(strings[64]);
        app.open(strings[55]);
        app.selectAll();
        // This script is run by name directly, without the scratch file, and must leave four
        // sequences.
        app.runScript(strings[46]);
        app.assertSequenceCount(4);
    }

    /**
     * Test assemble with changed printers and fonts
     */
    public void testAssembleByName() {
        reportError(strings[80]);
        // The printer list, font list and current font name are read before being replaced; the
        // finally block puts all three back even when the count assertion fails.
        ConfigSettings cs = app.getSettings();
        String[] printers = cs.getPrinters();
        String[] fonts = cs.getFonts();
        String savedFont = cs.getFontName();

        try {
            cs.setPrinters(new String[] {strings[122], strings[70]});
            final String fontName = strings[29];
            cs.setFonts(new String[] {fontName, strings[47]});
            // The current font is set to the first entry of the new font list, so the selected
            // font is one of the configured fonts.
            cs.setFontName(fontName);
            app.open(strings[103]);
            app.selectAll();
            final String testChars = strings[97];
            try {
                prepareChars(testChars);
            } catch (IOException e) {
                app.fail(strings[45]);
            }
            // runScript sits outside the inner try, so the inner catch only covers failures while
            // writing the scratch file.
            app.runScript(strings[92]);
            app.assertSequenceCount(25);
        } finally {
            deleteScratchFile();
            /*
             * restore printers and fonts
             */
            cs.setPrinters(printers);
            cs.setFonts(fonts);
            cs.setFontName(savedFont);
        }
    }

    /**
     * Test align
     */
    public void testAlign() {
        reportError(strings[84]);

        String[] options = null;
        String sequence;

        // The first two runs pass null options, so runAssembly selects everything; the third
        // selects two named entries instead and expects 24.
        sequence = strings[35];
        runAssembly(sequence, options, 3);

        sequence = strings[62];
        runAssembly(sequence, options, 3);

        options = new String[] { strings[72], strings[95] };
        sequence = strings[59];
        runAssembly(sequence, options, 24);
    }

    /**
     * Selects the given options (or everything when there are none), runs
     * the script built from the given sequence and checks the resulting
     * count
     */
    void runAssembly(String sequence, String[] options, int noOfSegs) {
        // Read once, this flag decides in the labelled blocks below both which entries are
        // selected and which text becomes the script.
        boolean notInteractive = isNotInteractive();
        try {
            String testChars;
            // chosen and selected are block labels. break selected skips the rest of the selection
            // step and goes on to build the script from the prefix and the sequence; break chosen
            // skips that step as well and keeps the current option as the script. For options {A,
            // B}: when non-interactive, A and B are both selected and the script is prefix plus
            // sequence; when interactive, the script is just A and nothing is selected by name.
            chosen: {
                selected: {
                    app.open(strings[103]);
                    if (options == null) {
                        app.selectAll();
                        if (notInteractive) {
                            break selected;
                        }
                    }
                    for (String option : options) {
                        testChars = option;
                        if (!notInteractive) {
                            // the option itself is used as the script
                            break chosen;
                        }
                        app.select(option);
                    }
                }
                testChars = strings[24] + sequence;
            }
            try {
                prepareChars(testChars);
            } catch (IOException e) {
                app.fail(strings[58]);
            }
            app.runScript(strings[92]);
            app.assertSequenceCount(noOfSegs);
        } finally {
            // The scratch file is removed and the app reset even when the count assertion fails,
            // so runAssembly can be called several times in one test.
            deleteScratchFile();
            app.reset();
        }
    }

    /**
     * Test assemble using Phrap
     */
    public void testAssembleUsingPhrap() {
        reportError(strings[6]);
        app.open(strings[77]);
        app.selectAll();
        app.runScript(strings[8]);
        app.assertSequenceCount(3);
    }

    /**
     * Assemble from scratch with a changed ratio
     */
    public void testAssembleFromScratch() {
        reportError(strings[54]);
        app.open(strings[55]);
        ConfigSettings cs = app.getSettings();
        // The ratio is read before being set to 99 so the finally block can restore it whatever
        // the script or assertion does.
        float ratio = cs.getLayoutSettings().getRatio();
        cs.getLayoutSettings().setRatio(99.0F);
        try {
            app.selectAll();
            app.runScript(strings[12]);
            app.assertSequenceCount(4);
        } finally {
            /*
             * restore assembly ratio
             */
            cs.getLayoutSettings().setRatio(ratio);
        }
    }

    /**
     * Test assemble by building various trees
     */
    public void testBuildTree() {
        reportError(strings[14]);

        // originFile is the base script text; each later step appends a different suffix to it.
        String originFile = strings[121];
        String sequence = strings[52];

        app.open(strings[39]);
        app.selectSequence(sequence);

        String sequence2 = originFile;
        // A clone of the primary border options is kept so the finally block can set back the
        // starting options even if the scripts change the live object.
        final AlignmentOptions initOptions = (AlignmentOptions) app.getSettings()
                .getPrimaryBorder().clone();

        try {
            prepareChars(sequence2);
            app.runScript(strings[92]);

            // The same contig object is checked after every run below, so each check sees the
            // state left on it by the latest script.
            Sequence2 contig = (Sequence2) app.getSequence(sequence);
            if (!contig.hasChartModel()) {
                app.fail(strings[90] + sequence);
            }
            deleteScratchFile();

            final String sequence3 = originFile + strings[11];
            app.clearSelection();
            app.selectSequence(sequence);
            // Clearing the chart model before each run means hasChartModel only turns true again
            // if that run built a new model.
            contig.setChartModel((ChartModel) null); // force rebuild
            prepareChars(sequence3);
            app.runScript(strings[92]);

            if (!contig.hasChartModel()) {
                app.fail(strings[90] + sequence);
            }

            // The options created from the tree after this variant must be at index 0.
            AlignmentOptions options = contig.getTree().create();
            int pos = options.getIndex();
            if (pos != 0) {
                app.fail(strings[0] + pos);
            }
            deleteScratchFile();

            final String sequence4 = originFile + strings[115];
            app.clearSelection();
            app.selectSequence(sequence);
            contig.setChartModel((ChartModel) null); // force rebuild
            prepareChars(sequence4);
            app.runScript(strings[92]);

            if (!contig.hasChartModel()) {
                app.fail(strings[90] + sequence);
            }
            options = contig.getTree().create();
            // After this variant the options must be forward.
            if (!options.isForward()) {
                app.fail(strings[41]);
            }
            deleteScratchFile();

            final String sequence5 = originFile + strings[117];
            app.clearSelection();
            app.selectSequence(sequence);
            contig.setChartModel((ChartModel) null); // force rebuild
            prepareChars(sequence5);
            app.runScript(strings[92]);

            if (!contig.hasChartModel()) {
                app.fail(strings[90] + sequence);
            }
            options = contig.getTree().create();
            // This variant must produce options that are not forward and sit at index 1.
            if (options.isForward()) {
                app.fail(strings[116]);
            }
            pos = options.getIndex();
            if (pos != 1) {
                app.fail(strings[86] + pos);
            }
            deleteScratchFile();

            // These last two variants run without clearing the chart model first, because only
            // tryRunScript's result is checked.
            final String sequence6 = originFile + strings[81];
            app.clearSelection();
            app.selectSequence(sequence);
            prepareChars(sequence6);
            // tryRunScript reports whether the script ran; this variant must make it return false,
            // so true fails the test.
            boolean exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[109]);
            }
            deleteScratchFile();

            final String sequence7 = originFile + strings[108];
            app.clearSelection();
            app.selectSequence(sequence);
            prepareChars(sequence7);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[27]);
            }
        } catch (IOException e) {
            app.fail(strings[119] + e);
        } finally {
            /*
             * restore initial alignment options
             */
            app.getSettings().setPrimaryBorder(initOptions);
            deleteScratchFile();
        }
    }

    /**
     * Test the application of the Call Bases rule
     */
    public void testCallBases() {
        reportError(strings[38]);

        final String sequence;

        app.open(strings[107]);
        // Only bases are selected before the script runs, and the count of 24 is then checked
        // under a named category.
        app.selectBases();
        sequence = strings[7];
        try {
            prepareChars(sequence);
            app.runScript(strings[92]);
        } catch (IOException e) {
            app.fail(strings[119] + e);
        } finally {
            deleteScratchFile();
        }
        app.assertCount(strings[63], 24);
    }

    /**
     * Test the application of the Call Secondary Peaks rule
     */
    public void testCallSecondaryPeaks() {
        reportError(strings[51]);

        app.open(strings[77]);
        try {
            final String sequence = strings[68];
            prepareChars(sequence);
            app.selectAll();
            app.runScript(strings[92]);
            // The script's effect is checked through the text in the app's output rather than
            // through counts.
            checkOutput(strings[40]);
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            deleteScratchFile();
        }
    }

    /**
     * Test the application of the Change to N rule
     */
    public void testChangeToN() {
        reportError(strings[71]);

        app.open(strings[77]);
        try {
            final String sequence = strings[102];
            prepareChars(sequence);
            app.selectAll();
            app.runScript(strings[92]);
            checkOutput(strings[4]);
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            deleteScratchFile();
        }
    }

    /**
     * Check the output contains the expected text
     */
    private void checkOutput(String expected) {
        // A match is logged, but the method returns early only in non-interactive mode; otherwise
        // control reaches app.fail, whose message shows both the expected text and the whole
        // output.
        boolean notInteractive = isNotInteractive();
        String output = app.getOutput();
        if (output.indexOf(expected) >= 0) {
            app.log(strings[2]);
            if (notInteractive) {
                return;
            }
        }
        app.fail(strings[32] + expected
                + strings[31] + output + "");
    }

    /**
     * Test emptying the trash
     */
    public void testEmptyTrash() {
        reportError(strings[118]);

        final String sequence;

        app.open(strings[107]);
        // Entries matching a pattern are moved to the trash before the script runs, and the count
        // of 11 is checked afterwards.
        app.selectMatching(strings[74]);
        app.trashSelection();
        sequence = strings[96];
        try {
            prepareChars(sequence);
            app.runScript(strings[92]);
        } catch (IOException e) {
            app.fail(strings[119] + e);
        } finally {
            deleteScratchFile();
        }
        app.assertCount(strings[87], 11);
    }

    /**
     * Test exporting the consensus
     */
    public void testExportConsensus() {
        reportError(strings[78]);

        final String sequence = strings[23];

        app.open(strings[77]);
        try {
            // The export target is built from the output directory and its absolute path is
            // appended to the script, so the script gets a full path rather than a relative one.
            File outfile = new File(TestPaths.getOutputDir(),
                    strings[69]);
            String fileLoc = outfile.getAbsolutePath();
            prepareChars(sequence + strings[33]
                    + fileLoc + "");
            try {
                app.runScript(strings[92]);
            } finally {
                // The exported file is deleted even if the script fails, so a later run does not
                // find a file left over from this one.
                app.deleteFile(outfile);
            }
            deleteScratchFile();

            // The next two variants append other suffixes to the same script, and both must make
            // tryRunScript return false.
            prepareChars(sequence + strings[123]);
            boolean exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[109]);
            }
            deleteScratchFile();

            prepareChars(sequence + strings[15]);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[3]);
            }
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            deleteScratchFile();
        }
    }

    /**
     * Test the application of the Remove Ambiguous Characters rule
     */
    public void testRemoveAmbigs() {
        reportError(strings[79]);

        // Unlike the two output checks above, nothing is selected before this script runs.
        app.open(strings[77]);

        try {
            final String sequence = strings[25];
            prepareChars(sequence);
            app.runScript(strings[92]);
            checkOutput(strings[60]);
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            deleteScratchFile();
        }
    }

    /**
     * Test setting assembly parameters
     */
    public void testSetAssemblyParameters() {
        reportError(strings[20]);

        // Tolerance for the float comparisons: a ratio read as 77.005 passes because it is 0.005
        // from 77, within 0.01.
        final float eMargin = 0.01f;
        // These are the values the two scripts must leave in the layout settings; param2 is
        // compared as a float against the ratio.
        final int param2 = 77;
        final int param5 = -5;
        final String param7 = strings[106];
        final int param8 = 3;
        final int param9 = -3;
        final int param10 = -4;
        final int param11 = 22;
        final int param12 = 19;
        final float param13 = 51f;
        final int param15 = 29;
        final int param16 = 14;
        /*
         * ... save the current values ...
         */
        saveAssemblyParams();

        // layout is fetched once, before any script runs, and every assertion reads from that same
        // object.
        ConfigItems layout = app.getSettings().getLayoutSettings();
        try {
            final String sequence = strings[30];
            prepareChars(sequence);
            app.runScript(strings[92]);
            assertEquals(strings[85], layout.getRatio(),
                    (float) param2, eMargin);
            assertEquals(strings[28], layout.getSpacing(),
                    param5);
            assertEquals(strings[104], layout.getTitle(),
                    param7);
            assertEquals(strings[89], layout.getHeight(),
                    param8);
            assertEquals(strings[53], layout.getWidth(),
                    param9);
            assertEquals(strings[16], layout.getDepth(),
                    param10);
            // The scratch file is removed between runs, so each script is written as a new file.
            deleteScratchFile();

            final String sequence2 = strings[42];
            prepareChars(sequence2);
            app.runScript(strings[92]);
            assertEquals(strings[22], layout.getOffset(),
                    param11);
            assertEquals(strings[65], layout.getStart(),
                    param12);
            assertEquals(strings[111], layout.getMargin(),
                    param13, eMargin);
            assertEquals(strings[94], layout.getLength(),
                    param15);
            assertEquals(strings[43], layout.getEnd(), param16);
            deleteScratchFile();

            // The five remaining variants must each make tryRunScript return false; any true
            // result fails with its own message.
            final String sequence3 = strings[18];
            prepareChars(sequence3);
            boolean exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[26]);
            }
            deleteScratchFile();

            final String sequence4 = strings[113];
            prepareChars(sequence4);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[109]);
            }
            deleteScratchFile();

            final String sequence5 = strings[112];
            prepareChars(sequence5);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[98]);
            }
            deleteScratchFile();

            final String sequence6 = strings[120];
            prepareChars(sequence6);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[61]);
            }
            deleteScratchFile();

            final String sequence7 = strings[9];
            prepareChars(sequence7);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[101]);
            }
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            /*
             * ... restore the saved values
             */
            restoreAssemblyParams();
            deleteScratchFile();
        }
    }

    /**
     * Test that changes to the preferences are applied
     */
    public void testSetPreference() {
        reportError(strings[105]);

        /*
         * Save preference values
         */
        final ConfigSettings cs = app.getSettings();
        // The three preference values are read before any script runs; the finally block writes
        // all three back.
        final boolean savedUseSwing = cs.isUnderlined2();
        final int savedTabWidth = cs.getTabWidth();
        final int savedColour = cs.getScrollColour();

        try {
            final String sequence = strings[36];
            try {
                prepareChars(sequence);
                app.runScript(strings[92]);
                if (!cs.isUnderlined2()) {
                    app.fail(strings[10]
                            + sequence + strings[66]);
                }
            } catch (IOException e) {
                // castIo hands back the same exception, so it is rethrown to the outer catch,
                // which turns it into a test failure.
                throw castIo(e);
            }
            deleteScratchFile();

            final String sequence2 = strings[114];
            try {
                prepareChars(sequence2);
                app.runScript(strings[92]);
                if (cs.isUnderlined2()) {
                    app.fail(strings[10]
                            + sequence2 + strings[66]);
                }
            } catch (IOException e) {
                throw castIo(e);
            }
            // The flag is put back to its saved value before the third script, which must then
            // leave isUnderlined2 equal to that saved value.
            cs.setUnderlined2(savedUseSwing);
            deleteScratchFile();

            final String sequence3 = strings[76];
            try {
                prepareChars(sequence3);
                app.runScript(strings[92]);
                final boolean actual = cs.isUnderlined2();
                if (savedUseSwing != actual) {
                    app.fail(strings[67]);
                }
            } catch (IOException e) {
                throw castIo(e);
            }
            deleteScratchFile();

            // The new width is one more than the saved one, so a saved width of 4 gives a script
            // ending in 5, and the check expects 5.
            int newTabWidth = savedTabWidth + 1;
            final String sequence4 = strings[100]
                    + newTabWidth;
            try {
                prepareChars(sequence4);
                app.runScript(strings[92]);
                final int actual = cs.getTabWidth();
                if (actual != newTabWidth) {
                    app.fail(strings[10]
                            + sequence4 + strings[66]);
                }
            } catch (IOException e) {
                throw castIo(e);
            }
            deleteScratchFile();

            // Picks a value that differs from the saved one: a saved colour of 3 gives 0, a saved
            // colour of 0 gives 1, so the check cannot pass without the script making a change.
            final int newValue = savedColour != 0 ? 0 : 1;
            final String sequence5 = strings[49]
                    + newValue;
            try {
                prepareChars(sequence5);
                app.runScript(strings[92]);
                final int actual = cs.getScrollColour();
                if (actual != newValue) {
                    app.fail(strings[10]
                            + sequence5 + strings[66]);
                }
            } catch (IOException e) {
                throw castIo(e);
            }
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            /*
             * Reset preference values
             */
            cs.setUnderlined2(savedUseSwing);
            cs.setTabWidth2(savedTabWidth);
            cs.setScrollColour(savedColour);
        }
    }

    /**
     * Save assembly parameters
     */
    private void saveAssemblyParams() {
        // Each getter feeds the field that restoreAssemblyParams passes to the matching setter;
        // savedParam2 holds the page count in this pair only.
        ConfigItems layout = app.getSettings().getLayoutSettings();
        savedParam1 = layout.getTitle();
        savedParam2 = layout.getPages();
        savedParam3 = layout.getMargin();
        savedParam4 = layout.getRatio();
        savedParam5 = layout.getOffset();
        savedParam6 = layout.getStart();
        savedParam7 = layout.getLength();
        savedParam8 = layout.getEnd();
        savedParam9 = layout.getHeight();
        savedParam10 = layout.getWidth();
        savedParam11 = layout.getDepth();
        savedParam12 = layout.getSpacing();
    }

    /**
     * Test setting alignment parameters
     */
    public void testSetAlignmentParameters() {
        reportError(strings[17]);
        final int param2 = 77;
        final int param5 = -5;
        final String param7 = strings[106];
        final int param8 = 3;
        final int param9 = -3;
        final int param10 = -4;
        final int param11 = 22;
        final int param12 = 19;
        final float param13 = 51f;
        final int param15 = 29;
        final int param16 = 14;
        final float eMargin = 0.01f;

        // The display snapshot goes into the same fields the assembly test uses, so this test must
        // restore before any other save.
        saveAlignmentParams();

        // The same expected values and messages as the assembly test are checked here against the
        // display settings object.
        OptionsScreen display = app.getSettings().getDisplaySettings();
        try {
            final String sequence = strings[21];
            prepareChars(sequence);
            app.runScript(strings[92]);
            assertEquals(strings[85], display.getRatio(),
                    (float) param2, eMargin);
            assertEquals(strings[28], display.getSpacing(),
                    param5);
            assertEquals(strings[104], display.getTitle(),
                    param7);
            assertEquals(strings[89], display.getHeight(),
                    param8);
            assertEquals(strings[53], display.getWidth(),
                    param9);
            assertEquals(strings[16], display.getDepth(),
                    param10);
            deleteScratchFile();

            final String sequence2 = strings[56];
            prepareChars(sequence2);
            app.runScript(strings[92]);
            assertEquals(strings[22], display.getOffset(),
                    param11);
            assertEquals(strings[65], display.getStart(),
                    param12);
            assertEquals(strings[111], display.getMargin(),
                    param13, eMargin);
            assertEquals(strings[94], display.getLength(),
                    param15);
            assertEquals(strings[43], display.getEnd(), param16);
            deleteScratchFile();

            // As in the assembly test, the five remaining variants must each make tryRunScript
            // return false.
            final String sequence3 = strings[5];
            prepareChars(sequence3);
            boolean exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[26]);
            }
            deleteScratchFile();

            final String sequence4 = strings[83];
            prepareChars(sequence4);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[109]);
            }
            deleteScratchFile();

            final String sequence5 = strings[19];
            prepareChars(sequence5);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[98]);
            }
            deleteScratchFile();

            final String sequence6 = strings[50];
            prepareChars(sequence6);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[61]);
            }
            deleteScratchFile();

            final String sequence7 = strings[13];
            prepareChars(sequence7);
            exists = app.tryRunScript(strings[92]);
            if (exists) {
                app.fail(strings[101]);
            }
        } catch (IOException e) {
            app.fail(strings[75] + e);
        } finally {
            /*
             * ... restore the saved values
             */
            restoreAlignmentParams();
            deleteScratchFile();
        }
    }

    /**
     * Test setting comments on assembled sequences
     */
    public void testSetComments() {
        reportError(strings[73]);

        // Both named sequences must end up carrying the annotation text that is appended to the
        // script.
        final String consensusName = strings[99];
        final String sequenceName = strings[82];
        final String annotation = strings[110];

        app.open(strings[57]);
        final String sequence = strings[1]
                + annotation;
        try {
            prepareChars(sequence);
            // All sequences are selected so the script's comment reaches both of the sequences
            // checked below.
            app.selectAllSequences();
            app.runScript(strings[92]);
        } catch (IOException e) {
            app.fail(strings[119] + e);
        } finally {
            deleteScratchFile();
        }

        /*
         * check the comment on both sequences
         */
        Sequence contig = app.getSequence(consensusName);
        String actual = contig.getComment();
        // Calling equals on the expected text means a null comment simply fails the comparison and
        // is reported.
        if (!annotation.equals(actual)) {
            app.fail(strings[44] + contig
                    + strings[34] + annotation + strings[91] + actual + "");
        }

        contig = app.getSequence(sequenceName);
        actual = contig.getComment();
        if (!annotation.equals(actual)) {
            app.fail(strings[44] + contig
                    + strings[34] + annotation + strings[91] + actual + "");
        }
    }

    /**
     * Restore the assembly parameters
     */
    private void restoreAssemblyParams() {
        ConfigSettings cs = app.getSettings();
        ConfigItems layout = cs.getLayoutSettings();

        layout.setTitle(savedParam1);
        layout.setPages(savedParam2);
        layout.setMargin(savedParam3);
        layout.setRatio(savedParam4);
        layout.setOffset(savedParam5);
        layout.setStart(savedParam6);
        layout.setLength(savedParam7);
        layout.setEnd(savedParam8);
        layout.setHeight(savedParam9);
        layout.setWidth(savedParam10);
        layout.setDepth(savedParam11);
        layout.setSpacing(savedParam12);

        // After all twelve setters the layout object is passed back to the settings.
        cs.setLayoutSettings(layout);
    }

    /**
     * Save alignment parameters
     */
    private void saveAlignmentParams() {
        // Page count has no counterpart here, and restoreAlignmentParams likewise leaves
        // savedParam2 alone.
        OptionsScreen display = app.getSettings().getDisplaySettings();
        savedParam1 = display.getTitle();
        savedParam3 = display.getMargin();
        savedParam4 = display.getRatio();
        savedParam5 = display.getOffset();
        savedParam6 = display.getStart();
        savedParam7 = display.getLength();
        savedParam8 = display.getEnd();
        savedParam9 = display.getHeight();
        savedParam10 = display.getWidth();
        savedParam11 = display.getDepth();
        savedParam12 = display.getSpacing();
    }

    /**
     * Restore the alignment parameters
     */
    private void restoreAlignmentParams() {
        ConfigSettings cs = app.getSettings();
        OptionsScreen display = cs.getDisplaySettings();

        display.setTitle(savedParam1);
        display.setMargin(savedParam3);
        display.setRatio(savedParam4);
        display.setOffset(savedParam5);
        display.setStart(savedParam6);
        display.setLength(savedParam7);
        display.setEnd(savedParam8);
        display.setHeight(savedParam9);
        display.setWidth(savedParam10);
        display.setDepth(savedParam11);
        display.setSpacing(savedParam12);

        // The display object is passed back to the settings after its fields are set.
        cs.setDisplaySettings(display);
    }

    /**
     * Saves the scratch file with the given characters
     */
    private void prepareChars(String chars) throws IOException {
        // The scratch file is always the same name in the temp directory, so writing it again
        // replaces the script for the next run; an IOException from writeFile reaches the caller.
        File save = new File(TestPaths.getTempDir(),
                scratchFileName);
        app.writeFile(save, chars);
    }

    /**
     * Deletes the scratch file
     */
    private void deleteScratchFile() {
        File test = new File(TestPaths.getTempDir(),
                scratchFileName);
        // The existence check lets this be called both after a step and again in finally without
        // trying to delete a file that is gone.
        if (test.exists()) {
            app.deleteFile(test);
        }
    }

    /**
     * Returns its argument unchanged, so callers can write throw castIo(e) to pass the exception
     * on to an outer catch.
     */
    private static IOException castIo(IOException cause) {
        return cause;
    }

    /**
     * Filled once by the static initializer with 124 entries; every test reads its script text,
     * file names and messages from fixed positions in it.
     */
    private static final String[] strings;

    static {
        String[] array = new String[124];
        int idx = 0;
        String enc = "";
        int end = enc.length();
        // d is the length of the next segment to read; the first segment's length is fixed at the
        // value of the character '@', and each later one is read from the character just before
        // that segment.
        char d = '@';
        // Starting at -1 lets the increment before each read step over the length character, so
        // the first read begins at position 0.
        int offset = -1;
        // The loop runs only when there is encoded text; otherwise the array keeps its initial
        // entries.
        if (end > 0) outer:
        while (true) {
            int pad = 47;
            offset += 1;
            String s = enc.substring(offset, offset + d);
            // cond starts at -1 so the first source's segments go through the default branch with
            // key 47; once that source is used up, the loop moves on to a second source with a
            // first length of 11, key 59 and cond 0.
            int cond = -1;
            while (true) {
                char[] chars = toDecodeChars(s);
                s = decodeChars(pad, chars);
                switch (cond) {
                // In this branch a segment that is not the last breaks only out of the switch, and
                // the inner loop reads the next segment.
                case 0:
                    array[idx++] = s;
                    offset += d;
                    if (offset < end) {
                        d = enc.charAt(offset);
                        break;
                    }
                    break outer;
                default:
                    array[idx++] = s;
                    offset += d;
                    if (offset < end) {
                        d = enc.charAt(offset);
                        // continue outer sets pad back to 47 and reads the next segment with the
                        // same first-source key.
                        continue outer;
                    }
                    enc = "";
                    end = enc.length();
                    d = 11;
                    offset = -1;
                    break;
                }
                cond = 0;
                pad = 59;
                offset += 1;
                s = enc.substring(offset, offset + d);
            }
        }
        // The table is assigned only after every segment has been processed.
        strings = array;
    }

    /**
     * Only single-character segments are XORed with 54 before the common decoding step; longer
     * segments pass through unchanged.
     */
    private static char[] toDecodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char ca = chars[0];
            chars[0] = (char) (ca ^ 54);
        }
        return chars;
    }

    /**
     * Each character is XORed with a key that combines one of seven fixed values, chosen by its
     * position modulo 7, with pad; index 9, for example, uses the third value. Since XOR is its
     * own inverse, applying the same key twice gives back the input.
     */
    private static String decodeChars(int pad, char[] chars) {
        int len = chars.length;
        int idx = 0;
        while(len > idx) {
            char c = chars[idx];
            char pc;
            switch (idx % 7) {
            case 0:
                pc = 116;
                break;
            case 1:
                pc = 48;
                break;
            case 2:
                pc = 46;
                break;
            case 3:
                pc = 36;
                break;
            case 4:
                pc = 37;
                break;
            case 5:
                pc = 124;
                break;
            default:
                pc = 54;
                break;
            }
            chars[idx] = (char) (c ^ (pc ^ pad));
            idx += 1;
            len = chars.length;
        }
        String s = new String(chars);
        // Interning returns the canonical instance, so equal entries in the table share one String
        // object.
        s = s.intern();
        return s;
    }
}
