/*
 * UI tests for moving contigs and samples between folders, the Unassembled folder and the trash,
 * all driven through one shared AppDriver. Each test opens a project, selects paths, folders and
 * items, runs menu or tool actions, and then checks through the item tree which folder holds a
 * sequence, logging a message when it differs. Most names come from the static strings table,
 * which the static initializer fills once; contigName and folderName are read from it.
 * moveContigToUnassembled and trashChildContig do the shared work: running an action, waiting, and
 * then selecting tree and view rows or shutting the application down. setUp fetches the driver and
 * tearDown closes everything through it, so no test may use the driver before setUp has run.
 */
package seq;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Assert;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;
import seq.commondialogs.ShortcutDialog;

/**
 * UI tests for moving contigs and samples between folders, the unassembled
 * folder and the trash.
 */
public class AlignmentViewTest extends BaseTestCase {

    /**
     * Set in setUp and used by every test and helper; it stays unset until setUp runs.
     */
    private AppDriver driver;
    protected void  setUp() {
        logOncePerClass(strings[112]);
        // The cast gives access to the AppDriver methods and throws ClassCastException if
        // getInstance returns some other type.
        driver = (AppDriver) AppDriver.getInstance();
    }

    protected void  tearDown() {
        // closeAll runs after each test so that windows and projects from one test do not carry
        // over into the next.
        driver.closeAll();
    }

    /*
     * Test for adding entries to a new SMI, editing and updating the 
     * changes.
     */
    public void  testSmiEntries() {
        // Each test starts by passing one entry of the strings table to reportError.
        reportError(strings[8]);

        // The constants only pick entries of the strings table by index, and the indices are
        // shared across tests: for example, index 117 is FOLDER_NAME here but UNASSEMBLED or
        // NAME_METHOD elsewhere.
        String PROTOCOL           = strings[40];
        String SMI_NAME           = strings[84];
        String FILE_NAME1         = strings[65];
        String FOLDER_NAME        = strings[117];
        String SAMPLE_NAME1       = strings[4];
        String SMI_NEW            = strings[50];
        String TEMPLATE_CLUSTER    = strings[92];
        String SAMPLE_TYPE        = strings[38];
        String SEQ_PROCESS        = strings[5];
        String PROCESS_BASS       = strings[58];
        String COLUMN1            = strings[35];
        String BASECALL           = strings[89];
        String SMI_DELETE         = strings[66];
        String DELETE_SAMPLE      = strings[49];

        driver.openProject(PROTOCOL);

        driver.selectItem(SMI_NAME);

        driver.refreshView();

        // The middle argument is null, so only the first and last menu strings are given.
        driver.runMenuItem(strings[116], (String)null, strings[51]);

        // Click the first sequence instance from the project
        driver.selectItem(FILE_NAME1);
     
        // The current zoom is saved so that the finally block can put it back after the test has
        // forced zoom 2.
        ConfigSettings cs = Application.getSequenceDoc();
        int zoom = cs.getZoom();
        // The try starts right after the zoom is saved, so the restore at the end runs even when a
        // driver call throws partway through.
        try {
            cs.setZoom(2);
       
        driver.selectFolder(FOLDER_NAME);
      
        // runMenuItem takes three strings; here the sample name comes first and the two SMI names
        // follow.
        driver.runMenuItem(SAMPLE_NAME1, SMI_NEW, TEMPLATE_CLUSTER);
        driver.selectItem(SAMPLE_TYPE);
        
        driver.clearSelection();
        
        driver.runMenuItem(SAMPLE_NAME1, COLUMN1, BASECALL);
        driver.typeText(SEQ_PROCESS);
        driver.selectItem(PROCESS_BASS);
        
        driver.selectFolder(SEQ_PROCESS);
        driver.runMenuItem(SAMPLE_NAME1, SEQ_PROCESS, strings[60]);
        
        driver.selectItem(PROCESS_BASS);
        // A null folder is passed to selectFolder before the delete menu item runs.
        driver.selectFolder((String)null);
        driver.runMenuItem(SAMPLE_NAME1, SMI_DELETE, DELETE_SAMPLE);
        
        // Delete SMI and Files
        driver.selectItem(PROCESS_BASS);
        // setOption(false) comes before the final menu item; in
        // testMoveCtgOfCtgsWithSampleToUnassembled, setOption(true) is followed by a
        // ShortcutDialog lookup instead.
        driver.setOption(false);
        // Only the first menu string is given here; the other two are null.
        driver.runMenuItem(strings[100], (String)null, (String)null);
        } finally {
        cs.setZoom(zoom);
        }
    }

    //-------------------------------------------------------------------------
    /*
     * Test for the folder of a contig in a manual folder.
     */
    public void  testManualFolderContigLocation() {

        reportError(strings[73]);
        String PROTOCOL              = strings[82];
        // Receives the folder that the item tree reports for the sequence found later in the test.
        Sequence2   parentFolder;

        driver.openProject(PROTOCOL);
        // The mode is read once and then decides whether a failed check ends the test early.
        boolean isNotInteractive  = this.isNotInteractive();

        // folderName and contigName are static fields taken from entries 23 and 32 of the strings
        // table.
        driver.selectPath(folderName);
        driver.refreshView();

        // Expand folder tree
        driver.expandTree();

        driver.selectFolder(contigName);
        driver.selectPath(contigName);
        driver.expandAll();
        
        // Looks up the sequence named folderName and expects the tree to place it in a folder
        // named contigName.
        Sequence    sequence = driver.findSequence(folderName);

        parentFolder = driver.getItemTree().getFolderOf(sequence);

        // verify parentFolder
        if(parentFolder     == null ||
           !contigName.equals(parentFolder.getName())) {
            // Concatenating parentFolder prints "null" when no folder was found; in
            // non-interactive mode the test returns before logInfo, while in interactive mode it
            // goes on to logInfo.
            driver.logMessage(strings[94] + parentFolder);
        if(isNotInteractive) return;
        }

        driver.logInfo(strings[64]);
    }

    /*
     * Test for adding a temp contig  from sequencepanel to a child Contig in
     * Manual folder.
     */
    public void  testAddToContigInManualFolder() {

        // ASSEMBLY_NAME1 is used only as the reportError message.
        String ASSEMBLY_NAME1        = strings[111];
        String ANOTHER_ASSEMBLY_NAME = strings[12];
        String PROTOCOL              = strings[82];
        // NAME_METHOD uses the same index (117) as the Unassembled folder name in other tests.
        String NAME_METHOD           = strings[117];

        boolean isNotInteractive      = this.isNotInteractive();
        Sequence2   parentFolder;

        reportError(ASSEMBLY_NAME1);

        // Open project
        driver.openProject(PROTOCOL);

        driver.selectPath(folderName);

        driver.selectFolder(contigName);

         driver.enterName(ANOTHER_ASSEMBLY_NAME);

         // Saves the project.
         driver.save();
       
         driver.setChecked    (contigName, true);
         driver.setChecked    (NAME_METHOD,  true);
         driver                .enterName(ANOTHER_ASSEMBLY_NAME);

         driver.selectFolder(folderName);
         // Row 0 of the view is selected after switching to folderName and before the folder
         // lookup.
         driver.selectRow(0);

         // Same check as in testManualFolderContigLocation: the sequence named folderName must sit
         // in a folder named contigName.
         Sequence    sequence = driver.findSequence(folderName);

         parentFolder = driver.getItemTree().getFolderOf(sequence);

         // verify parentFolder
         if(parentFolder     == null ||
            !contigName.equals(parentFolder.getName())) {
            driver.logMessage(strings[94] + parentFolder);
         if(isNotInteractive) return;
         }

         driver.logInfo(strings[64]);
    }

    /*
     * Test for adding a temp contig  from Manual folder to a child Contig in
     * Manual folder.
     */
    public void  testAddFromManualFolderToContigInManualFolder() {

        String ASSEMBLY_NAME1        = strings[26];
        String ANOTHER_ASSEMBLY_NAME = strings[12];
        String PROTOCOL              = strings[82];

        Sequence2   parentFolder;

        reportError(strings[78]);

        driver.openProject(PROTOCOL);

        driver.selectPath(folderName);

        driver.selectFolder(contigName);

        driver.typeText( ASSEMBLY_NAME1);
        // Unlike the other tests, the interactive mode is read here, after typeText has run.
        boolean isNotInteractive = this.isNotInteractive();
        
        driver.setChecked    (contigName, true);
        driver.setChecked    (ASSEMBLY_NAME1,  true);
        driver                .enterName(ANOTHER_ASSEMBLY_NAME);
        // Copies ASSEMBLY_NAME1 under the name ANOTHER_ASSEMBLY_NAME, with folderName as the
        // second argument.
        driver.copyItems    (ANOTHER_ASSEMBLY_NAME,
                             folderName,
                             ASSEMBLY_NAME1);
        driver                .enterName(ANOTHER_ASSEMBLY_NAME);
        
         driver.selectFolder(folderName);
         // First check: the copy, found by its new name, must sit in a folder named folderName; a
         // mismatch is only logged and does not end the test.
         Sequence                   sequence = driver.findSequence(
                                                        ANOTHER_ASSEMBLY_NAME);
         parentFolder =
                    driver.getItemTree().getFolderOf(    sequence);
         if(!parentFolder.getName().equals(folderName)) {
             driver.logMessage(strings[113] + parentFolder);
         }

         // Second check: the same contig/folder rule as the other manual-folder tests, with the
         // early return in non-interactive mode.
         sequence = driver.findSequence(folderName);

         parentFolder = driver.getItemTree().getFolderOf(sequence);

         // verify parentFolder
         if(parentFolder     == null ||
            !contigName.equals(parentFolder.getName())) {
            driver.logMessage(strings[94] + parentFolder);
         if(isNotInteractive) return;
         }

         driver.logInfo(strings[64]);
    }

    /*
     * Test for moving samples to the unassembled folder from the contig view.
     */

    public void  testMoveSamplesFromContigView() {
        
        reportError(strings[0]);

        String CONT1 = strings[23];
        String UNASSEMBLED = strings[117];
        String FOLDERVIEW = strings[82];

        // The three values fill the helper's parameters by position, so the helper receives
        // pathRow 8, viewRow 2 and viewMode 0.
        int    pathRow1             = 8;
        int        pathRow2            = 2;
        int        viewRow             = 0;
        driver.openProject(FOLDERVIEW);

        // The contig is opened with selectContig and then selected as an item before the pane
        // width is set.
        driver.selectContig(CONT1);
        driver.selectItem(CONT1);

        // Set the right pane.
        driver.setWidth(700);
        // The 500 ms pause after the resize comes before the move starts.
        driver.pause(500);

        // UNASSEMBLED is passed as the helper's contigName parameter, the name looked up and set
        // as the action's current item.
        moveContigToUnassembled(UNASSEMBLED, pathRow1, pathRow2, viewRow);
    }

    /*
     * Test for moving child contigs to the folder 'Unassembled' from the
     * contig view.
     */
    public void  testMoveChildContigToUnassembledFromContigView() {
        
        reportError(strings[70]);

        String CONT1         = strings[22];
        String CONT1A        = strings[45];
        String CONT2         = strings[61];
        String CONT2B        = strings[93];
        String UNASSEMBLED   = strings[117];
        String FOLDERVIEW    = strings[82];

        // The row values shift between the three moves: the first uses path row 7 and view row 6,
        // the second 5 and 8 (after -2 and +2), and the third 4 and 10 (after -1 and +2).
        int    pathRow       = 7;
        int    viewRow       = 6;
        int    viewMode      = 0;
        driver.openProject(FOLDERVIEW);
        
        // CONT2 is only opened as a contig; the three moves select CONT1, CONT1A and CONT2B in
        // turn.
        driver.selectContig        (CONT2);
        
        driver.selectItem   (CONT1);

        moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);

        pathRow-=2;
        viewRow+=2;

        driver.selectItem   (CONT1A);

        moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);

        viewRow+=2;
        pathRow-=1;
        driver.selectItem   (CONT2B);

        moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);
    }

    /*
     * Test for moving a parent contig to the folder 'Unassembled' from the
     * contig view.
     */
    public void  testMoveParentContigToUnassembledFromContigView() {
        
        reportError(strings[43]);

        String CONT2         = strings[61];
        String UNASSEMBLED   = strings[117];
        String FOLDERVIEW    = strings[82];

        // Path row 4, view row 10 and view mode 0 are also used by the project-view and base-view
        // variants, which differ only in how CONT2 is selected.
        int    pathRow       = 4;
        int    viewRow       = 10;
        int    viewMode      = 0;
        driver.openProject(FOLDERVIEW);

        driver.selectContig(CONT2);
        driver.selectItem(CONT2);

        // Set the right pane.
        driver.setWidth(900);
        driver.pause(500);

        moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);
    }

    /*
     * Test for moving a parent contig to the folder 'Unassembled' from the
     * project view.
     */
    public void  testMoveParentContigToUnassembledFromProjectView() {
        
        reportError(strings[68]);

        String CONT2         = strings[61];
        String UNASSEMBLED   = strings[117];
        String FOLDERVIEW    = strings[82];

        int    pathRow       = 4;
        int    viewRow       = 10;
        int    viewMode      = 0;

        driver.openProject(FOLDERVIEW);

        // Unlike the contig-view variant, no selectContig or width change comes before the item is
        // selected.
        driver.selectItem(CONT2);

        moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);
    }

    /*
     * Test for moving a parent contig to the folder 'Unassembled' from the
     * base view.
     */
    public void   testMoveParentContigToUnassembledFromBaseView() {
        
    reportError(strings[21]);
    String CONT2         = strings[61];
    String UNASSEMBLED   = strings[117];
    String FOLDERVIEW    = strings[82];

    int    pathRow       = 4;
    int    viewRow       = 10;
    int    viewMode      = 0;

    driver.openProject(FOLDERVIEW);
    // The contig is selected through selectBaseItem instead of selectItem.
    driver.selectBaseItem(CONT2);
    moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);

    }

    /*
     * Test for moving a contig of contigs with a sample to the folder
     * 'Unassembled'.
     */
    public void   testMoveCtgOfCtgsWithSampleToUnassembled() {

        reportError(strings[15]);
        String CONT1         = strings[22];
        String CONT2         = strings[61];
        String CONT1A        = strings[45];
        String CONT1C        = strings[2];
        String FOLDER1       = strings[107];
        String FOLDER2       = strings[117];
        // This UNASSEMBLED entry (106) is only passed to clearSelection2; the folder handed to the
        // helper is FOLDER2 (117).
        String UNASSEMBLED   = strings[106];
        String ASSEMBLE      = strings[39];
        String DOUBLE        = strings[93];
        String FOLDERVIEW    = strings[82];
        int    pathRow       = 4;
        int    viewRow       = 11;
        int    viewMode      = 0;
        driver.openProject(FOLDERVIEW);

        driver.selectPath      (CONT1);

        driver.setOption   (true);

        // setOption(true) is expected to bring up a ShortcutDialog window, whose ASSEMBLE button
        // is then pressed.
        Window dialog = driver.findWindow(ShortcutDialog.class);
        driver.pressButton(dialog, ASSEMBLE);
        
        driver.pause            (500);
        driver.selectPath    (CONT2);
        driver.refreshView    ();        
        // Four names are selected together before clearSelection2 and the switch to FOLDER1.
        driver.selectItems        (new String[]{CONT1, CONT1A,
                                            DOUBLE, CONT1C});
        
        driver.clearSelection2(UNASSEMBLED);
        driver.pause(500);
        driver.selectPath(FOLDER1);

        // This test uses view row 11, one more than the other parent-contig moves.
        moveContigToUnassembled(FOLDER2, pathRow, viewRow, viewMode);
        }

    /*
     * Test for moving a contig of contigs in a manual folder to the
     * folder 'Unassembled'.
     */
    public void  testMoveManualFolderCtgOfCtgsToUnassembled() {

        reportError(strings[27]);
        final String FOLDERVIEW     = strings[82];
        final String ASSEMBLED      = strings[61];
        final String UNASSEMBLED    = strings[117];
        int    pathRow           = 4;
        int    viewRow           = 10;
        int    viewMode          = 0;

        driver.openProject(FOLDERVIEW);
        driver.selectPath(ASSEMBLED);
        // Folder and path both use the static contigName, after ASSEMBLED has been selected as a
        // path.
        driver.selectFolder(contigName);
        driver.selectPath(contigName);
        
        moveContigToUnassembled(UNASSEMBLED, pathRow, viewRow, viewMode);
    }

    /**
     * Moves a selected contig to the Unassembled folder.
     * @param contigName name of the contig to assemble.
     * @param pathRow row index in the tree
     * @param viewRow row index in the sequence view
     * @param viewMode view-mode
     */
    private void  moveContigToUnassembled(String contigName,
                               final int   pathRow,
                               final int   viewRow,
                               int   viewMode) {

        // The contigName parameter hides the static field of the same name inside this method.
        boolean isNotInteractive = this.isNotInteractive();
        // The same 2000 ms value is the collectItems timeout and the pause after the action.
        int               timeout        = 2000;
        Vector              events    = new Vector();

        // events is handed to collectItems before the action runs; the loop below reads only what
        // is in it afterwards.
        driver.collectItems(timeout, null, events);

        SequenceMenuAction  action     = SequenceMenuAction.getInstance();
        Sequence2           assembly   = null;

        // With a null contigName the lookup is skipped, assembly stays null and the selected-item
        // branch below runs.
        if(contigName != null) {
            Sequence    object = driver.findSequence(contigName);
            // If the lookup fails in non-interactive mode, break check skips the type message; in
            // interactive mode a null object also fails instanceof, so both messages are logged.
            check: {
                if(object == null) {
                    driver.logMessage(strings[109] + contigName);
                    if(isNotInteractive) {
                        break check;
                    }
                }

                if(!(object instanceof Sequence2)) {
                    driver.logMessage(strings[33] +
                                                      contigName +
                                                      strings[105]);
                }
            }

            // Casting null leaves assembly null; an object that is not a Sequence2 throws
            // ClassCastException here, after its message was logged.
            assembly = (Sequence2) object;
        }

        // The current item is set before either branch runs the action, and it may be null.
        action.setCurrentItem(assembly);

        // With no assembly, performSelected is called with a null event, and interactive mode also
        // runs the action through the driver; with an assembly, only the driver runs it.
        if(assembly == null) {
            action.performSelected((ActionEvent) null);
            if(!isNotInteractive) {
                driver.runAction(action, null, strings[118]);
            }
        } else {
            driver.runAction(action, null, strings[118]);
        }

        // waitIdle is followed by a further pause of timeout ms before the events are read.
        driver.waitIdle();
        driver.pause(timeout);

        String              name;

        for(Iterator it = events.iterator(); it.hasNext();) {
            name    = it.next().toString();
            // In interactive mode the first event ends the method before any row is selected; in
            // non-interactive mode every event is scanned and names that contain entry 24 are
            // logged.
            if(!isNotInteractive) return;
            if(name.contains(strings[24])) {
                driver.logMessage(strings[29]  + name);
            }
            if(!isNotInteractive) {
                driver.selectPathRow    (pathRow);
                driver.selectRow    (viewRow);
                driver.setViewMode    (viewMode);
                return;
            }
        }

        // Reached when the loop ends without returning, so in non-interactive mode or when no
        // events were collected; the path row, view row and view mode are set in that order.
        driver.selectPathRow    (pathRow);
        driver.selectRow    (viewRow);
        driver.setViewMode    (viewMode);
    }

    /*
     * Test for moving a double selection to the unassembled group,
     * repeated over several runs.
     */
    public void  testMoveDoubleSelectionToUnassembled() {
        reportError(strings[85]);
        boolean isNotInteractive = this.isNotInteractive();
        int i;
        // Non-interactive runs repeat four times; interactive runs stop after the first pass
        // because of the break at the end.
        final int NUMBER_RUNS  = 4;
        final String   PROTOCOL     = strings[82];
        final String   ASSEMBLED    = strings[23];
        final String   UNASSEMBLED  = strings[61];
        final String   DELETE       = strings[45];
        final String   ASSEMBLY     = strings[32];
        // reset is called once before the loop, not once per run.
        TestPaths.reset();
        for(i=0; i < NUMBER_RUNS;i++) {

            // Open the project
            driver.openProject(PROTOCOL);

            driver.selectPath        (ASSEMBLED);
            driver.selectFolder        (ASSEMBLY);

            driver.setChecked           (ASSEMBLY, true);
            driver.setChecked           (ASSEMBLED, true);

            // An empty name array is selected before the ctrl-selection of one item.
            driver.selectNames        (new String[]{});

            driver.ctrlSelect        (ASSEMBLED);

            // The target is the item tree's default group name, not a string from the table; the
            // second move uses rows 6 and 6.
            moveContigToUnassembled(ItemTree.getDefaultGroupName(),
                          7,    // row in the tree
                          4,    // row in the sequence view
                          0);   // mode of the sequence view
            driver.selectPath        (UNASSEMBLED);
            driver.selectFolder        (ASSEMBLY);

            driver.setChecked           (ASSEMBLY,        true);
            driver.setChecked           (UNASSEMBLED,    true);
            driver.setChecked           (DELETE,        true);

            driver.selectNames        (new String[]{});

            driver.ctrlSelect        (DELETE);

            moveContigToUnassembled(ItemTree.getDefaultGroupName(),
                          6,
                          6,
                          0);
            // Each run closes everything so that the next run reopens the project; tearDown then
            // calls closeAll again.
            driver.closeAll();

            // A report is written once per run, after the project is closed.
            writeReport(driver, strings[19]);
            if(!isNotInteractive) break;
        }
    }

    /**
     * Tests moving a contig to the unassembled folder in the switched view.
     */
    public void testTrashRefSeqCopiesOnMoveToUnassemble() {
        reportError(strings[108]);
        String ASSEMBLED    = strings[22];
        String UNASSEMBLED  = strings[117];
        String PROTOCOL     = strings[62];

        // Init assembly.
        driver.openProject(PROTOCOL);
        driver.expandTree    ();
        // The view is switched before the move, which then uses view mode 1 and view row 13.
        driver.switchView       ();

        // Run test
        driver.selectPath        (ASSEMBLED);
        moveContigToUnassembled    (UNASSEMBLED, 2, 13, 1);
    }

    /**
     * Tests if the contig is still a reference after a sample was moved to
     * the unassembled folder.
     */
    public void testRemoveNonRefSeqFromAlignment() {

        reportError(strings[55]);

        String ASSEMBLED    = strings[22];
        String UNASSEMBLED  = strings[117];
        String PROTOCOL     = strings[62];
        String SAMPLE       = strings[104];
        Sequence2           contig;

        driver.openProject(PROTOCOL);
        driver.expandTree    ();
        driver.switchView       ();
        // SAMPLE is entered as a name and the helper moves UNASSEMBLED, so the contig itself is
        // never selected as a path.
        driver.enterName      (SAMPLE);

        // Run test
        moveContigToUnassembled(UNASSEMBLED, 3, 2, 0);

        // The contig is looked up again after the move and cast to Sequence2 so its reference flag
        // can be read.
        contig = (Sequence2)driver.findSequence(ASSEMBLED);
        // Fails with message entry 57 if the contig is no longer a reference.
        Assert.assertTrue(strings[57], contig.isReference());
    }

    public void  testImplicitDoubleSelectionMoveToTrash() {

        reportError(strings[44]);

        final String FOLDER                 = strings[107];
        final String ASSEMBLY               = strings[32];
        final String PROTOCOL               = strings[41];

        String      filePath;
        String      name;

        driver.openProject(PROTOCOL);

        driver.typeText(ASSEMBLY);
        // The null second argument means no folder is given for this copy.
        driver.copyItems(FOLDER,
                         null,
                 ASSEMBLY);

        driver.setChecked       (ASSEMBLY,           true);
        driver.setChecked       (FOLDER,           true);
        driver.setChecked       (strings[65],
                                 true);

        // Four rounds trash a child, switch to view mode 1, copy FOLDER into the default folder
        // and return to mode 0; the parents alternate ASSEMBLY, FOLDER, FOLDER, ASSEMBLY and the
        // children entry 96 twice, then entry 65 twice.
        trashChildContig(ASSEMBLY, new String[]{strings[96]});
        driver.setViewMode(1);

        driver.copyItems(FOLDER,
                 ItemTree.getDefaultFolderName(),
                 ASSEMBLY);
        driver.setViewMode(0);

        trashChildContig(FOLDER, new String[]{strings[96]});
        driver.setViewMode(1);

        driver.copyItems(FOLDER,
                 ItemTree.getDefaultFolderName(),
                 ASSEMBLY);
        driver.setViewMode(0);

        trashChildContig(FOLDER, new String[]{strings[65]});
        driver.setViewMode(1);

        driver.copyItems(FOLDER,
                 ItemTree.getDefaultFolderName(),
                 ASSEMBLY);
        driver.setViewMode(0);

        trashChildContig(ASSEMBLY, new String[]{strings[65]});
        driver.setViewMode(1);

        driver.copyItems(FOLDER,
                 ItemTree.getDefaultFolderName(),
                 ASSEMBLY);
        driver.setViewMode(0);

        // Here the third argument is null, unlike the earlier copies.
        driver.copyItems(FOLDER,
                 ASSEMBLY,
                 null);

        driver.setChecked       (FOLDER,          true);

        final String FILE                   = strings[75];
        // The directory and file name are joined by plain concatenation, and the default extension
        // is added only to name.
        filePath    = TestPaths.outputDir() + FILE;
        name        = FILE + FileNames.getDefaultExtension();

        // The finally block closes everything and removes filePath even if moveFile throws.
        try {
            driver.moveFile    (filePath, name);
        } finally {
        driver.closeAll              ();
        driver.removeItem(filePath);
        }
    }

    public void  testTrashChildContigAndSamples() {

        reportError(strings[75]);

        final String FOLDER                 = strings[107];
        final String PROTOCOL               = strings[41];

        String      filePath;
        String      name;

        driver.openProject(PROTOCOL);

        // Only FOLDER is checked up front; each call below checks its own parent first.
        driver                .setChecked        (FOLDER, true);

        // Fourteen calls each trash three named children under one parent, and every call ends by
        // shutting the application down.
        trashChildContig(strings[65],
                 new String[]{strings[96], strings[1], strings[6]});
        trashChildContig(strings[84],
                 new String[]{strings[110], strings[91], strings[25]});
        trashChildContig(strings[38],
                 new String[]{strings[97], strings[18], strings[101]});
        trashChildContig(strings[53],
                 new String[]{strings[102], strings[17], strings[47]});
        trashChildContig(strings[58],
                 new String[]{strings[14], strings[77], strings[20]});
        trashChildContig(strings[16],
                 new String[]{strings[54], strings[9], strings[80]});
        trashChildContig(strings[34],
                 new String[]{strings[72], strings[74], strings[115]});
        trashChildContig(strings[3],
                 new String[]{strings[52], strings[81], strings[99]});
        trashChildContig(strings[36],
                 new String[]{strings[88], strings[7], strings[10]});
        trashChildContig(strings[87],
                 new String[]{strings[37], strings[71], strings[56]});
        trashChildContig(strings[30],
                 new String[]{strings[90], strings[79], strings[86]});
        trashChildContig(strings[42],
                 new String[]{strings[103], strings[59], strings[98]});
        trashChildContig(strings[63],
                 new String[]{strings[11], strings[69], strings[46]});
        trashChildContig(strings[114],
                 new String[]{strings[28], strings[76], strings[48]});

        final String FILE                   = strings[75];
        filePath    = TestPaths.outputDir() + FILE;
        name        = FILE + FileNames.getDefaultExtension();

        try {
            driver.moveFile    (filePath, name);
        } finally {
        driver.closeAll        ();
        driver.removeItem(filePath);
        }
    }

    /**
     * Checks and selects the parent, picks a wait time, runs the tool action and pauses. In
     * interactive mode, hasItem on the first name alone sets the wait to 1 if found or 0 if not;
     * in other modes every name is queried but the wait stays 1500, and an empty array also leaves
     * it at 1500. Each call ends by shutting down the AlignIRApp instance.
     */
    private void  trashChildContig(
        String parentName,
        String[]    sequenceNames) {

        driver.setChecked(parentName, true);
        // isInteractive is read here, whereas the other helper reads isNotInteractive.
        boolean      running   = this.isInteractive();
        int         timeout     = 1500;

        driver.selectPath(parentName);
        // When running, the first name decides the timeout
        for(String seqName : sequenceNames) {
            boolean found = driver.hasItem(seqName);
            if(running) {
                timeout = found ? 1 : 0;
                break;
            }
        }

        Vector      events    = new Vector();
        driver.collectItems(timeout, null, events);
        // The action comes from the ToolItemProvider23 singleton, and collectItems is given the
        // chosen timeout just before it runs.
        driver.runAction(ToolItemProvider23.getInstance(),
                null, strings[67]);
        driver.pause(timeout);

        // Every call ends with this shutdown, so later steps in the calling test run after it.
        AlignIRApp.getInstance().shutdown();
    }

    /**
     * Filled once by the static initializer below; the tests read it only by index.
     */
    @SuppressWarnings("all")
    private static final String[] strings;
    /**
     * Both fields are set at the end of the static initializer from entries 32 and 23.
     */
    @SuppressWarnings("all")
    private static String contigName, folderName;
    static {
      // 119 slots cover index 118, the highest one the tests read.
      String[] decoded = new String[119];
      int i = 0;
      String val = "";
      int len = "".length();
      // The first block's first segment is 29 characters long; each later segment's length is read
      // from the character just before it.
      char ch = 29;
      int si = -1;
      // The first block is decoded with key 70, the second with key 38
      if (len > 0) outer:
      for (;;) {
        // First pass: with si at -1 the first segment spans positions 0 to 28, si then moves to
        // 29, the length character there is read, and the next segment starts at 30.
        int key = 70;
        si++;
        String part = val.substring(si, si + ch);
        boolean second = false;
        for (;;) {
          decoded[i++] = decodeChars(key, toCharsXor(part));
          if ((si += ch) < len) {
            ch = val.charAt(si);
            if (!second) {
              continue outer;
            }
          } else if (second) {
            break outer;
          } else {
            // Once the first block is used up, val, len, the first segment length (19) and si are
            // reloaded for the second block, whose segments are read with key 38.
            val = "";
            len = "".length();
            ch = 19;
            si = -1;
          }
          key = 38;
          si++;
          part = val.substring(si, si + ch);
          second = true;
        }
      }
      // Any slot the loop did not fill stays null.
      strings = decoded;
      contigName = strings[32];
      folderName = strings[23];
    }

    @SuppressWarnings("all")
    private static char[] toCharsXor(String text) {
        // Only arrays shorter than two characters are changed: their single character is XORed
        // with 109, and longer arrays are returned as they are.
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
          chars[0] ^= 109;
        }
        return chars;
    }

    @SuppressWarnings("all")
    private static String decodeChars(int key, char[] chars) {
        int len = chars.length;
        // newChars is the same array as chars, so the caller's array is changed in place.
        char[] newChars = chars;
        int i = 0;
        while (len>i) {
          // Each character is XORed with the key and a constant chosen by i % 7; for example, i =
          // 8 gives 8 % 7 = 1, so the constant is 43.
          switch(i%7) {
             case 0: newChars[i] = (char)(newChars[i]^51^key);break;
             case 1: newChars[i] = (char)(newChars[i]^43^key);break;
             case 2: newChars[i] = (char)(newChars[i]^10^key);break;
             case 3: newChars[i] = (char)(newChars[i]^87^key);break;
             case 4: newChars[i] = (char)(newChars[i]^28^key);break;
             case 5: newChars[i] = (char)(newChars[i]^105^key);break;
              default: newChars[i] = (char)(newChars[i]^109^key);break;
          }
          i++;
        }
        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(newChars).intern();
    }
}
