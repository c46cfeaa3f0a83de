/*
 * Drives the application through scripted user steps such as opening projects and views, selecting
 * nodes or base ranges, and editing bases, then checks which Swing actions are enabled or disabled
 * afterwards. setUp fetches the shared AppDriver, each test works through it, and tearDown closes
 * everything it opened. Expected states go to checkActions as one array of actions that must be
 * enabled and one of actions that must be disabled; either array may be null. Mismatches are sent
 * to the driver's reportFailure, and only the first test asserts directly. Every literal string
 * comes from the TEXTS table, which the static initializer builds once with toChars and decode.
 */
package seq;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.Action;

import junit.framework.Assert;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;

/**
 * Each test method starts from the application state that setUp obtains and leaves cleanup to
 * tearDown, so a test can stop midway without closing its own windows.
 */
public class AppActionTest extends BaseTestCase {
/**
 * Driver shared by all tests; it opens projects and views, changes selections, edits, and receives
 * failure reports.
 */
private AppDriver app;
/**
 * Indexed lookup of every scenario message, project or item name and failure suffix the tests use;
 * filled by the static initializer.
 */
private static final String[] TEXTS;

// the texts are stored encoded in chunks and decoded once when the class loads
static {
    // Fixed capacity of 54; index advances once per decoded chunk, so the packed data must hold no
    // more than 54 chunks.
    String[] decoded = new String[54];
    int index = 0;
    // The first of two packed sources; each is a run of chunks, and every chunk after the first is
    // preceded by one char whose numeric value is that chunk's length.
    String packed = "";
    int packedLength = ""
            .length();
    // The first chunk has no length char in front of it, so its length is fixed here at 18.
    char chunkLength = '\u0012';
    int position = -1;
    // The guard skips all work when the first source has no chars; otherwise the labelled loop
    // runs until the second source is used up.
    if (packedLength > 0) outer: while (true) {
        // Chunks of the first source are decoded with key 91 and chunks of the second with key 92;
        // continue outer resets the key to 91 for the next chunk of the first source.
        int key = 91;
        // Starting from -1, the first increment gives position 0. Later increments step past the
        // length char. If the first chunk spans 0..17, position becomes 18 after it, the char at
        // 18 gives the next length n, and the next chunk spans 19 to 18+n.
        position++;
        String chunk = packed.substring(position, position + chunkLength);
        int state = -1;
        while (true) {
            // state -1 marks a chunk from the first source and state 0 a chunk from the second;
            // both store the decoded text at the next free slot.
            String text = decode(key, toChars(chunk));
            switch (state) {
                case 0:
                    decoded[index++] = text;
                    // Once the first source's chunks have reached its end, the default branch
                    // below switches to the second source.
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(position);
                        break;
                    }
                    // End of the second source finishes the whole table.
                    break outer;
                default:
                    decoded[index++] = text;
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(position);
                        continue outer;
                    }
                    // Switches to the second source. The first chunk there again has a fixed
                    // length, 25, and position restarts at -1 so the increment below lands on 0.
                    packed = "";
                    packedLength = ""
                            .length();
                    chunkLength = '\u0019';
                    position = -1;
                    break;
            }
            // Reached either after a length char in the second source or right after the switch;
            // the next chunk is read with key 92 and handled in state 0.
            key = 92;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            state = 0;
        }
    }
    // Assigned once, so the final field holds every string stored during the two passes.
    TEXTS = decoded;
}

/**
 * Runs before every test. The driver is a single shared instance, so state left by an earlier test
 * is visible unless tearDown has closed it.
 */
protected void setUp() {
    logOncePerClass(TEXTS[24]);
    // getInstance is cast to AppDriver because the test calls driver-only methods such as
    // openProject and reportFailure.
    this.app = (AppDriver) AppDriver.getInstance();
}

/**
 * Closes every open project and view after each test, including one that failed, so the next test
 * starts with nothing open.
 */
protected void tearDown() {
    this.app.closeAll();
}

/**
 * Runs with nothing opened by the test itself, checking the state of a fresh application.
 */
public void testAaaInitialActivation() {
    String scenario = TEXTS[51];
    reportError(scenario);

    // JUnit's three-argument assertEquals treats the middle value as expected, so this checks that
    // the project's state compares equal to 4.
    Assert.assertEquals(TEXTS[22], AlignIRApp.getCurrentProject().getState(), 4);
    Assert.assertTrue(TEXTS[5], AlignIRApp.getInstance().isInitialized());

    // Only one action is required to be enabled here; the long list that follows must all be
    // disabled.
    Action[] trueActions = {
            ExportAction4.getInstance()
    };
    Action[] falseActions = {
            AlignmentExporter4.getInstance(),
            FileImportAction.getInstance(),
            PreviewAction.getInstance(),
            SelectRangeStatusAction.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            HelpAction8.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(),
            GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            AlignRunAction2.getInstance(),
            WarningCheck.getInstance(),
            ItemCountAction.getInstance(),
            FileExportTask.getInstance(),
            SaveAllAction.getInstance(),
            ExecuteTaskAction.getInstance()
    };
    // Because trueActions is non-null, the plugin actions from ExecutablePathProvider are also
    // required to be enabled.
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Edits bases in a contig view, then checks the same enabled set before and after an undo and redo
 * pair.
 */
public void testActiveActionsAfterUndo() {
    String scenario = TEXTS[16];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openContigView(TEXTS[35]);
    this.app.selectChild(TEXTS[34]);
    // The edit is what enables the undo-related and edit-commit actions checked next.
    this.app.editBases(12);

    Action[] trueActions = {
            DefaultSettings.getInstance(),
            CommitEditAction.getInstance(),
            AlignAction.getInstance(),
            StepSelectionAction.getInstance(),
            ExitAction2.getInstance(),
            SequenceEditAction.getInstance(),
            AlignmentAction.getInstance()
    };

    // A null disabled list means only enabled states are checked; the suffix marks which phase of
    // the scenario failed.
    checkActions(scenario + TEXTS[30], trueActions, null);

    // Undo followed by redo should bring back the state after the edit, so the enabled set is
    // expected not to change.
    this.app.undo();
    this.app.redo();

    // the same actions stay enabled after undo and redo
    checkActions(scenario + TEXTS[1], trueActions, null);
}

/**
 * Expands a folder node and selects all its children before checking which align-related actions
 * become enabled.
 */
public void testAlignActionsWithUnassembled() {
    String scenario = TEXTS[8];
    reportError(scenario);

    this.app.openProject(TEXTS[4]);
    this.app.setExpanded(TEXTS[29], true);
    this.app.selectAllChildren();
    Action[] falseActions = {
            SaveAllAction.getInstance()
    };
    Action[] trueActions = {
            AlignmentStep.getInstance(),
            SequenceAlignAction.getInstance(),
            ViewCommand.getInstance()
    };

    String prefix = TEXTS[40];
    // Uses a separate message prefix rather than the scenario text reported above.
    checkActions(prefix, trueActions, falseActions);
}

/**
 * Walks the align-to-reference flow: selects a node and extends the selection to a child, invokes
 * the run action directly, then chooses a folder, contig and reference through the driver.
 */
public void testAlignToReferenceManualFolderAndContig() {
    String scenario = TEXTS[27];
    reportError(scenario);

    String contigName = TEXTS[47];
    String folderName = TEXTS[29];
    String refName = TEXTS[3];
    this.app.openProject(TEXTS[37]);
    this.app.selectNode(TEXTS[47]);
    this.app.extendSelection();
    this.app.selectChild(TEXTS[6]);
    // Passing a null event calls actionPerformed directly, so the action's own dialog-opening work
    // runs as if from a menu.
    RunAlignmentAction.getInstance().actionPerformed(null);
    // Supplies the aligner's input: a label, the folder and the reference name.
    this.app.runAligner(TEXTS[21], folderName, refName);
    this.app.selectNode(folderName);
    this.app.confirmSelection();
    this.app.selectNode(contigName);
    this.app.selectReference(refName);
    Action[] alignOnly = { AlignmentStep.getInstance() };
    // Only the alignment step is checked as enabled once the reference is chosen.
    checkActions(scenario, alignOnly, null);
}

/**
 * Edits 100 bases in a contig-of-contigs view, then selects a node and edits again, checking undo
 * and redo after each edit.
 */
public void testDelCtgStartEndForCtgsOfCtgs() {
    reportError(TEXTS[53]);

    Action[] undoRedoActions = { UndoAction.getInstance(), RedoAction.getInstance() };
    this.app.openProject(TEXTS[37]);
    this.app.openContigView(TEXTS[49]);
    this.app.editBases(100);
    // An empty disabled array behaves like null, since checkActionState loops over zero elements.
    checkActions(TEXTS[7], undoRedoActions, new Action[0]);
    this.app.selectNode(TEXTS[2]);
    this.app.editBases(100);
    checkActions(TEXTS[26], undoRedoActions, new Action[0]);
}

/**
 * Selects a one-base range and checks that two edit actions are enabled, then clicks the view's
 * canvas and checks that the same actions are now disabled.
 */
public void testDelSampStartEndWithContigSelection() {
    reportError(TEXTS[45]);

    this.app.openProject(TEXTS[37]);
    this.app.openContigView(TEXTS[47]);
    // Start and end are both 3, so the range covers a single position.
    this.app.selectRange(TEXTS[6], 3, 3);

    Action[] removeActions = {
            CommitEditAction.getInstance(),
            AlignAction.getInstance(),
    };
    checkActions(TEXTS[13], removeActions, null);

    // click into the middle of the view
    Component compo = (((AlignmentView2) this.app.getActiveView()).getCanvas());
    // Bounds are used only for their width and height to find the canvas centre.
    Rectangle rect = compo.getBounds();
    // Integer halves of the size; an 800 by 600 canvas is clicked at 400, 300.
    this.app.clickAt(rect.width / 2, rect.height / 2, compo);
    this.app.pause(500);
    // The 500 ms pause lets the click's selection change reach the actions before the lists are
    // swapped, which now expects removeActions disabled.
    checkActions(TEXTS[28], null, removeActions);
}

/**
 * Opens a feature view and expects the two export actions to be enabled in it.
 */
public void testFeatureViewExportActivation() {
    String scenario = TEXTS[19];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openFeatureView(TEXTS[35]);

    Action[] trueActions = {
            FileExportTask.getInstance(),
            ExportAction5.getInstance()
    };

    checkActions(scenario, trueActions, null);
}

/**
 * Selects a single sample and edits bases, expecting two actions enabled; then selects the
 * containing group and edits again, expecting the same two disabled.
 */
public void testMoveSequenceLeftRight() {
    String scenario = TEXTS[52];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openContigView(TEXTS[35]);
    // The project model is used to find the sample and group objects so they can be set as the
    // selection directly rather than clicked.
    ItemTree model = this.app.getProjectModel();
    Sequence sample = model.findItem(TEXTS[36]);
    // A raw Vector is passed because setSelection takes a Vector of selected items.
    Vector selection = new Vector<>();
    selection.add(sample);
    // The boolean argument is true in both calls, so both selection changes are made the same way.
    AlignIRApp.getProject().setSelection(selection, true);
    this.app.editBases(3);
    this.app.pause(1000);
    // The 1000 ms pause above gives the edit time to update action states before they are read.
    checkActions(scenario, new Action[]{ StepSelectionAction.getInstance(), ExitAction2.getInstance() }, null);

    Sequence2 contig = model.findGroup(TEXTS[35]);
    Vector contigSelection = new Vector<>();
    contigSelection.add(contig);
    AlignIRApp.getProject().setSelection(contigSelection, true);
    this.app.editBases(20);
    this.app.pause(1000);
    // Same two actions, now in the disabled slot, with nothing required to be enabled.
    checkActions(scenario, null, new Action[]{ StepSelectionAction.getInstance(), ExitAction2.getInstance() });
}

/**
 * Selects positions 179 to 180 first on the contig-of-contigs and then on a child contig; the two
 * actions are expected disabled in the first case and enabled in the second.
 */
public void testMoveGapForCtgOfCtgs() {
    String scenario = TEXTS[38];
    reportError(scenario);

    this.app.openProject(TEXTS[37]);
    this.app.openContigView(TEXTS[49]);
    this.app.selectRange(TEXTS[49], 179, 180);
    this.app.pause(1000);

    Action[] falseActions = { SecondaryAction.getInstance(), UnitInstance.getInstance() };
    // A null enabled list also skips the plugin check in checkActions.
    checkActions(scenario, null, falseActions);

    this.app.selectRange(TEXTS[35], 179, 180);
    this.app.pause(1000);
    Action[] trueActions = { SecondaryAction.getInstance(), UnitInstance.getInstance() };
    checkActions(scenario, trueActions, null);
}

/**
 * Runs the shared open-then-check helper with the save-file action as the action to trigger.
 */
public void testMultipleOpen() {
    String scenario = TEXTS[50];
    reportError(scenario);

    // runScenario does its own cleanup in a finally block, so the trailing calls there run even if
    // checkActions throws.
    runScenario(SaveFileAction.getInstance(), scenario);
}

/**
 * Opens a project and triggers the given action through the driver, then checks a long list of
 * actions that must be disabled while that action's UI is up.
 */
private void runScenario(AppAction action, String scenario) {
    this.app.openProject(TEXTS[20]);
    this.app.runAction(action, null, TEXTS[43]);

    // No enabled list is checked, so the plugin actions are not checked here either.
    Action[] trueActions = null;
    Action[] falseActions = { OpenFilesCommand.getInstance(),
            DirectoryImporter.getInstance(), SaveFileAction.getInstance(), ActiveViewAction.getInstance(),
            ScrollAction.getInstance(), HelpAction5.getInstance(), HelpAction6.getInstance(),
            OpenHelpAction.getInstance(), HelpAction8.getInstance(), OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(), ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(), GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(), GlobalHelpAction.getInstance(),
            CountingCommand.getInstance(), ShowAlignmentAction.getInstance(),
            SelectionTool.getInstance(), ItemCountAction.getInstance(),
            GuardedRunner.getInstance(), ConfirmedRemoveAction.getInstance(),
            ProcessCommand.getInstance(), SaveCommand.getInstance(),
            AlignRunAction2.getInstance(), FileExportTask.getInstance()
    };
    // try/finally makes sure the dialog is dismissed and windows are closed before tearDown, even
    // when a check throws.
    try {
        checkActions(scenario, trueActions, falseActions);
    } finally {
        // Waits 2500 ms before dismissing, giving the opened window time to appear so the key
        // press reaches it.
        this.app.pause(2500);
        // 27 is the escape key
        this.app.pressKey(27);
        // An empty list of windows is passed together with a null name array to verifyWindows.
        Vector windows = new Vector<>();
        this.app.verifyWindows((String[]) null, windows);
        // Error counters are reset after the escape and window checks so that they do not carry
        // into later tests.
        Application.resetErrorCounters();
        this.app.closeAll();
    }
}

/**
 * Opens a base view on a contig and checks general view, help and selection actions enabled and
 * alignment-related actions disabled.
 */
public void testOpenBaseViewForContig() {
    String scenario = TEXTS[17];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openBaseView(TEXTS[35]);

    Action[] trueAction = {
            ActiveViewAction.getInstance(),
            SelectRangeStatusAction.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            HelpAction8.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(),
            GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            CountingCommand.getInstance(),
            ShiftSelectionAction.getInstance(),
            SelectionTool.getInstance()
    };
    Action[] falseActions = {
            PlaybackBuffer.getInstance(),
            AlignRunAction2.getInstance(),
            WarningCheck.getInstance(),
            AlignCheckAction.getInstance(),
    };
    checkActions(scenario, trueAction, falseActions);
}

/**
 * Same check as for a contig, but the base view is opened on a sample item with a different
 * expected set.
 */
public void testOpenBaseViewForAssembledSamples() {
    String scenario = TEXTS[39];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openBaseView(TEXTS[36]);

    Action[] trueActions = {
            ActiveViewAction.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            HelpAction8.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(),
            GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            CountingCommand.getInstance(),
            ShowAlignmentAction.getInstance(),
            SelectionTool.getInstance()
    };
    Action[] falseActions = {
            ItemCountAction.getInstance(),
            GuardedRunner.getInstance(),
            ConfirmedRemoveAction.getInstance(),
            ProcessCommand.getInstance(),
            SaveCommand.getInstance(),
            AlignRunAction2.getInstance(),
            FileExportTask.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Opens a contig view with nothing selected by the test and checks the view's default enabled set.
 * ShiftSelectionAction appears twice in the list, so it is checked twice.
 */
public void testOpenContigViewConsensusSelected() {
    String scenario = TEXTS[18];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openContigView(TEXTS[35]);

    Action[] trueActions = {
            PlaybackBuffer.getInstance(),
            ActiveViewAction.getInstance(),
            SelectRangeStatusAction.getInstance(),
            ShiftSelectionAction.getInstance(),
            DefaultSettings.getInstance(),
            RedoAction.getInstance(),
            FileExportTask.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            HelpAction8.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(),
            GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            ShiftSelectionAction.getInstance(),
            SaveAllAction.getInstance(),
            OpenDialogAction.getInstance(),
            ShowOptionsAction.getInstance()
    };
    Action[] falseActions = {
            StepSelectionAction.getInstance(),
            SecondaryAction.getInstance(),
            AlignCheckAction.getInstance(),
            ItemCountAction.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Opens a contig-of-contigs view and selects a single base, 880 to 880, on a child contig before
 * checking.
 */
public void testOpenContigViewChildContigSelected() {
    String scenario = TEXTS[48];
    reportError(scenario);

    this.app.openProject(TEXTS[37]);
    this.app.openContigView(TEXTS[49]);
    // Selecting on the child rather than on the viewed item is what this scenario compares against
    // the consensus-selected case above.
    this.app.selectRange(TEXTS[35], 880, 880);
    Action[] trueActions = {
            ActiveViewAction.getInstance(),
            ShiftSelectionAction.getInstance(),
            DefaultSettings.getInstance(),
            RedoAction.getInstance(),
            FileExportTask.getInstance(),
            FileImportAction.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            HelpAction8.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(),
            GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            ShiftSelectionAction.getInstance(),
            SaveAllAction.getInstance(),
            OpenDialogAction.getInstance(),
            ItemCountAction.getInstance()
    };
    Action[] falseActions = {
            AlignCheckAction.getInstance(),
            SecondaryAction.getInstance(),
            ShowOptionsAction.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Opens a trace view on a sample in the assembled project and checks that view's enabled and
 * disabled sets.
 */
public void testOpenTraceViewForAssembledSamples() {
    String scenario = TEXTS[11];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openTraceView(TEXTS[36]);

    Action[] trueActions = {
            ActiveViewAction.getInstance(),
            SelectRangeStatusAction.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            HelpAction8.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalMenuAction.getInstance(),
            GlobalToolAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            GuardedRunner.getInstance(),
            CountingCommand.getInstance(),
            ShowAlignmentAction.getInstance(),
            SelectionTool.getInstance(),
            FileImportAction.getInstance()
    };
    Action[] falseActions = {
            ItemCountAction.getInstance(),
            PlaybackBuffer.getInstance(),
            ConfirmedRemoveAction.getInstance(),
            ProcessCommand.getInstance(),
            SaveCommand.getInstance(),
            AlignRunAction2.getInstance(),
            FileExportTask.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Uses the same item name as the assembled case but a different project, with checks shared
 * through openTraceAndCheck.
 */
public void testOpenTraceViewForUnassembledSamples(){
    String scenario = TEXTS[14];
    reportError(scenario);

    this.app.openProject(TEXTS[46]);
    openTraceAndCheck(TEXTS[36], scenario);
}

/**
 * Opens a project without selecting anything and checks that project-level actions are enabled
 * while selection- and view-dependent ones are disabled.
 */
public void testProjectOpenNothingSelected() {
    String scenario = TEXTS[32];
    reportError(scenario);

    this.app.openProject(TEXTS[46]);
    Action[] trueActions = {
            ExportAction4.getInstance(),
            FileImportAction.getInstance(),
            ProjectInfoAction.getInstance(),
            ProjectSettingsAction.getInstance(),
            ShowReportAction.getInstance(),
            ExecuteTaskAction.getInstance()
    };
    Action[] falseActions = {
            AlignmentExporter4.getInstance(),
            ToolItemProvider23.getInstance(),
            PreviewAction.getInstance(),
            SelectRangeStatusAction.getInstance(),
            ShiftSelectionAction.getInstance(),
            AlignRunAction2.getInstance(),
            AlignCheckAction.getInstance(),
            GuardedRunner.getInstance(),
            ItemCountAction.getInstance(),
            PlaybackBuffer.getInstance(),
            CountingCommand.getInstance(),
            ConfirmedRemoveAction.getInstance(),
            FileExportTask.getInstance(),
            SaveAllAction.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Checks the same two lists twice: after clicking a node, and again after expanding it and
 * selecting one of its children.
 */
public void testProjectViewSingleSelection() {
    String scenario = TEXTS[31];
    reportError(scenario);

    this.app.openProject(TEXTS[23]);
    this.app.clickNode(TEXTS[35]);
    Action[] trueActions = { ExportAction4.getInstance(), RenameAction.getInstance() };
    Action[] falseActions = { WarningCheck.getInstance(), AlignmentStep.getInstance() };
    checkActions(scenario, trueActions, falseActions);
    // Expanding is needed before selectChild can reach a child of the node.
    this.app.setExpanded(TEXTS[35], true);
    this.app.selectChild(TEXTS[12]);
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Selects a contig node in the project view and checks contig-specific actions enabled and edit or
 * merge actions disabled.
 */
public void testRealContigSelecteInProjectView() {
    String scenario = TEXTS[25];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.selectNode(TEXTS[35]);
    Action[] trueActions = {
            ContigPropertiesAction.getInstance(),
            SelectionTool.getInstance(),
            ShowReportAction.getInstance(),
            ExportSelectionAction2.getInstance(),
            SaveCommand.getInstance(),
            ProcessCommand.getInstance(),
            ContigExportAction.getInstance(),
            ItemCountAction.getInstance(),
            SaveAllAction.getInstance()
    };
    Action[] falseActions = {
            PlaybackBuffer.getInstance(),
            ShiftSelectionAction.getInstance(),
            ContigEditor.getInstance(),
            CommitEditAction.getInstance(),
            WarningCheck.getInstance(),
            ContigMergeAction.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Opens a trace view, closes it, and opens it again, so both openings must produce the same action
 * states.
 */
public void testReopenTraceViewForUnassembledSample() {
    String scenario = TEXTS[9];
    reportError(scenario);

    this.app.openProject(TEXTS[46]);
    openTraceAndCheck(TEXTS[36], scenario);
    this.app.closeActiveView();      //delete the trace
    openTraceAndCheck(TEXTS[36], scenario);
}

/**
 * Applies lower case to bases 30 to 40 in two setups and expects the same action enabled after
 * each.
 */
public void testSaveAfterMakeLowerCase() {
    String scenario = TEXTS[15];
    reportError(scenario);

    Action[] trueActions = { AlignAction6.getInstance() };
    Action[] falseActions = null;

    String unassembled = TEXTS[35];
    String assembled = TEXTS[33];

    this.app.openProject(TEXTS[20]);
    this.app.openContigView(unassembled);
    // The range is selected on a different item than the one whose view was opened.
    this.app.selectRange(assembled, 30, 40);
    this.app.makeLowerCase();
    checkActions(scenario, trueActions, falseActions);

    // Closing all and reopening gives the second round a fresh project, so the first edit does not
    // carry over.
    this.app.closeAll();
    this.app.openProject(TEXTS[20]);
    this.app.openContigView(unassembled);
    this.app.selectRange(unassembled, 30, 40);
    this.app.makeLowerCase();
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Selects a folder node in the project and checks which export and align actions turn on and which
 * edit actions stay off.
 */
public void testUnassembledSamplesSelected() {
    String scenario = TEXTS[41];
    reportError(scenario);

    this.app.openProject(TEXTS[46]);
    this.app.selectNode(TEXTS[29]);
    Action[] trueActions = {
            ExportAction4.getInstance(),
            ToolItemProvider23.getInstance(),
            AlignRunAction2.getInstance(),
            WarningCheck.getInstance(),
            PlaybackBuffer.getInstance(),
            ExportSelectionAction2.getInstance(),
            FileExportTask.getInstance()
    };
    Action[] falseActions = {
            SelectionTool.getInstance(),
            ShiftSelectionAction.getInstance(),
            CommitEditAction.getInstance(),
            AlignAction.getInstance(),
            ProcessCommand.getInstance(),
            ItemCountAction.getInstance(),
            SaveAllAction.getInstance()
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Opens a base view, brings the project view to the front, and checks actions twice: with the base
 * view still open, and after it is closed.
 */
public void testPVUpdateButNotActiveWindow() {
    String scenario = TEXTS[10];
    reportError(scenario);

    this.app.openProject(TEXTS[20]);
    this.app.openBaseView(TEXTS[33]);
    // The Vector cast on null picks the setSelection overload that takes a Vector; this clears the
    // project view's selection.
    AlignIRApp.getProjectView().setSelection((Vector) null, false);
    // The active view must have type 4 after openBaseView; otherwise a failure naming the actual
    // view is reported and the test goes on.
    if (this.app.getActiveView().getViewType() != 4) {
        this.app.reportFailure(TEXTS[44] + this.app.getActiveView());
    }
    // Shows the project view while the base view stays open, so the actions reflect a view that is
    // not the active window.
    this.app.showProjectView();
    this.app.pause(500);
    checkActions(scenario,
            new Action[]{ ExportAction4.getInstance(), DefaultSettings.getInstance(),
                    ConsensusEditAction.getInstance(), OpenDialogAction.getInstance() },
            new Action[]{ ProcessCommand.getInstance(), WarningCheck.getInstance(),
                    SaveAllAction.getInstance() });
    // After the base view closes, the view-related actions are expected to join the disabled list.
    // ExportAction4 is listed twice and is checked twice.
    this.app.closeActiveView();
    this.app.pause(500);
    checkActions(scenario,
            new Action[]{ ExportAction4.getInstance(), ExportAction4.getInstance(),
                    ProjectWindowAction.getInstance() },
            new Action[]{ ProcessCommand.getInstance(), WarningCheck.getInstance(),
                    SaveAllAction.getInstance(), DefaultSettings.getInstance(),
                    ConsensusEditAction.getInstance(), OpenDialogAction.getInstance(),
                    CommitEditAction.getInstance(), AlignAction.getInstance(),
                    ItemCountAction.getInstance() });
}

/**
 * Shared by the two unassembled-trace tests, so both expect the same action sets. Some actions
 * appear twice in trueActions and are checked twice.
 */
private void openTraceAndCheck(String sampleName, String scenario){
    this.app.openTraceView(sampleName);

    Action[] trueActions = {
            ActiveViewAction.getInstance(),
            ScrollAction.getInstance(),
            HelpAction5.getInstance(),
            HelpAction6.getInstance(),
            OpenHelpAction.getInstance(),
            OpenUrlAction.getInstance(),
            LaunchToolAction.getInstance(),
            ShowHelpAction.getInstance(),
            GlobalWindowAction.getInstance(),
            GlobalHelpAction.getInstance(),
            GuardedRunner.getInstance(),
            CountingCommand.getInstance(),
            ShowAlignmentAction.getInstance(),
            AlignRunAction2.getInstance(),
            OptionsAction.getInstance(),
            ShiftSelectionAction.getInstance(),
            ToolItemProvider23.getInstance(),
            ShowAlignmentAction.getInstance(),
            CountingCommand.getInstance()
    };
    Action[] falseActions = {
            ItemCountAction.getInstance(),
            PlaybackBuffer.getInstance(),
            ConfirmedRemoveAction.getInstance(),
            ProcessCommand.getInstance(),
            SaveCommand.getInstance(),
            SelectionTool.getInstance(),
    };
    checkActions(scenario, trueActions, falseActions);
}

/**
 * Checks enabled states first, then plugins, then disabled states. Either array may be null, and
 * each mismatch is reported separately through the driver.
 */
private void checkActions(String message, Action[] trueActions, Action[] falseActions) {
    checkActionState(trueActions, message, true);
    if (trueActions != null){
        // Plugin actions must be enabled whenever any enabled list is passed, even an empty one.
        // With a null list they are not checked at all.
        checkActionState(ExecutablePathProvider.getInstance().getPlugins(), message, true);
    }
    checkActionState(falseActions, message, false);
}

/**
 * Compares each action's isEnabled with toCheck and reports the class name, a suffix from TEXTS
 * and the message for each one that differs.
 */
private void checkActionState(Action[] actions, String message, boolean toCheck) {
    // Read once per call; it changes both the failure text and how many actions are checked.
    boolean onlyEnabled = BaseTestCase.isInteractive();

    // A null array counts as zero actions, so callers may pass null to skip a side.
    int count = (actions == null) ? 0 : actions.length;
    for (int i = 0; i < count; ++i) {
        Action action = actions[i];

        // Only a mismatch builds a message; matching actions produce no output.
        if (action.isEnabled() != toCheck) {
            String s = action.getClass().getName();
            // An action expected enabled gets suffix 0, plus suffix 42 in interactive mode. An
            // action expected disabled always gets suffix 42.
            if (toCheck) {
                s = s + TEXTS[0];
                if (onlyEnabled) {
                    s = s + TEXTS[42];
                }
            } else {
                s = s + TEXTS[42];
            }
            this.app.reportFailure(s + message);
        }
        // In interactive mode the loop stops after its first element, so only actions[0] is
        // checked whether or not it matched.
        if (onlyEnabled) {
            break;
        }
    }
}

/**
 * Converts a chunk for decode. A one-char chunk first has bit value 4 flipped in its only char;
 * longer chunks pass through unchanged.
 */
private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 4;
    }
    return chars;
}

/**
 * XORs each char in place with key XOR a mask chosen by the char's index mod 7. With key 91, index
 * 0 uses 91^4 = 95 and index 1 uses 91^121 = 34. Applying the same key twice gives back the input.
 */
private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
        int mask;
        // Indexes 0 and 6 share mask 4; indexes 1 to 5 use 121, 30, 100, 70 and 103.
        switch (i % 7) {
            case 0:
                mask = 4;
                break;
            case 1:
                mask = 121;
                break;
            case 2:
                mask = 30;
                break;
            case 3:
                mask = 100;
                break;
            case 4:
                mask = 70;
                break;
            case 5:
                mask = 103;
                break;
            default:
                mask = 4;
                break;
        }
        // Only the low 16 bits matter after the cast, and key^mask stays under 128 for both keys
        // used, so only the low seven bits of each char change.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    // intern returns the pooled instance for equal strings, so equal texts in TEXTS share one
    // object.
    return new String(chars).intern();
}
}
