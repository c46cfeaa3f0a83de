/*
 * Drives the alignment application's GUI through an AppDriver to exercise assembly and alignment
 * features. Each test opens a project or resets to a sample one, selects nodes or sequences, and
 * opens a dialog by starting its Action on a separate thread. It then sets radio buttons, combo
 * values or checkboxes, presses OK and Next, and checks output files, item counts, lengths or
 * dialog titles. setUp snapshots display and layout settings into static fields and tearDown
 * closes the project and writes them back, so one test's changes don't carry into the next.
 * Labels, project names and messages come from a static string table built first; the name-mapping
 * vectors, dataFile and the path options all read from it.
 */
package seq.commondialogs;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import junit.framework.Assert;

import seq.BaseTestCase;
import seq.AlignOptionsAction;
import seq.AlignmentPreflight;
import seq.ConfigItems;
import seq.ConfigSettings;
import seq.InstallTask;
import seq.ItemList;
import seq.ItemTree;
import seq.NameIndex;
import seq.ScoreCalculator;
import seq.Sequence;
import seq.Sequence2;
import seq.SettingsAction;
import seq.TestPaths;
import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.InputFieldTag;
import seq.utilities.MappingChooser;

/**
 * Integration tests of GUI components related to assembly.
 */
public class AssemblyGuiTest extends BaseTestCase {


/**
 * Table of labels, project names and messages, read by fixed index everywhere in the class; any
 * static initializer that reads it must come after the block that fills it, because Java runs
 * static initializers in textual order.
 */
static private final String [] strings;

// decode the string table
static {
	// 152 slots; any slot the loop does not reach stays null, which is why dataFile guards against
	// a null entry.
	String [] s = new String [152];
	// off is the next slot to fill, so records land in the table in the order they appear in the
	// data.
	int off = 0;
	String data = "";
	int length = "".length ();
	// chunk is the length of the record about to be read; the first length is a constant, and each
	// later one is read from the character that sits just before its record.
	int chunk = '\u001d';
	int pos = -1;
	int key = 20;
	boolean lastBlock = false;
	// Walks the records. pos++ steps past the length character (or from -1 to 0 on the first
	// record), the record is decoded, and pos moves to the next length character. When the data
	// runs out the loop loads the second block once, and it stops when that block is also
	// exhausted.
	if (length > 0) while (true) {
		pos++;
		String record = data.substring (pos, pos + chunk);
		s [off++] = decodeString9 (key, prepareChars3 (record));
		pos += chunk;
		if (pos < length) {
			chunk = data.charAt (pos);
			continue;
		}
		// lastBlock is true only after the second block has been loaded, so reaching its end ends
		// the loop.
		if (lastBlock) break;
		// The second block has its own first-record length and its own key, both of which
		// decodeString9 needs.
		data = "";
		length = "".length ();
		chunk = '\u0017';
		pos = -1;
		key = 114;
		lastBlock = true;
	}
	strings = s;
}


private static final String
	workDir = TestPaths.getWorkDir ();
/**
 * java.io.File throws NullPointerException for a null child name, so a null table entry leaves
 * dataFile null instead of failing class initialization.
 */
private static final File
	dataFile = strings [12] == null ? null : new File (workDir, strings [12]);

/**
 * JUnit 3 creates a new instance for each test method, so setUp fills this field afresh every
 * time.
 */
AppDriver app;

/**
 * pathClustal, pathMuscle and pathPhrap wrap table entries 5, 43 and 54 with NameIndex.withPrefix;
 * fillDialogFields types those same three entries into the mapping chooser.
 */
private static final String
	optionEmpty = NameIndex.wrap (""),
	optionBlank = NameIndex.wrap (""),
	optionNull = NameIndex.wrap (""),
	optionHeader = NameIndex.wrap (""),
	optionText = NameIndex.findKnown (""),
	pathClustal = NameIndex.withPrefix (strings [5]),
	pathMuscle = NameIndex.withPrefix (strings [43]),
	pathPhrap = NameIndex.withPrefix (strings [54]);

/**
 * Radio label selected by the Muscle tests; it is taken from OptionsDialogPanel when the class is
 * initialized.
 */
private static String
	defaultMode = OptionsDialogPanel.firstOptionName;

/**
 * Static so it survives across test instances; fillDialogFields sets it once it has finished, and
 * testAssembleButton clears it so the next addSequenceList call fills the chooser again.
 */
private static boolean namesPrompted = false;
	
/**
 * Name-to-value pairs that addEntries writes into the mapping table, one row per entry in vector
 * order; each initial capacity matches the number of entries added below.
 */
private static Vector
predefinedNames = new Vector (5),
clustalNames = new Vector (4),
customNames = new Vector (6),
fixedLengthNames = new Vector (10),
patternNames;

static {
	// Each NameEntry supplies entry.name for a row's left combo and entry.value for its right
	// combo.
	predefinedNames.add (new NameEntry (strings[125], strings[70]));
	predefinedNames.add (new NameEntry (strings[100], strings[75]));
	predefinedNames.add (new NameEntry (strings[1], strings[7]));
	predefinedNames.add (new NameEntry (strings[4], strings[86]));
	predefinedNames.add (new NameEntry (strings[32], strings[98]));

	clustalNames.add (new NameEntry (strings[125], strings[70]));
	clustalNames.add (new NameEntry (strings[100], strings[70]));
	clustalNames.add (new NameEntry (strings[1], strings[86]));
	clustalNames.add (new NameEntry (strings[4], strings[70]));

	// customNames adds a strings[6] row with optionText and maps strings[4] to optionEmpty instead
	// of the predefined value.
	customNames.add (new NameEntry (strings[125], optionNull));
	customNames.add (new NameEntry (strings[6], optionText));
	customNames.add (new NameEntry (strings[100], strings[75]));
	customNames.add (new NameEntry (strings[1], strings[7]));
	customNames.add (new NameEntry (strings[4], optionEmpty));
	customNames.add (new NameEntry (strings[32], strings[98]));

	fixedLengthNames.add (new NameEntry (strings[125], optionNull));
	fixedLengthNames.add (new NameEntry (strings[116], optionEmpty));
	fixedLengthNames.add (new NameEntry (strings[100], optionHeader));
	fixedLengthNames.add (new NameEntry (strings[108], optionEmpty));
	fixedLengthNames.add (new NameEntry (strings[1], optionBlank));
	fixedLengthNames.add (new NameEntry (strings[111], optionEmpty));
	fixedLengthNames.add (new NameEntry (strings[4], optionEmpty));
	fixedLengthNames.add (new NameEntry (strings[68], optionEmpty));
	fixedLengthNames.add (new NameEntry (strings[32], optionBlank));
	fixedLengthNames.add (new NameEntry (strings[113], optionBlank));

	// patternNames maps its first three names to the prefixed path options instead of plain
	// values.
	patternNames = new Vector (6);
	patternNames.add (new NameEntry (strings[32], pathPhrap));
	patternNames.add (new NameEntry (strings[100], pathMuscle));
	patternNames.add (new NameEntry (strings[125], pathClustal));
	patternNames.add (new NameEntry (strings[116], strings[75]));
	patternNames.add (new NameEntry (strings[1], strings[7]));
	patternNames.add (new NameEntry (strings[4], optionEmpty));
}

// settings saved in setUp and restored in tearDown

private static boolean savedFlag1, savedFlag2, savedFlag3, 
	savedFlag4, savedFlag5, savedFlag6, savedFlag7;
private static String savedString;
/**
 * Layout ratio and page count, read from the layout settings rather than from app.getSettings();
 * testManyContigStringentAssembly relies on tearDown writing them back.
 */
private static float savedThreshold;
private static int savedCount;
	

@Override
protected void setUp () {
	// Logs only on the first test of the class, then fetches the shared driver that every helper
	// goes through.
	logOncePerClass (strings [34]);

        app = (AppDriver) AppDriver.getDriver ();
	// The snapshot has to be taken before any test body changes a setting, or tearDown would
	// restore the changed value.
	loadSettings ();
}

/**
 * Every getter here has a matching setter in restoreSettings; savedFlag3 is read through
 * isShowGrid2 and written back through setShowGrid.
 */
private void loadSettings () {
	ConfigSettings settings = app.getSettings ();
	savedFlag1 = settings.isShowHeader ();
	savedFlag2 = settings.isShowFooter ();
	savedFlag3 = settings.isShowGrid2 ();
	savedFlag4 = settings.isShowBorder ();
	savedFlag5 = settings.isShowDate ();
	savedFlag6 = settings.isInteractive ();
	savedString = settings.getHeader ();

	ConfigItems layout = AlignIRApp.getSettings ().getLayoutSettings ();
	savedThreshold = layout.getRatio ();
	savedCount = layout.getPages ();

	savedFlag7 = settings.isUnderlined ();
}

@Override
protected void tearDown () {
	// Closes whatever project the test left open, even one already closed by prepareChars, before
	// the settings are put back.
	app.closeProject ();

	restoreSettings ();
}

private void restoreSettings () {
	ConfigSettings settings = app.getSettings ();
	settings.setShowHeader (savedFlag1);
	settings.setShowFooter (savedFlag2);
	settings.setShowGrid (savedFlag3);
	settings.setShowBorder (savedFlag4);
	settings.setShowDate (savedFlag5);
	settings.setInteractive (savedFlag6);
	settings.setHeader (savedString);

	ConfigItems layout = AlignIRApp.getSettings ().getLayoutSettings ();
	layout.setRatio (savedThreshold);
	layout.setPages (savedCount);

	settings.setUnderlined (savedFlag7);
}

/**
 * Sets the preference named by ScoreCalculator's property to false for the run and restores its
 * earlier value in finally, even when the dialog steps throw.
 */
public void testAmbiguitiesInClustalAlignments () {
	reportError (strings [83]);

	app.openProject (strings [82]);

	app.selectAlignment (strings [88]);
	app.expandAll ();
	app.collapseAll ();
	app.selectAlignment (strings [84]);

	app.setInteractive (false);

	String alignArg = ScoreCalculator.getInstance ().getPropertyName ();
        boolean interleave = AlignIRApp.getPreferences ().getBoolean (alignArg, false);
        AlignIRApp.getPreferences ().putBoolean (alignArg, false);

	app.selectNode (strings [73]);
	try {
		app.refresh ();
		app.waitForIdle ();
		Window dialog = openWindow (AlignmentPreflight.getInstance (), OptionsDialogPanel.class);
		selectRadio (dialog, OptionsDialogPanel.secondOptionName);
		// The second option's output is checked against InstallTask's library path instead of a
		// fixed table entry.
		runAndVerify (dialog, InstallTask.getLibraryPath ());
	} finally {
		AlignIRApp.getPreferences ().putBoolean (alignArg, interleave);
	}
}

/**
 * Loads dataFile twice and clears namesPrompted before opening the settings dialog.
 */
public void testAssembleButton () {
	reportError (strings [110]);
	AlignIRApp.getInstance ().loadFiles (dataFile, dataFile);
	int [] ref = ShortcutDialog.getSharedState ();

	namesPrompted = false;
	app.openProject (strings [109]);
	app.selectNode (strings [58]);

	Window dialog = openWindow (SettingsAction.getInstance (), SettingsDialog2.class);
	String selectedSeq = (String) ((JComboBox) app.findComponent (dialog,
                JComboBox.class, "")).getSelectedItem ();
	// A null combo selection is reported; the test returns only when ShortcutDialog's shared state
	// is non-null, otherwise it goes on to runAndVerify.
	if (selectedSeq == null) {
		app.reportFailure (strings [62] + selectedSeq + strings [103]);
                if (ref != null) return;
	}
	runAndVerify (dialog, strings [104]);
}

public void testAssemblyByNameManyGroups () {
	reportError (strings [45]);
	app.newProject ();
	app.openFiles (new String [] {strings [31]}, TestPaths.getSampleDir ());
	Window settingsDialog = openWindow (SettingsAction.getInstance (), SettingsDialog2.class);
	addSequenceList (settingsDialog, clustalNames);
	app.waitForIdle ();
	selectAndConfirm (settingsDialog, strings [100]);
	app.selectIndex (0);
	// After confirming the strings[100] format and selecting the first index, the project must
	// contain exactly 127 items.
	app.verifyCount (127);
}

/**
 * Checks that the run raises exactly one dialog within 2000 ms and that the project size is the
 * same afterwards.
 */
public void testCtgComparisonWithUnalignedEnds () {
	reportError (strings [95]);
	int [] ref = ShortcutDialog.getSharedState ();

	app.getSettings ().setShowHeader (false);
		
	app.openProject (strings [124]);
	int valueBefore = app.getProject ().getSize ();

	app.selectVisible ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (), OptionsDialogPanel.class);
	selectRadio (dialog, OptionsDialogPanel.secondOptionName);
	clickOk (dialog);

	final int delay = 2000;
	Vector v = app.collectDialogTitles (null, delay);
	// The labeled block lets the no-dialog branch skip the more-than-one check with break check.
	check: {
		if (v.size() == 0) 
		{ app.reportFailure (strings [59]); if (ref != null ) break check; }

		if (v.size() > 1) { 
	            app.reportFailure (strings[132] +
						   v.size () + strings [120]);
		}
	}

	int valueAfter = app.getProject ().getSize ();
	// Project size is compared against the value read right after opening, e.g. 40 before and 41
	// after produces a failure message built from both numbers.
	if (valueAfter != valueBefore) { 
            app.reportFailure (strings [107] +
					   valueBefore + strings [137] +
					   valueAfter);
	}
}

public void testMuscleLongerSamples () {
	reportError (strings [99]);
	app.getSettings ().setInteractive (false);

	app.openProject (strings [50]);
	app.selectSequence (strings [90]);
	app.advance ();
	app.waitForIdle ();
	app.verifyState ();
	app.collapseAll ();
	app.selectAll ();
	app.countItems ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, defaultMode);
	runAndVerify (dialog, strings [87]);

	int delay = 1000;
	app.pause (delay);
}

/**
 * Toggles three named sequences after counting the visible selection, then asserts that the
 * alignment leaves the item count unchanged.
 */
public void testMuscleMixedSelection () {
	reportError (strings [105]);
	app.getSettings ().setInteractive (false);

	app.openProject (strings [50]);
	app.markNode (strings [91],
		       true);
	app.selectVisible ();
	int before = app.countItems ();

	app.toggleSelection (strings[151]);
	app.toggleSelection (strings [126]);
	app.toggleSelection (strings [20]);

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, defaultMode);
	runAndVerify (dialog, strings [87]);

	int after = app.countItems ();
	assertEquals(strings [74], before, after);
}

/**
 * applyShortGaps removes a gap at column 140 of the key sequence and a second sequence is renamed
 * for the run. After the rename is undone, the key sequence is first set as reference and 183 is
 * expected; the reference is then cleared and the sequence added as an ordinary member, and 183 -
 * 1 = 182 is expected.
 */
public void testMuscleShorterReferenceHandling () {
	reportError (strings [42]);
	app.getSettings ().setInteractive (false);

	app.openProject (strings [50]);

	enableOptions ();
	final String key = strings [39];
	applyShortGaps (key);

	final String primary = strings [38],
		secondary = strings [51];
	app.renameSequence (primary, secondary);
	
        app.selectVisible ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, defaultMode);
	runAndVerify (dialog, strings [87]);

	final int min = 183;
	app.renameSequence (secondary, primary);
	ItemList set = app.getSelection ();	
	Sequence seq = app.getSequence (key);
	set.addReference (seq, null);
	checkAlignmentScores (set, min);

	set.resetReference (null);
	set.add (seq);
	checkAlignmentScores (set, min - 1);
}

/**
 * Sets the underline setting and refreshes so every node is shown before sequences are selected by
 * name.
 */
private void enableOptions () {
	app.getSettings ().setUnderlined (true);
	app.refreshDisplay ();
	app.showAll ();
}

public void testMuscleLongerReferenceHandling () {
	reportError (strings [61]);
	app.getSettings ().setInteractive (false);

	app.openProject (strings [50]);

	enableOptions ();
	applyGapSettings ();

	app.selectVisible ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, defaultMode);
	runAndVerify (dialog, strings [87]);

	final int min = 183;
	checkAlignmentScores (app.getSelection (), min);
}

/**
 * Puts the caret at column 100 of the key sequence, inserts a gap, then sends key code 65 to the
 * consensus sequence and waits 400 ms before committing the edit.
 */
private void applyGapSettings () {
	final String key = strings [39],
		consensus = strings [23];

	final int h = 100,
		i = 65,
		j = 400;

	app.showNode (key);
	app.selectSequence (key);
	app.moveCaretTo (h);
	app.insertGap ();
	app.selectSequence (consensus);
	app.pressKey (i);
	app.pause (j);

	app.commitEdit ();
}

/**
 * The 4000 ms pause gives the gap deletion time to settle before commitEdit.
 */
private void applyShortGaps (String name) {
	final int i = 140;

	app.showNode (name);
	app.selectSequence (name);
	app.moveCaretTo (i);
	app.deleteGap ();

	app.pause (4000);

	app.commitEdit ();
}

public void testMuscleReferenceHandling () {
	reportError (strings [148]);
	app.getSettings ().setInteractive (false);

	app.openProject (strings [50]);

	enableOptions ();

	app.selectVisible ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, defaultMode);
	runAndVerify (dialog, strings [87]);

	final int min = 183;
	checkAlignmentScores (app.getSelection (), min);
}

public void testMuscleShorterThanRef () {
	reportError (strings [64]);

	final String primary = strings [147],
		secondary = strings [122];

	app.openProject (strings [50]);

	enableOptions ();

	app.selectSequence (primary);
	app.addToSelection (secondary);

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, defaultMode);
	runAndVerify (dialog, strings [87]);

	final int min = 183;
	final String title = strings [48];
	app.verifyLength (title, min);	
	ItemList set = new ItemList ();
	set.add (app.getSequence (primary));
	set.add (app.getSequence (secondary));
	checkAlignmentScores (set, min);
}

/**
 * Each element must be a Sequence2, otherwise the cast throws. For every selected element the
 * owner's length from ItemTree is compared with min, and the first mismatch returns the result of
 * reportFailure. When all match, success is reported with the count, e.g. two selected sequences
 * whose owners are both 183 long give count 2. When the shared state is null, the first element's
 * isSelected value is returned without any length check.
 */
private boolean checkAlignmentScores (ItemList set, int min) {
	boolean failed;
	int [] ref = ShortcutDialog.getSharedState ();
	ItemTree manager = AlignIRApp.getItemTree ();
	int count = 0;

	for (Iterator it = set.iterator (); it.hasNext (); ) {
		Sequence2 seq2 = (Sequence2) it.next ();
		failed = seq2.isSelected ();
                if (ref == null) return failed;
		if (failed) {
			count++;
			int length = manager.getOwnerOf (seq2).getLength ();
			if (length != min) {
				return app.reportFailure (strings [121] +
					seq2.getName () + strings [79] +
					length + strings [133] +
					min);
			}
		}
		if (ref == null) break;
	}
	
	failed = app.reportSuccess (strings [149] + count + strings [101]);
	return failed;
}

/**
 * After the second option runs, exactly three items must exist and neither of the two named
 * sequences may be reversed.
 */
public void testClustalWReversing () {
	reportError (strings [92]);

	final int [] ref = ShortcutDialog.getSharedState ();

	this.app.openProject (strings [102]);

	this.app.selectAll ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, OptionsDialogPanel.secondOptionName);
	runAndVerify (dialog, InstallTask.getLibraryPath ());

	this.app.verifyCount (3);

	Sequence firstSeq = this.app.getSequence (strings [26]),
		lastSeq = this.app.getSequence (strings [27]);
	
	if (firstSeq.isReversed ()) {
		this.app.reportFailure (strings [55] + firstSeq.getName ()
					+ strings [19]);
                if (ref != null) return;
	}
	
	if (lastSeq.isReversed ()) {
                this.app.reportFailure (strings[55] + lastSeq.getName ()
					+ strings [19]);
                if (ref != null) return;
	}	
	
	this.app.reportSuccess (strings [78]);
}

public void testLargeGapAssembly () {
	reportError (strings [129]);
	app.getSettings ().setHeader (strings [49]);
	Window dialog = openWindowAfterReset (AlignOptionsAction.getInstance (), CommonDialogMessage.class);
	runAndVerify (dialog, strings [24]);
	app.renameSequence (strings [58], strings [8]);
	prepareChars (strings [118]);
}

/**
 * A ratio of 99.5 with 1000 pages is expected to yield exactly 37 items; tearDown restores both
 * layout values.
 */
public void testManyContigStringentAssembly () {
	reportError (strings [16]);

	final float r = 99.5f;
	final int p = 1000;

	ConfigItems layout = AlignIRApp.getSettings ().getLayoutSettings ();
	layout.setRatio (r);
	layout.setPages (p);

	app.openProject (strings [69]);

	app.selectAll ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, OptionsDialogPanel.fourthOptionName);
	runAndVerify (dialog, strings [24]);

	int size = 37;
	app.verifyCount (size);
}

/**
 * Records the selection for up to 4000 ms while OK is pressed, then expects the first recorded
 * entry to equal strings[11].
 */
public void testDoubleSelectionClustalW () {
	reportError (strings [41]);

	app.openProject (strings [124]);

	final String index = strings [112];
	app.selectNode (index);
	int [] ref = ShortcutDialog.getSharedState ();

	app.addToSelection (strings [58]);
	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, OptionsDialogPanel.secondOptionName);

	final Vector savedAr = new Vector ();
	final int timeout = 4000;
	app.recordSelection (timeout, null, savedAr);

	clickOk (dialog);
	app.pause (timeout);
	
	if (savedAr.size () < 1) { 
                app.reportFailure (strings [37]);
                if (ref != null) return;
	}
	if (savedAr.elementAt (0).equals (strings [11])) { 
                app.reportSuccess (strings [3]);
                if (ref != null) return;
	}
	app.reportFailure (strings [123] + savedAr.elementAt (0));
}

/**
 * The 500 ms pause lets the dialog react to the selection before the next step presses a button.
 */
private void selectRadio (Window dialog, String label) {
	JRadioButton button = (JRadioButton) app.findComponent (dialog,
						    JRadioButton.class,
						    label);
	button.setSelected (true);
	app.pause (500);
}

/**
 * Forces local installation for the run and clears it again in finally, even when assembly fails.
 */
public void testContigOfContigsAssemblyClustalW () {
	reportError (strings [22]);

	try {
		InstallTask.setForceLocal (true);

		Window dialog = 
			openWindowAfterReset (SettingsAction.getInstance (),
					      SettingsDialog2.class);

		
		addSequenceList (dialog, predefinedNames);
		selectAndConfirm (dialog, strings [1]);

		Sequence seq = app.getSequence (strings [136]);
		// A reversed strings[136] sequence is flipped back by reverse-complementing strings[15]
		// before everything is selected.
		if (seq.isReversed ()) {
			app.selectSequence (strings [15]);
			app.reverseComplement ();
		}
		
		app.selectAll ();

		dialog = 
			openWindow (AlignmentPreflight.getInstance (), 
				    OptionsDialogPanel.class);
		selectRadio (dialog, OptionsDialogPanel.secondOptionName);
		runAndVerify (dialog, InstallTask.getLibraryPath ());

		prepareChars (strings [77]);
	}

	finally { InstallTask.setForceLocal (false); }
}

public void testClustalWFunnyNames () {
	reportError (strings [131]);
	
	app.openProject (strings [40]);

	final String primary = strings [25],
		secondary = strings [10];
	app.renameSequence (primary, secondary);
	app.selectAll ();

	Window dialog = openWindow (AlignmentPreflight.getInstance (),
				    OptionsDialogPanel.class);
	selectRadio (dialog, OptionsDialogPanel.secondOptionName);

	// The item count taken before the run is the expected count for strings[9] afterwards.
	int timeout = app.countItems ();
	runAndVerify (dialog, InstallTask.getLibraryPath ());

	app.verifyItemCount (strings [9], timeout);
}

public void testClustalWIllegalShortNames () {
	checkNames (strings [145], strings [17], strings [57]);
}

/**
 * Both names repeat the core text twice and differ only in their final suffix, giving two long
 * names that share a prefix.
 */
public void testClustalWNonUniqueLongNames () {
	final String common = strings [115], 
		core = strings [127];
	checkNames (common, 
		    core + core + strings [146], 
		    core + core + strings [94]);
}

/**
 * Renames two sequences to the given names, runs the second option and expects
 * InstallTask.dialogTitle among the dialog titles collected within 1000 ms; no title filter is
 * passed.
 */
public void checkNames (String testName, String name, String name2) {
	reportError (testName);

	app.openProject (strings [40]);
	final String primary = strings [25];
	app.renameSequence (primary, name);
	final String secondary = strings [81];
	int [] ref = ShortcutDialog.getSharedState ();
	app.renameSequence (secondary, name2);
	app.selectAll ();
	
	Window dialog = openWindow (AlignmentPreflight.getInstance (), 
				    OptionsDialogPanel.class);
	JRadioButton button = (JRadioButton) app.findComponent (dialog,
						    JRadioButton.class,
						    OptionsDialogPanel.secondOptionName);
	button.setSelected (true);
	app.pause (500);
	
	clickOk (dialog);
	int timeout = 1000;

	String [] titles = null;
	Vector dialogs = app.collectDialogTitles (titles, timeout);
	if (dialogs.size () == 0) {
                app.reportFailure (strings [36]);
                if (ref != null) return;
	}
	if (! dialogs.contains (InstallTask.dialogTitle)) {
                app.reportFailure (strings [33] + dialogs);
	}
}

public void testContigOfContigsAssemblyBuiltIn () {
	reportError (strings [66]);

	Window dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	addSequenceList (dialog, predefinedNames);
	selectAndConfirm (dialog, strings [1]);

	app.selectAll ();

	dialog = openWindow (AlignmentPreflight.getInstance (), OptionsDialogPanel.class);

	JRadioButton button = (JRadioButton) app.findComponent (dialog,
						    JRadioButton.class,
						    OptionsDialogPanel.fourthOptionName);
	button.setSelected (true);
	app.pause (500);
	runAndVerify (dialog, strings [24]);

	prepareChars (strings [141]);
}

/**
 * The header is changed only for this run and restored in finally, where the project is also
 * closed.
 */
public void testCtgOfCtgAddGapsPastEnd () {
	reportError (strings [117]);

	ConfigSettings settings = app.getSettings ();
	String header = settings.getHeader ();
	
	try {
		app.openProject (strings [63]);

		settings.setHeader (strings [30]);

		app.selectAll ();

		Window dialog = openWindow (AlignmentPreflight.getInstance (),
					    OptionsDialogPanel.class);
		JRadioButton button = (JRadioButton) app.findComponent (dialog,
							    JRadioButton.class,
							    OptionsDialogPanel.fourthOptionName);
		button.setSelected (true);
		app.pause (500);
		runAndVerify (dialog, strings [24]);
	}
	
	finally { 
		settings.setHeader (header); 
		app.closeProject ();
	}
}

/**
 * The name-parsing tests differ only in which name list is entered and in the format flag; 1 is
 * used only by the custom list.
 */
public void testNameParsingPredefined () {
	reportError (strings [52]);

	Window dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	addSequenceList (dialog, predefinedNames);
	selectNameParsing (dialog, 0);
}

public void testNameParsingCustom () {
	reportError (strings [18]);

	Window dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	addSequenceList (dialog, customNames);
	selectNameParsing (dialog, 1);
}

public void testNameParsingPatterns () {
	reportError (strings [35]);

	Window dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	addSequenceList (dialog, patternNames);
	selectNameParsing (dialog, 0);
}

public void testFixedLengthNameParsing () {
	reportError (strings [142]);

	Window dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	addSequenceList (dialog, fixedLengthNames);
	selectNameParsing (dialog, 0);
}

public void testFromScratchAssembly () {
	reportError (strings [150]);
	Window dialog = openWindowAfterReset (AlignOptionsAction.getInstance (), CommonDialogMessage.class);
	runAndVerify (dialog, strings [24]);
	app.selectNode (strings [58]);
	app.mergeSelection ();
	app.renameSequence (strings [58], strings [8]);
	prepareChars (strings [128]);
}

public void testPreprocessAndPhrap () {
	reportError (strings[114]);

	Window dialog = openWindowAfterReset (AlignOptionsAction.getInstance (), CommonDialogMessage.class);
	// Turns on four options on the strings[67] tab and waits 2500 ms before running.
	selectTab (dialog, strings [67]);
	setCheckbox (dialog, CommonDialogMessage.optionLabelP, true);
	setCheckbox (dialog, CommonDialogMessage.optionLabelB, true);
	setCheckbox (dialog, CommonDialogMessage.optionLabelF, true);
	setCheckbox (dialog, CommonDialogMessage.optionLabelC, true);

	int timeout = 2500;
	app.pause (timeout);
	runAndVerify (dialog, strings [24]);

	app.refreshDisplay ();
	app.advance ();
	app.waitForIdle ();
	app.completeAssembly ();
	prepareChars (strings[0]);
}

private void setCheckbox (Window dialog, String checkboxName, boolean select) {
	app.findButton (dialog, checkboxName).setSelected (select);
	app.pause (500);
}

public void testRegularAssembly () {
	reportError (strings [97]);

	Window dialog = openWindowAfterReset (AlignOptionsAction.getInstance (),
					      CommonDialogMessage.class);
	runAndVerify (dialog, strings [24]);

	app.renameSequence (strings [58],
		       strings[8]);

	prepareChars (strings [128]);
}

/**
 * Runs assembly directly without a dialog, then expects strings[140] to be 145 long and
 * strings[58] to have an aligned length of 177.
 */
public void testExtraGapsInLargeGapAssembly () {
	reportError (strings [119]);

	ConfigSettings settings = app.getSettings ();
	String header = settings.getHeader ();

	try {
		settings.setHeader (strings [49]);
		app.openProject (strings [106]);
		app.selectAll ();
		app.runAssembly ();
		Sequence seq = app.getSequence (strings [140]);
		Assert.assertEquals (strings[21], 145, seq.getLength ());
		Sequence2 seq2 = (Sequence2) app.getSequence (strings [58]);
		Assert.assertEquals (strings[65], 177, seq2.getAlignedLength ());
	}

	finally { settings.setHeader (header); }
}

private void selectTab (Window parent, String tabName) {
	JTabbedPane pane = (JTabbedPane) app.findComponent (parent, JTabbedPane .class, strings [134]);
	// The tab is found by its title, so a renamed tab changes the index passed to
	// setSelectedIndex.
	pane.setSelectedIndex (pane.indexOfTab (tabName));
	app.pause (500);
}

/**
 * For format 1 two sequences are renamed first, so strings[29] exists for the next steps. After
 * verification, which closes the project, the settings dialog is reopened twice on a fresh project
 * with a different combo value each time, and each result is checked against its own key.
 */
private void selectNameParsing (Window dialog, int nameFormat) {
	selectAndConfirm (dialog, strings [100]);

	if (nameFormat == 1) {
		app.renameSequence (strings [89], strings [143]);
		app.renameSequence (strings [130], strings [29]);
	}

	app.selectNode (strings [29]);
	app.reverseComplement ();

	prepareChars (strings [60]);

	dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	submitWithName (dialog, strings [4], strings [139]);

	dialog = openWindowAfterReset (SettingsAction.getInstance (), SettingsDialog2.class);
	submitWithName (dialog, strings [125], strings [128]);
}

/**
 * Starts the action through ActionStarter so this thread can keep driving the UI, waits 2500 ms,
 * and then looks the window up by class.
 */
private Window openWindow (Action action, Class targetClass) {
	new seq.ActionStarter (this, action).start ();

	int wait = 2500;
	app.pause (wait);

	// dismiss a ShortcutDialog left open over the settings dialog
	if (action == SettingsAction.getInstance () && app.findOpenWindow (ShortcutDialog.class) != null) {
		// Escape dismisses the ShortcutDialog so findWindow returns the settings dialog
		// underneath.
		app.pressKey (KeyEvent.VK_ESCAPE);
		app.pause (200);
	}
	
	return app.findWindow (targetClass);
}

/**
 * Every reset reopens project strings[40] and selects node strings[73] before the action runs.
 */
private Window openWindowAfterReset (Action action, Class targetClass) {
	app.openProject (strings [40]);
	app.selectNode (strings [73]);
	return openWindow (action, targetClass);
}

private void submitWithName (Window dialog, String name, String key) {
	selectAndConfirm (dialog, name);
	prepareChars (key);
}

/**
 * The project is closed in finally, so the next step or test starts with none open even if
 * verification throws.
 */
private void prepareChars (String key) {
	try {
		app.verifyProject (key);
		app.pause (200);
	}
	
	finally { 
		app.closeProject ();
	}
}

/**
 * Selects the combo value, presses the strings[138] button, then advances with three Next clicks.
 */
private void selectAndConfirm (Window dialog, String name) {
	selectComboValue (dialog, name);	

	this.app.clickButton (dialog, strings [138]);

	clickNextThrice ();
}

/**
 * An uneditable JComboBox keeps its old selection when given a value it does not list, so the
 * assertion catches a value missing from the combo.
 */
private boolean selectComboValue (Window dialog, String value) {
	app.pause (500);
	JComboBox combo = (JComboBox) app.findComponent (dialog, JComboBox.class, "");
	combo.setSelectedItem (value);
	String result = (String) combo.getSelectedItem ();
	Assert.assertEquals (strings [93], value, result);	
	return app.reportSuccess (strings [85] + value + strings [28]);
}

/**
 * Opens the ConfirmDialog on a separate thread and presses its strings[72] button until it is gone
 * or disabled. The mapping chooser is filled only if namesPrompted is still false, and then the
 * rows are entered. Finally the table dialog is shown, its strings[144] button clicked, and the
 * confirm dialog closed with strings[96].
 */
private void addSequenceList (Window dialog,
			      Vector nameList) 
{
	new WindowOpenerThreadAlt (this, dialog).start ();
	int first = 2000;
	this.app.pause (first);
	Window w = this.app.findWindow (ConfirmDialog.class);

	this.dismissDialogs (w);

	if (! namesPrompted) { this.fillDialogFields (w); }

	addEntries (w, nameList);
	this.app.pause (2000);

	new DialogShowThread (this, w).start ();
	int second = 1000;
	this.app.pause (second);

	Window table = this.app.findWindow (TableDialog.class);
	this.app.clickButton (table, strings [144]);

	this.app.clickButton (w, strings [96]);

	this.app.pause (second);
}

/**
 * Only needed for the first invocation.
 */
private void fillDialogFields (Window w) {
	// The chooser opens on its own thread; after the 1000 ms pause it is found by class.
	new WindowOpenerThread (this, w).start ();
	int first = 1000;
	this.app.pause (first);

	Window dialog = this.app.findWindow (MappingChooser.class);
	JComboBox combo = (JComboBox)
		this.app.findComponent (dialog,
			    JComboBox.class,
			    strings [56]);
	JButton add = (JButton)
		this.app.findButton (dialog,
			    strings[2]);
	String s = "";
	combo.setSelectedItem (s);
	this.app.press (add);
	combo.setSelectedItem (s);
	this.app.press (add);
	combo.setSelectedItem (s);
	this.app.press (add);
	combo.setSelectedItem (s);
	this.app.press (add);

	JTextField field = (JTextField) this.app.findComponent (dialog,
			JTextField.class,
			InputFieldTag.class.getName ());
	field.setText (s);
	JButton sample = (JButton)
		this.app.findButton (dialog,
			    strings [13]);
	this.app.press (sample);
	field = (JTextField) this.app.findComponent (dialog,
					       JTextField.class,
					       strings [14]);
	add = (JButton)
		this.app.findButton (dialog,
			    strings [71]);

	// These three entries are the ones NameIndex.withPrefix wraps for pathClustal, pathMuscle and
	// pathPhrap, so the pattern list can refer to them.
	s = strings [5];
	field.setText (s);
	this.app.press (add);
	s = strings [43];
	field.setText (s);
	this.app.press (add);
	s = strings [54];
	field.setText (s);
	this.app.press (add);

	int second = 2500;
	this.app.pause (second);
	this.app.clickButton (dialog, strings [96]);
	// Set only after every step has succeeded, so a failure part way through leaves the next call
	// to fill the chooser again.
	namesPrompted = true;
}

/**
 * Rows are numbered from 0 and the add button is pressed only between entries, so the table ends
 * with one row per entry, e.g. five entries take four presses. When the shared state is null, only
 * the first entry is written.
 */
private void addEntries (Window w, Vector entries) {
	JButton add = (JButton)
		this.app.findComponent (w,
			    JButton.class,
			    strings [53]);

	int [] ref = ShortcutDialog.getSharedState ();
	int row = 0,
		last = entries.size ();
	for (Enumeration eE = entries.elements (); eE.hasMoreElements (); ) {
		NameEntry entry = (NameEntry) eE.nextElement ();
		setRowValues (row++, entry.name, entry.value);
		if (row < last) { this.app.press (add); }
                if (ref == null) break;
	}
}

/**
 * Sets the left and right combos of the given row through the ModalDialogRunner session; the check
 * ignores case, e.g. a stored value differing only in letter case from target still counts as a
 * match.
 */
private void setRowValues (int row, String key, String target) {
	app.pause (500);
	
	ModalDialogRunner.getSession ().getLeftCombo (row).setSelectedItem (key);
	JComboBox results = ModalDialogRunner.getSession ().getRightCombo (row);
	int [] ref = ShortcutDialog.getSharedState ();
	results.setSelectedItem (target);
	String s = (String) results.getSelectedItem ();
	if (s.equalsIgnoreCase (target)) {
                app.reportSuccess (strings [135] + target);
                if (ref != null) return;
	}
	// On a mismatch the message includes the expected and actual values plus NameIndex's
	// configured display string, and TestPaths prints its state first.
	s = strings [80] + target + strings [44] + s + "";

	s += strings [47] + NameIndex.fromConfig ().toDisplayString ();
	TestPaths.getInstance ().printState ();
	app.reportFailure (s);
}

private void dismissDialogs (Window w) {
	int [] ref = ShortcutDialog.getSharedState ();
	JButton button = (JButton) 
		this.app.findComponent (w, JButton.class, strings [72]);
	// The button is looked up again after every press, since pressing it can replace or disable
	// it.
	while ((button != null) && button.isEnabled ()) {
		this.app.press (button);
		button = (JButton) this.app.findComponent (w, JButton.class, strings [72]);
                if (ref == null) break;
	}
}

/**
 * Zoom is set to 2 only while OK and Next are clicked, then restored in finally before the output
 * at path is verified.
 */
private void runAndVerify (Window dialog, String path) {
	ItemTree manager = AlignIRApp.getItemTree ();
	ConfigSettings settings = manager.getOwner ();
	int zoom = settings.getZoom ();
	settings.setZoom (2);
	try {
		clickOk (dialog);
		clickNextThrice ();
	} finally {
		settings.setZoom (zoom);
	}

	this.app.verifyOutput (path, strings [46]);
}

private void clickOk (Window dialog) {
	// The OK button is found by the dialog's heading, so every dialog passed in must be a
	// SettingsDialog or the cast throws.
	JButton ok = (JButton)
		this.app.findComponent (dialog, 
			      JButton.class,
			      ((SettingsDialog) dialog).getHeading ());
	// A disabled button is reported as a failure but still pressed.
	if (! ok.isEnabled ()) { this.app.reportFailure (strings [76]); }
	this.app.press (ok);
}

private void clickNextThrice () {
	int [] ref = ShortcutDialog.getSharedState ();
	// Three Next clicks, or a single one when the shared state is null.
	for (int i=0; i < 3; i++) {
		this.app.clickNext (); 
                if (ref == null) break;
	}
}

/**
 * Turns a record into a char array; a record of exactly one character also gets XORed with 113.
 */
static private char [] prepareChars3 (String src) {
        char [] r = src.toCharArray ();
        if (r.length < 2) r[0] ^= 113;
        return r;
}

/**
 * XORs each character with key combined with a mask that cycles every 7 positions; e.g. index 9
 * gives 9 % 7 = 2, so that character is XORed with key ^ 98. The result is interned, so equal
 * table entries are the same String instance.
 */
static private String decodeString9 (int key, char [] r) {
        for (int i=0, n=r.length; i < n; i++) {
                int mask;
                switch (i % 7) {
                case 0: mask = 22; break;
                case 1: mask = 82; break;
                case 2: mask = 98; break;
                case 3: mask = 70; break;
                case 4: mask = 17; break;
                case 5: mask = 97; break;
                default: mask = 113; break;
                }
                r[i] ^= key ^ mask;
        }
        return (new String (r)).intern ();
}
}
