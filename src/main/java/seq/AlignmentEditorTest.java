/*
 * Drives the sequence-alignment editor through its AppDriver singleton to check editing, undo and
 * redo, gap moves, contig splitting and saving. Every project name, row name and message comes
 * from a static string table that is built once when the class loads. setUp fetches the driver and
 * tearDown calls closeAll, so each test opens its own project before it acts. Most tests follow
 * one order: open a project, open a row in the editor, select by row and column, edit, then check
 * lengths, bases or saved state, often undoing and checking again. Tests that change preferences
 * or global action state save the old values first and restore them in a finally block.
 */
package seq;

import java.awt.event.KeyEvent;
import java.util.Vector;

import junit.framework.Assert;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.commondialogs.ShortcutDialog;

/**
 ***********************************************************************************************************************
 * Tests AppDriver handling.
 *
 ***********************************************************************************************************************
 */
public class AlignmentEditorTest
extends BaseTestCase
{
    /**
     * The tests use this as the row opened in the editor and as the sequence whose consensus and
     * sample count are checked. The static table is already filled here, because class
     * initialization finishes before any instance field initializer runs.
     */
    private String sampleName = strings[21];
    /**
     * Holds strings[73], the same entry some tests pass directly, so those calls and contigName
     * name the same row.
     */
    private String contigName = strings[73];

    /**
     * Assigned in setUp before every test, so each test method can use it without checking for
     * null.
     */
    private AppDriver editor;
    /**
     * Has 104 slots, filled once by the static block below and never written again. The tests read
     * it only by fixed index.
     */
    private static final String[] strings;
    static
    {
        // dstLen counts the entries written so far, so it is always the next free slot.
        final String[] dst = new String[104];
        int dstLen = 0;
        String   sSrc = "";
        int      sLen = ""
                .length();
        // base is the length of the chunk about to be read. It is fixed for the first chunk of
        // each source; after that it comes from the character just after the previous chunk.
        int      base = 31;
        // next starts one before the source, so the next++ at the start of each chunk lands on
        // that chunk's first character.
        int      next = -1;
        // The labelled loop starts over for each chunk of the first source; the inner loop handles
        // the second source once pass becomes 0.
        if (sLen > 0) RESTART: for(;;)
                     {
                         int mask = 119;
                         next++;
                         // Example: with next at 0 and base 31, the chunk is characters 0 to 30.
                         // next then moves to 31, the character there becomes base, and the
                         // following next++ starts the next chunk at 32.
                         String chunk = sSrc.substring( next, next + base );
                         int pass = -1;
                         for(;;)
                         {
                             // Each chunk goes through toPaddedChars and is then XORed with the
                             // current mask and a seven-step key cycle.
                             final String decoded = deobfuscateString( mask, toPaddedChars( chunk ) );
                             // pass is -1 while the first source is read and 0 for the second, so
                             // the same store-and-advance step ends in different places.
                             switch( pass )
                             {
                             // Second-source branch: when characters remain, the new length is
                             // read and break leaves only the switch, so control falls through to
                             // read the next chunk. Otherwise break RESTART ends all reading.
                             case 0:
                                 dst[dstLen++] = decoded;
                                 if( (next += base) < sLen )
                                 {
                                     base = sSrc.charAt( next );
                                     break;
                                 }
                                 break RESTART;
                             // First-source branch: continue RESTART goes back into the outer
                             // loop, which resets mask and pass before the next chunk of the same
                             // source.
                             default:
                                 dst[dstLen++] = decoded;
                                 if( (next += base) < sLen )
                                 {
                                     base = sSrc.charAt( next );
                                     continue RESTART;
                                 }
                                 // switch to the second source string
                                 sSrc = "";
                                 sLen = ""
                                         .length();
                                 // Like the start of the first source, this gives a fixed first
                                 // chunk length and a position just before index 0. The break
                                 // below leaves only the switch.
                                 base = 37;
                                 next = -1;
                                 break;
                             }
                             // Reached only when the switch breaks rather than continuing, which
                             // happens only for the second source. From here on the mask stays at
                             // its second value, and pass 0 sends each later chunk to the case
                             // above.
                             mask = 116;
                             next++;
                             chunk = sSrc.substring( next, next + base );
                             pass = 0;
                         }
                     }
        // The table is published only after every chunk has been stored.
        strings = dst;
    }

    ////////////////////////////////////////////////////////// Setup & Cleanup /////////////////////////////////////////////////////////

    protected void setUp()
    {
        logOncePerClass( strings[90] );
        // JUnit 3 runs setUp before every test method, so the driver is fetched again each time;
        // the result of getInstance is cast to AppDriver.
        editor = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() throws Exception
    {
        // JUnit 3 calls tearDown after every test, pass or fail, so closeAll runs even when an
        // assertion throws.
        editor.closeAll();
    }

    ////////////////////////////////////////////////////////// Module Tests ///////////////////////////////////////////////////////////

    public void testConsensusUnchangedAfterUndo()
    {
        // Each test passes its own table message to reportError before its first editor action.
        reportError( strings[94] );
        editor.openProject( strings[82] );

        //get original consensus sequence
        final String originalConsensus = editor.getSequence( sampleName ).getConsensus();

        //delete a base in the contig
        editor.openInEditor( sampleName );
        // Start and end are both 404, so one column of row strings[13] is selected before
        // deleteFromReference.
        editor.selectRange( strings[13], 404, 404 );
        editor.deleteFromReference();

        //get preferences for the test, so they can be modified and reset
        ConfigSettings preferences = editor.getPreferences();
        // All three values are read before any is changed, so the finally block can put them back
        // whatever the undo or the comparison does.
        final int eCap = preferences.getEditCapacity();
        final boolean eSel = preferences.isEditSelection();
        final int eRank = preferences.getEditRank();

        try
        {
            // These settings apply only to the undo and the comparison; the delete above ran with
            // the earlier values.
            preferences.setEditSelection( true );
            preferences.setEditRank( 3 );

            //undo
            editor.undo();

            //get consensus sequence
            final String newConsensus  = editor.getSequence(sampleName).getConsensus();

            //compare
            editor.checkEquals( strings[69], originalConsensus, newConsensus );
        }
        finally
        {
            //restore the original preferences
            preferences.setEditCapacity( eCap );
            // Because this runs in finally, a failing checkEquals does not leave the changed
            // selection and rank in place for later tests.
            preferences.setEditSelection( eSel );
            preferences.setEditRank( eRank );
        }
    }

    /**
     *******************************************************************************************************************************
     * Types bases into an alignment whose contig overhangs it and checks the resulting characters.
     *******************************************************************************************************************************
     */

    public void testEditOverhangingAlignment()
    {
        reportError( strings[35] );
        editor.openProject( strings[42] );
        editor.openInEditor( strings[44] );

        //select the position to edit
        editor.selectRange(strings[77], 550, 550);

        // collectSelection writes into this raw Vector, and restoreSelection reads it back after
        // the typed key. The undo below therefore runs with that saved selection in place.
        final Vector selection = new Vector();
        editor.collectSelection(2500, null, selection);

        //type a base
        editor.typeKey( KeyEvent.VK_G );

        // The editor waits after each typed key before the next step reads or changes its state.
        editor.waitFor(2500);

        //restore the selection
        editor.restoreSelection(selection);

        //undo
        editor.undo();

        final ConfigSettings preferences = editor.getPreferences();
        // The old partial capacity is saved here, and the finally block restores it even if a base
        // check throws.
        final int oldPartialCap = preferences.getPartialCapacity();
        try
        {
            // Set to 2 before any base is read, so both base checks below run with this value.
            preferences.setPartialCapacity( 2 );
            editor.waitFor(200);

            final Sequence alignment = editor.getSequence(strings[103]);

            //get a char
            final int bPos = 60;
            // Column 60 of the strings[103] sequence must hold 'G'. A mismatch goes through
            // reportFailure rather than an assertion, so the test continues to the second edit.
            final char beforeA = alignment.getBaseAt( bPos );
            if(beforeA != 'G')
            {
                editor.reportFailure( strings[0] + bPos + strings[48] + beforeA );
            }

            //select the overhanging contig
            editor.selectRange(strings[85], 563, 563);

            //type another base
            editor.typeKey( KeyEvent.VK_A );

            editor.waitFor(800);

            //get same char after the edit
            final char afterA = alignment.getBaseAt( bPos );
            // After A is typed at column 563 of the overhanging contig, column 60 must read 'R'.
            // The alignment variable fetched earlier is read again, so the check relies on that
            // object showing the edit.
            if(afterA != 'R')
            {
                editor.reportFailure( strings[0] + bPos + strings[58] + afterA );
            }
        }
        finally
        {
            preferences.setPartialCapacity( oldPartialCap );
        }
    }

    /**
     * Runs the alignment on the selected node and opens, then dismisses, the reference dialog. It
     * then reopens the dialog to align to strings[92], uses the strings[103] context-menu item
     * twice around a list selection, and expects three items at the end.
     */
    public void testEmptyContigComparison()
    {
        reportError( strings[23] );
        editor.openProject( strings[61] );
        editor.selectNode( strings[1] );

        // Perform the alignment
        editor.runAlignment();

        // Open Align to Refs dialog
        editor.openReferenceDialog();

        // Dismiss dialog
        editor.closeDialog(true);

        // chooseOption(23) runs after the first dialog closes and before it reopens, so the second
        // openReferenceDialog runs with that option chosen.
        editor.chooseOption(23);

        // Bring up compare to refs dialog again
        editor.openReferenceDialog();

        editor.alignToReference( strings[92] );

        editor.openContextMenu();
        editor.clickMenuItem( strings[103] );

        editor.selectListItem( strings[103] );
        editor.closeDialog(true);

        editor.openContextMenu();
        editor.clickMenuItem( strings[103] );

        editor.checkItemCount( 3 );
    }

    public void testUndoInsertGapInSample()
    {
        reportError( strings[28] );
        // Uses project strings[82] and inserts a gap at column 23 of strings[13] while the editor
        // shows sampleName.
        checkUndoInsertGap( strings[82], strings[13], sampleName, 23 );
    }

    public void testUndoInsertGapInContig()
    {
        reportError( strings[39] );
        // Here refToExpand is strings[21], the same entry as sampleName, so the row that gets the
        // gap is the row that was opened.
        checkUndoInsertGap( strings[82], strings[21], sampleName, 23 );
    }

    public void testUndoInsertGapInContigOfContigs()
    {
        reportError( strings[34] );
        // Uses project strings[100] and strings[73], the value of contigName, as both the opened
        // and the expanded row, at column 882.
        checkUndoInsertGap( strings[100], strings[73], strings[73], 882 );
    }

    /**
     * Opens assName with refToAdd in the editor and inserts a gap at pos in refToExpand. It checks
     * that row's length after the insert, the undo and the redo, then repeats undo and redo with
     * the caret moved and ends with one more undo. The Sequence is fetched once and read after
     * each step, so that object must show every change.
     */
    private void checkUndoInsertGap( String assName, String refToExpand, String refToAdd, int pos )
    {
        editor.openProject( assName );
        editor.openInEditor(refToAdd);

        Sequence seq = editor.getSequence( refToExpand );
        final int origLen = seq.getLength();

        //click at pos and execute insert ctg gap
        editor.selectRange(refToExpand, pos, pos);
        editor.insertGap();
        editor.waitFor(100);
        final int newLen = seq.getLength();
        // Example: if origLen is 1000, the insert must give 1001, the undo 1000 and the redo 1001.
        // Each message appends the sequence's string form.
        assertEquals( strings[81] + seq, origLen + 1, newLen );

        editor.undo();
        editor.waitFor(100);
        final int undoLen = seq.getLength();
        assertEquals( strings[51] + seq, origLen, undoLen );

        editor.redo();
        editor.waitFor(100);
        final int redoLen = seq.getLength();
        assertEquals( strings[93] + seq, origLen + 1, redoLen );

        // Select a position after the gap and undo/redo again
        final int remPos = Math.min( pos + 10, seq.getLength() - 1 );
        editor.selectRange(refToExpand, remPos, remPos);
        // Selecting before both the undo and the redo makes them run with the caret away from the
        // edit. After this redo the gap is back, and the undo below removes it.
        editor.undo();
        editor.waitFor(100);
        editor.selectRange(refToExpand, remPos, remPos);
        editor.redo();
        editor.waitFor(100);

        editor.undo();

        // After insert, undo, redo, undo, redo and undo, no gap remains, so the project must match
        // its saved copy.
        editor.compareWithSaved( assName );
    }

    /**
     *******************************************************************************************************************************
     * Test undo and redo of a deletion.
     *******************************************************************************************************************************
     */
    
    public void testUndoRedoAfterDelete()
    {
        reportError( strings[19] );
        editor.openProject( strings[82] );
        editor.openInEditor( sampleName );

        // Read before any edit; below it is only tested for null.
        String selectedDataType = AbstractProcessAction.getContextName();

        //delete base
        editor.selectRange(strings[13], 23, 30);
        // Columns 23 to 30 of strings[13] are selected and deleted as one edit.
        editor.deleteSelection();

        //undo
        editor.waitFor(100);
        // The undo, redo, undo sequence leaves the deletion reverted.
        editor.undo();
        editor.waitFor(100);
        String refSeqForUndo = selectedDataType;

        //redo
        editor.redo();
        editor.waitFor(100);
        editor.undo();
        editor.waitFor(100);

        // If ToolItemProvider15 is still enabled after the last undo, a failure is reported. The
        // method then returns if the saved context name is null; otherwise it goes on and also
        // reports success. If the provider is not enabled, only success is reported.
        if( ToolItemProvider15.getInstance().isEnabled() )
        {
            editor.reportFailure( strings[74] );
            if( refSeqForUndo == null )
            {
                return;
            }
        }
        editor.reportSuccess( strings[91] );
    }

    /**
     *******************************************************************************************************************************
     * Test undo and redo of an insertion.
     *******************************************************************************************************************************
     */

    public void testUndoRedoAfterInsert()
    {
        reportError( strings[60] );
        editor.openProject( strings[82] );
        editor.openInEditor( sampleName );

        // Unlike checkUndoInsertGap, this test does not wait between each edit and the length read
        // that follows.
        String refSeq = strings[13];

        //insert base
        editor.selectRange(refSeq, 23, 23);
        editor.insertGap();

        //get size after insert
        Sequence seq = editor.getSequence( refSeq );
        // newLen is measured after the insert, so the undo must give newLen - 1 and the redo
        // newLen again: for example 501, then 500, then 501.
        int newLen = seq.getLength();

        //undo
        editor.undo();

        //assert insert size is now one less
        int undNew = seq.getLength();
        assertEquals( strings[78], newLen - 1, undNew );

        //redo
        editor.redo();

        //assert insert size is newest again
        int redNew = seq.getLength();
        assertEquals( strings[75], newLen, redNew );
    }

    /**
     *******************************************************************************************************************************
     * Test how long an undo takes in a large contig of contigs.
     *******************************************************************************************************************************
     */

    public void testUndoSpeedLargeCtgOfCtgs()
    {
        reportError( strings[3] );
        // Read before the project opens; below it is only tested for null.
        final String backupSelectedDataType = AbstractProcessAction.getContextName();
        editor.openProject( strings[99] );
        editor.expandAll();
        // The preflight state and the two display preferences are saved before the try, so finally
        // restores them on every exit, including the early return.
        boolean state = AlignmentPreflight.getInstance().isActive();
        final ConfigSettings preferences = editor.getPreferences();
        final boolean showPageNumbers = preferences.isShowPageNumbers();
        final boolean showDate = preferences.isShowDate();

        try
        {
            // Page numbers and date are turned off, and preflight is forced on, for the alignment
            // and the timing below.
            preferences.setShowPageNumbers( false );
            preferences.setShowDate( false );

            AlignmentPreflight.getInstance().setActive( true );
            //align to ref
            editor.alignToReference( strings[17] );

            final String ctgOfCtgs = strings[57];

            editor.openInEditor( ctgOfCtgs );

            //delete a base
            editor.selectRange(ctgOfCtgs, 100, 100);
            editor.deleteSelection();

            final int MAX_UNDO_TIME = 2000;
            // The timer starts after the delete, so only the actionPerformed call below is
            // measured.
            final Stopwatch timer = new Stopwatch();

            // The action is called directly with a null event instead of going through
            // editor.undo.
            ToolItemProvider15.getInstance().actionPerformed( null );

            //time the undo
            final long undoTime = timer.elapsedMillis();
            // Example: 1500 ms is within the 2000 ms limit and reports success, but the method
            // returns only when the saved context name is null; otherwise it also reaches the
            // failure report. At 2500 ms, success is skipped and the failure message carries both
            // the time and the limit.
            if( undoTime <= MAX_UNDO_TIME )
            {
                editor.reportSuccess( strings[22] );
                if( backupSelectedDataType == null )
                {
                    return;
                }
            }
            editor.reportFailure( strings[10] + undoTime + strings[86] + MAX_UNDO_TIME + strings[52] );

        } finally
        {
            AlignmentPreflight.getInstance().setActive( state );
            preferences.setShowPageNumbers(showPageNumbers);
            preferences.setShowDate(showDate);
        }
    }

    public void testRemoveSampleAfterRefSeqDeletion()
    {
        reportError( strings[33] );
        editor.openProject( strings[50] );
        editor.openInEditor( sampleName );

        String sampleToRemoveName = strings[46];
        String sampleToMove = strings[2];

        // Two edits on different rows: deleteFromReference at column 40 on strings[46], then
        // deleteFromSample at column 50 on strings[2]. After both, the sampleName row must report
        // exactly three samples.
        editor.selectNode( sampleToRemoveName );
        editor.clickAt( 40 );
        editor.deleteFromReference();

        editor.selectNode( sampleToMove );
        editor.clickAt( 50 );
        editor.deleteFromSample();

        // The Sequence is cast to Sequence2 because getSampleCount is read from that type.
        int sampleCount = ( (Sequence2) editor.getSequence( sampleName ) ).getSampleCount();
        assertEquals( strings[96], 3, sampleCount );

        // chooseOption(1) runs only if the count assertion passes.
        editor.chooseOption(1);
    }

    public void testSampleInContigMoveTo()
    {
        reportError( strings[53] );

        editor.openProject( strings[100] );
        editor.openInEditor(contigName);
        String childContigToMove = strings[25];
        String targetContig = strings[64];
        String targetContigSample = strings[5];
        // The selection is cleared before moveTo, which takes the target contig, the child contig
        // and the target sample by name. Five items must be counted afterwards.
        editor.clearSelection();
        editor.moveTo( targetContig, childContigToMove, targetContigSample );

        editor.checkItemCount( 5 );
    }
    
    public void testDeleteInContigs()
    {
        reportError( strings[97] );
        
        editor.openProject( strings[100] );
        editor.openInEditor(contigName);
        // Both runs share the open editor. The first undoes its own delete and is compared with
        // the project file before the second starts, so the second begins from that checked state.
        runDeleteInContigs();        
        runDeleteInContigOfContigs(); 
    }
    
    /**
     ******************************************************************************************************************************* 
     * Moves a gap from one contig to another and checks the gap positions and aligned length.
     * 
     ******************************************************************************************************************************* 
     */
    
    public void testMoveGap()
    {
        String ctgToMove = strings[73];
        
        String targetCtg = strings[66];
        
        // Example of the expected result: column 654 of the target must not be a gap afterwards,
        // column 655 must be one, and column 1316 of the source must also be a gap.
        int from        = 1315;
        int to=654;
        
        reportError( strings[59] );
        editor.openProject( strings[100] );
        
        //the sequences
        Sequence2 targetFeat = (Sequence2) editor.getSequence(targetCtg);
        // Both Sequence2 objects are fetched before the editor opens and are read after the move,
        // so the checks rely on these objects showing later edits.
        Sequence2 ctgToMoveFeat = (Sequence2) editor.getSequence(ctgToMove);
        
        //open the contig
        editor.openInEditor(contigName);

        logInfo(strings[83]);
        //select ctg-to-move
        editor.selectRow(ctgToMove);
        editor.clickAt( from );
        
        // With only the source column clicked, neither UnitInstance nor SecondaryAction may be
        // enabled.
        Assert.assertTrue(strings[40], !isAnyViewEnabled());
        
        logInfo(strings[102]); 
        //select target ctg 
        editor.selectRow(targetCtg);
        editor.clickAt( 201 );
        
        // After a click at column 201 on the target row, both actions must still be disabled.
        Assert.assertTrue(strings[30], !isAnyViewEnabled());
        
        //the target posn
        editor.clickAt(to);
        
        //aligned length before the move
        int orignLen = targetFeat.getAlignedLength();
        
        logInfo(strings[8] + orignLen);
        // Only after target column 654 is clicked must at least one action be enabled. The aligned
        // length read just before this is the baseline for checkAlignedLength.
        Assert.assertTrue(strings[32], isAnyViewEnabled());

        
        // The source row must hold a gap at column 1315 before the move.
        Assert.assertTrue(strings[80], 
                ctgToMoveFeat.isGapAt(from));
        
        
        //perform the move
        UnitInstance.getInstance().actionPerformed(null);
        
        // The log reads the aligned length straight after the move; the 1000 ms wait comes only
        // before the gap checks.
        logInfo(strings[9] + targetFeat.getAlignedLength());
        editor.waitFor(1000);
        
        Assert.assertTrue(strings[70] + to + strings[29], 
                !targetFeat.isGapAt(to));
        
        Assert.assertTrue(strings[4], 
               targetFeat.isGapAt(to + 1));
        
        Assert.assertTrue(strings[14], 
                ctgToMoveFeat.isGapAt(from + 1));
        
        // Undoes the move and expects the baseline aligned length back.
        checkAlignedLength(targetFeat, orignLen);   
        
        logInfo(strings[41]);    
    }

    /**
     ******************************************************************************************************************************* 
     * Test moving a gap in the consensus.
     ******************************************************************************************************************************* 
     */

    public void testMoveGapInConsensus()
    {
        reportError( strings[31] );
        editor.openProject( strings[100] );
        
        editor.openInEditor(sampleName);
        
        editor.clickAt( 33 );
        // Clicking column 33 must enable at least one of the two actions.
        Assert.assertTrue(strings[32], isAnyViewEnabled());
        
        // Invokes UnitInstance through the driver with label strings[12], then finds a
        // ShortcutDialog by class and types strings[38] into it.
        editor.invokeAction(UnitInstance.getInstance(), null, strings[12]);
        
        ShortcutDialog s = (ShortcutDialog)editor.findDialog( ShortcutDialog.class);
        
        editor.typeIntoDialog(s, strings[38]); 
        
        // After the idle wait, one undo must return the project to its saved copy strings[100],
        // the project opened at the start.
        editor.waitForIdle();

        //undo
        editor.undo();
        editor.compareWithSaved(strings[100]);
    }
    
    /**
     ******************************************************************************************************************************* 
     * Undoes, waits and checks that the aligned length is back to the original
     ******************************************************************************************************************************* 
     */

    private void checkAlignedLength( Sequence2 targetFeat, int orignLen ) 
    {
        editor.undo();
        //do wait
        editor.waitFor(2000);
        
        // Read after the undo and a 2000 ms wait. Example: a baseline of 1200 must read 1200
        // again.
        int endLen = targetFeat.getAlignedLength();
        logInfo(strings[98] + endLen);
        Assert.assertEquals(strings[76], orignLen, endLen);
    }
    
    /**
     ******************************************************************************************************************************* 
     * Returns true if either of the two actions is enabled.
     ******************************************************************************************************************************* 
     */
    
    private boolean isAnyViewEnabled() {
        // UnitInstance is checked first; SecondaryAction's isEnabled is called only when
        // UnitInstance is disabled.
        return UnitInstance.getInstance().isEnabled() 
                || SecondaryAction.getInstance().isEnabled();
    }
    
  /**
   *******************************************************************************************************************************
   * Test delete in contigs
   *******************************************************************************************************************************
   */

    private void runDeleteInContigs()
    {
        String refContig = contigName;

        logInfo( strings[6] );

        editor.selectRow(refContig);
        // Selects the contigName row, clicks column 877 and deletes. After a 2000 ms wait the
        // editor must match reference file strings[62].
        editor.clickAt( 877 );
        editor.deleteSelection();
        logInfo( strings[101] );

        editor.waitFor(2000);

        //after delete, compare with the expected data
        String testData = TestPaths.getReferenceDir() + strings[62];
        editor.compareWithFile(testData, strings[26]);

        logInfo( strings[55] );

        //revert
        editor.undo();
        // No wait follows this undo before compareWithFile; the editor must then match
        // strings[100], the project file testDeleteInContigs opened.
        logInfo( strings[68] );

        //after revert check that the revert actually worked
        testData = TestPaths.getReferenceDir() + strings[100];
        editor.compareWithFile(testData, strings[7]);
        logInfo( strings[56] );
    }

    private void runDeleteInContigOfContigs()
    {
        String refContigOfCtgs = contigName;

        logInfo( strings[79] );

        editor.selectRow(refContigOfCtgs);
        editor.clickAt( 877 );

        // After the click at 877 on contigName, three rows are deleted in turn: strings[21],
        // strings[66] and strings[11]. The result must match the same expected file, strings[62],
        // as the single delete.
        editor.selectRow(strings[21]);
        editor.deleteSelection();

        editor.waitFor(2000);
        
         editor.selectRow(strings[66]);

        //delete
         editor.deleteSelection();
        editor.waitFor(2000);

        editor.selectRow(strings[11]);
        
        //delete
        editor.deleteSelection();
        logInfo( strings[20] );
        editor.waitFor(2000);

        //after delete, compare with the expected data
        String testData = TestPaths.getReferenceDir() + strings[62];
        editor.compareWithFile(testData, strings[26]);

        logInfo( strings[43] );

        //revert
        editor.undo();
        // One undo for each of the three deleteSelection calls, so the comparison below runs after
        // all three deletes are reverted.
        editor.undo();
        editor.undo();
        logInfo( strings[16] );

        testData = TestPaths.getReferenceDir() + strings[100];
        editor.compareWithFile(testData, strings[7]);

        logInfo( strings[56] );
    }

	/**
	 * 
	 * Test that the project view selection does not change when editing.
	 */
	public void testProjectViewSelectionChange()
	{
		reportError(strings[95]);

		// First assembly
		editor.openProject(strings[100]);

		editor.openInEditor(contigName);

		// The selection text is read before the edit and again right after insertConsensusGap. The
		// 5000 ms wait comes after the second read, so the assertion compares values already
		// captured.
		final String beforeAlign = AlignIRApp.getInstance().getProjectView().getSelectionText();

		editor.expandNode(strings[73], true);
		editor.selectRow(strings[21]);
		editor.clickAt( 16 );

		editor.insertConsensusGap();
		String afterSelection = AlignIRApp.getInstance().getProjectView().getSelectionText();

		editor.waitFor(5000);
		// The failure message shows the two texts on separate lines.
		Assert.assertEquals(strings[15] + beforeAlign + "\n" + afterSelection + "\n", beforeAlign, afterSelection);		
	}
	
    public void testInsertCtgGapInCtgOfCtgs()
    {
        reportError( strings[45] );
        editor.openProject( strings[100] );

        // Open the sample
        editor.openInEditor(contigName);

        // Open the child contig
        editor.openInEditor(strings[73]);

        // Click in the editor
        editor.clickAt(900);

        editor.insertGap();
        // After a gap is inserted at column 900, the project must match saved copy strings[36].
        // After the undo it must match strings[100] again.
        editor.compareWithSaved(strings[36]);

        editor.undo();

        editor.compareWithSaved(strings[100]);
        
    }

    /**
     ******************************************************************************************************************************* 
     * Saves the project after deleting at the start of a contig.
     ******************************************************************************************************************************* 
     */
    
    public void testSavingAfterDelLeadingGap()
    {
        final String assemblyBaseName = strings[63];
        // The saved project's name is the base name plus FileNames' default extension. The same
        // base name under the save directory is deleted in finally.
        final String projectName = assemblyBaseName + FileNames.getDefaultExtension();
        try
        {
            reportError( strings[87] );
            editor.openProject(strings[84] );
            editor.saveAs(TestPaths.getSaveDir() + assemblyBaseName, projectName);
            editor.openInEditor(strings[21]);

            // Start and end 0 select the first column of strings[21] before the delete and the
            // save.
            editor.selectRange(strings[21], 0, 0);
            editor.deleteSelection();
            editor.save();
        } 
        finally
        {
            // finally closes everything and deletes the saved path even if the open, the edit or
            // the save throws; tearDown then calls closeAll again.
            editor.closeAll();
            editor.deleteFile(TestPaths.getSaveDir() + assemblyBaseName);
        }
    }

    /**
     ******************************************************************************************************************************* 
     * Deletes in a sample near the start of the alignment.
     ******************************************************************************************************************************* 
     */
    
    public void testSetStartOfAlignAfterDeletion()
    {
        // This test has no assertion: under JUnit 3 it fails only if one of these calls throws.
        reportError( strings[47] );
        editor.openProject( strings[82] );
        editor.openInEditor( strings[21] );
        
        editor.selectNode(strings[64] );
        editor.clickAt( 469 );
        editor.deleteFromSample();
    }

    /**
     *******************************************************************************************************************************
     * Inserts a consensus gap, checks the result and undoes it.
     *******************************************************************************************************************************
     */

    public void testInsertConsensusGapShiftLeft()
    {
        reportError( strings[18] );

        editor.openProject( strings[100] );
        editor.openInEditor( strings[25] );

        //insert gap in consensus
        editor.clickAt( 230 );
        editor.insertConsensusGap();

        // After a consensus gap is inserted at column 230, the project must match strings[27].
        // After the undo it must match strings[100] again.
        editor.compareWithSaved(strings[27]);
        editor.undo();

        editor.compareWithSaved(strings[100]);
    }

    public void testSplitContig()
    {
        reportError( strings[49] );
        editor.openProject(strings[82]);

        //add sample alignments to the contig
        final int sampleCoord1 = 500;
        // These local contigName and sampleName hide the fields of the same name. Each of the four
        // columns is added as a one-column alignment of strings[54] to strings[21].
        final int sampleCoord2 = 700;
        final int sampleCoord3 = 850;
        final int sampleCoord4 = 350;
        final String contigName = strings[21];
        final String sampleName = strings[54];

        editor.addAlignment(sampleName, contigName, sampleCoord1, sampleCoord1);
        editor.addAlignment(sampleName, contigName, sampleCoord2, sampleCoord2);
        editor.addAlignment(sampleName, contigName, sampleCoord3, sampleCoord3);
        editor.addAlignment(sampleName, contigName, sampleCoord4, sampleCoord4);

        //split contig
        final int splitCoord = 600;
        editor.splitContig(contigName, splitCoord);

        //check sample alignment to split pieces
        final int firstExpected = 2;  //first
        // These are the expected sample counts of the two pieces, as read by getSampleCount.
        final int secondExpected = 5;  //second
        final String contig1Name = strings[24];  //first
        final String contig2Name = strings[88];  //second

        Sequence2 ctg1 = (Sequence2) editor.getSequence(contig1Name);
        Assert.assertEquals(strings[67], firstExpected, ctg1.getSampleCount());
        Sequence2 ctg2 = (Sequence2) editor.getSequence(contig2Name);
        Assert.assertEquals(strings[71], secondExpected, ctg2.getSampleCount());

        //check the alignments in both pieces
        editor.verifyAlignmentAt(contig1Name, sampleName, sampleCoord1, sampleCoord1);
        editor.verifyAlignmentAt(contig1Name, sampleName, sampleCoord4, sampleCoord4);

        // Columns 500 and 350 keep their coordinates in the first piece. In the second piece each
        // coordinate is shifted down by 401: 500 - 401 = 99, 700 - 401 = 299 and 850 - 401 = 449.
        final int delta = 401;
        editor.verifyAlignmentAt(contig2Name, sampleName, sampleCoord1 - delta, sampleCoord1 - delta);
        editor.verifyAlignmentAt(contig2Name, sampleName, sampleCoord2 - delta, sampleCoord2 - delta);
        editor.verifyAlignmentAt(contig2Name, sampleName, sampleCoord3 - delta, sampleCoord3 - delta);

        // The sample must have two alignments in the first piece and three in the second.
        editor.verifyAlignmentCount(contig1Name, sampleName, 2);
        editor.verifyAlignmentCount(contig2Name, sampleName, 3);
    }


    public void testSplitContigUniqueNames()
    {
        reportError(strings[37]);

        editor.openProject(strings[82]);

        final String newName1 = strings[72];
        // rename is called with strings[24] and strings[88], the piece names testSplitContig
        // reads, before the split. This test then looks for the pieces under strings[65] and
        // strings[89], with the same counts 2 and 5.
        editor.rename(newName1, strings[24]);

        editor.rename(strings[13], strings[88]);

        editor.splitContig(strings[21], 600);


        //check for changes
        final int firstExpected = 2;  //first
        final int secondExpected = 5;  //second
        final String contig1Name = strings[65];  //first
        final String contig2Name = strings[89];  //second

        Sequence2 ctg1 = (Sequence2) editor.getSequence(contig1Name);
        Assert.assertEquals(strings[67], firstExpected, ctg1.getSampleCount());
        Sequence2 ctg2 = (Sequence2) editor.getSequence(contig2Name);
        Assert.assertEquals(strings[71], secondExpected, ctg2.getSampleCount());
    }


    ////////////////////////////////////////////////////////// Obfuscation Helpers ///////////////////////////////////////////////////////////

    private static char[] toPaddedChars( String src )
    {
        // toCharArray gives a new array, which the caller then changes in place. A
        // single-character input has its only char XORed with 120; longer input is returned
        // unchanged.
        final char[] buf = src.toCharArray();
        if( buf.length < 2 )
        {
            buf[0] ^= 120;
        }
        return buf;
    }

    private static String deobfuscateString( int mask, char[] data )
    {
        final int      dataLen = data.length;
        // The key cycles through seven values by j % 7, and each char is XORed with mask ^ key.
        // Example: j = 9 gives 9 % 7 = 2, so key is 4 and the char is XORed with mask ^ 4.
        for( int j = 0; j < dataLen; j++ )
        {
            final int key;
            switch( j%7 )
            {
            case 0: key = 39;
                     break;
            case 1: key = 33;
                     break;
            case 2: key = 4;
                     break;
            case 3: key = 121;
                     break;
            case 4: key = 18;
                     break;
            case 5: key = 3;
                     break;
            default: key = 120;
                     break;
            }
            data[j] = (char)(data[j] ^ (mask ^ key));
        }
        // intern returns the pooled instance, so equal entries in the table are the same object.
        return new String( data ).intern();
    }
}
