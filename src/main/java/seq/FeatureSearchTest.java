/*
 * GUI tests that drive the application through an AppDriver and check where feature, discrepancy
 * and ambiguity navigation lands in contig, sequence and alignment views. Each test opens a data
 * file, sets a selection and a position, runs a navigation step, and checks the selected feature
 * range after each step. Tests that change search options save them first with snapshotSettings,
 * set new values, and restore them in a finally block, so a failed check does not leave changed
 * options behind. All file names, labels and messages come from the static strings table, which is
 * filled before any instance exists.
 */
package seq;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.Vector;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.utilities.SearchOptions;

public class FeatureSearchTest extends BaseTestCase
{
	/**
	 * Per-test driver: setUp creates a fresh one and tearDown closes it, so no test sees windows
	 * or selections left by another.
	 */
	private AppDriver app;
	private final String ctgName;
	private final String sampleName;
	private final String seqName;
	private final String featName;
	private final String bestName;
	private final String regName;
	private final String viewName;
	
	/**
	 * Reads names from the strings table; the static initializer has already run, so the table is
	 * in place before these reads.
	 */
	public FeatureSearchTest() 
	{
		ctgName    = strings[65];
		sampleName = strings[37];
		seqName    = strings[15];
		featName   = strings[49];
		bestName   = strings[61];
		regName    = strings[12];
		viewName   = strings[8];
	}

	protected void setUp()
	{
		logOncePerClass(strings[16]);
		app = (AppDriver) AppDriver.create();
	}

	protected void tearDown()
	{
		app.close();
	}

	/**
	 * Runs the same forward walk in three contexts (selected label, switched view, opened view),
	 * resetting to position 1 each time, and expects stops at 502, 555 and 792 in that order.
	 */
	public void testNextHQDiscrepancy()
	{
		reportError(strings[58]);
		app.openFile(strings[57]);

		final String consName = strings[48];
		final int[] posArr = {502, 555, 792};
		
		app.selectSequence(strings[20]);
		app.selectLabel(consName);
		app.setPosition(1);

		verifyDiscrepancies(ForwardAlignAction.getInstance(), strings[32], consName, posArr);

		app.switchView(consName);
		app.setPosition(1);
		
		verifyDiscrepancies(ForwardAlignAction.getInstance(), strings[2], consName, posArr);

		app.openView(consName);
		app.setPosition(1);

		verifyDiscrepancies(ForwardAlignAction.getInstance(), strings[36], consName, posArr);
	}

	/**
	 * Starts at 462 and steps backward, so the expected stops 384, 147 and 94 descend; the marker
	 * is selected again after openView before the second walk.
	 */
	public void testPreviousHQDiscrepancy()
	{
		reportError(strings[25]);
		app.openFile(strings[57]);

		String refName = strings[20];
		final int startPos = 462;
		final int[] posArr = {384, 147, 94};
		
		app.selectSequence(refName);
		app.selectMarker(refName);
		app.setPosition(startPos);

		verifyDiscrepancies(CommandAction.getInstance(), strings[5], refName, posArr);

		app.openView(refName);
		app.selectMarker(refName);
		app.setPosition(startPos);

		verifyDiscrepancies(CommandAction.getInstance(), strings[47], refName, posArr);
	}
	
	/**
	 * For each expected position, runs the action, waits for the driver to go idle, then checks
	 * that the selection is the single base pos..pos. The check message is prefix, step number and
	 * seqName, so the second step of a walk carries "2". In interactive mode only the first step
	 * is checked. The seqName parameter hides the field of the same name.
	 */
	private void verifyDiscrepancies(AppAction act, String seqName, 
		String refName, int[] posArr)
	{
		boolean onceOnly = isInteractive();
		
		for (int i = 0; i < posArr.length; i++)
		{
			app.runAction(act, null, seqName);
			app.waitForIdle();
			int pos = posArr[i];
			app.checkFeature(strings[51] +(i + 1)+ strings[35] + seqName,
				refName, pos, pos);
			
			if (onceOnly) break;
		}
	}

	public void testGoToBaseInCtgBaseView() 
	{
		reportError(strings[28]);
		final int basePos = 50;
		
		app.openFile(strings[21]);
		app.openView(seqName);

		// A message is expected while the action is disabled.
		
		if (ShiftSelectionAction.getInstance().isEnabled() == false)
		{
			app.checkMessage(strings[60]);
		}

		app.setPosition(basePos);

		final String op = strings[53];

		// Both the feature and the selection must sit on base 50 after setPosition.
		app.checkFeature(strings[42] + op, 
			seqName, basePos, basePos);
		app.checkSelection(strings[52] + op, 
			seqName, basePos);
	}

	/**
	 * Walks forward from position 1 and expects stops at 32 then 35, using the same action and
	 * message name in all three contexts.
	 */
	public void testNextAmbiguity() 
	{
		reportError(strings[39]);
		app.openFile(strings[57]);

		final String consName  = strings[17];
		final int[] posArr = {32, 35};
		
		app.selectSequence(strings[20]);
		app.selectLabel(consName);
		app.setPosition(1);

		verifyDiscrepancies(HelpAction5.getInstance(), strings[43], consName, posArr);

		app.switchView(consName);
		app.setPosition(1);
		
		verifyDiscrepancies(HelpAction5.getInstance(), strings[43], consName, posArr);

		app.openView(consName);
		app.setPosition(1);

		verifyDiscrepancies(HelpAction5.getInstance(), strings[43], consName, posArr);
	}

	/**
	 * Starts at 40, beyond both ambiguities, so a backward walk meets 35 before 32.
	 */
	public void testPreviousAmbiguity() 
	{
		reportError(strings[56]);
		app.openFile(strings[57]);

		String refName = strings[17];
		final int startPos = 40;
		final int[] posArr = {35, 32};
		
		app.selectSequence(strings[20]);
		app.selectLabel(refName);
		app.setPosition(startPos);

		verifyDiscrepancies(HelpAction8.getInstance(), strings[7], refName, posArr);


		app.switchView(refName);
		app.setPosition(startPos);

		verifyDiscrepancies(HelpAction8.getInstance(), strings[7], refName, posArr);

		app.openView(refName);
		app.setPosition(startPos);

		verifyDiscrepancies(HelpAction8.getInstance(), strings[7], refName, posArr);
	}

	/**
	 * Places the cursor at 29, then shift-moves to a panel point, which should extend the
	 * selection to span 0..29. The second half repeats this in the alignment canvas with other
	 * coordinates, expecting the same range. Pauses between steps let the view update before the
	 * next action or check.
	 */
	public void testSelectionAfterGoToBase() 
	{
		reportError(strings[31]);
		final String refName = strings[4];
		final int startPos = 0, endPos = 29;
		
		app.openFile(strings[21]);
		app.openView(refName);
		app.setPosition(endPos);
		app.pause(500);

		SequenceViewPanel2 svp2 = (SequenceViewPanel2) app.getActiveView();
		SequencePanel sp = svp2.getPanel();
		
		int xPos = 5;
		int yPos = 9;
		app.moveCursor(xPos, yPos, sp, InputEvent.SHIFT_DOWN_MASK);
		app.pause(500);
		app.checkFeature(strings[50], refName, startPos, endPos);
		// Clearing here keeps the first selection from carrying into the alignment-view half.
		app.clearSelection();

		
		app.switchView(refName);

		app.selectRange(refName, 1, 1);
		app.pause(500);

		AlignmentView2 avp = (AlignmentView2) app.getActiveView();
		Component comp = avp.getCanvas();
		app.setPosition(endPos);
		app.pause(500);
		
		xPos = 46;
		yPos =  6;
		app.moveCursor(xPos, yPos, comp, InputEvent.SHIFT_DOWN_MASK);
		app.pause(500);
		app.checkFeature(strings[50], refName, startPos, endPos);
	}

	/**
	 * From position 10, two forward steps should land on single bases 24 and then 33 of seqName.
	 */
	public void testSelectionAfterNextFeatureInCtgOfCtgs() 
	{
		reportError(strings[10]);
		app.openFile(strings[63]);
		app.selectSequence(regName);
		app.selectContig(regName);
		app.setPosition(10);

		app.nextFeature();
		app.waitForIdle();
		app.checkFeature(strings[22], seqName, 24, 24);

		app.nextFeature();
		app.waitForIdle();
		app.waitForIdle();
		app.checkFeature(strings[0], seqName, 33, 33);
	}

	/**
	 * From 976, three backward steps alternate between sequences: 311..313 in viewName, 956..970
	 * in seqName, then 271..302 in viewName.
	 */
	public void testSelectionAfterPrevFeatureInCtgOfCtgs() 
	{
		reportError(strings[54]);
		app.openFile(strings[63]);
		app.selectSequence(regName);
		app.selectContig(regName);
		final int startPos = 976;
		app.setPosition(startPos);

		app.prevFeature();
		app.waitForIdle();
		app.checkFeature(strings[38], viewName, 311, 313);
		
		app.prevFeature();
		app.waitForIdle();
		app.checkFeature(strings[41], seqName, 956, 970);
		
		app.prevFeature();
		app.waitForIdle();
		app.checkFeature(strings[23], viewName, 271, 302);
	}

	public void testFindFeaturesInContigsWithCtgOffsets() 
	{
		reportError(strings[64]);
		
		app.openFile(strings[63]);
		SettingsSnapshot prevSettings = new SettingsSnapshot();
		// Visible on, sorted off; the try/finally below restores the previous values even if a
		// check throws.
		prevSettings = applyFindOptions(true, false);
		
		try {
			app.selectSequence(regName);
			app.setPosition(870);
	
			app.nextFeature();
			app.waitForIdle();
			// Starting at 870, the first hit is 877 in seqName and the next moves to 229 in
			// viewName.
			app.checkFeature(strings[40], seqName, 877, 877);
	
			app.nextFeature();
			app.waitForIdle();
			app.checkFeature(strings[24], viewName, 229, 229);
		}
		finally
		{
			restoreSettings(prevSettings);
		}
	}

	public void testFindNextInCtgFromStart() 
	{
		reportError(strings[59]);
		app.openFile(strings[63]);		
	
		// Unlike the backward test, this flag is true when the run is not interactive.
		boolean onceOnly = isNotInteractive();
		SettingsSnapshot prevSettings = new SettingsSnapshot();
		prevSettings = applyFindOptions(true, true);
		
		try
		{
			app.selectSequence(bestName);
			app.selectRange(bestName, 0, 0);
			app.reload();
			app.setPosition(700);
	
			// Select the next feature and check the collected results
			app.nextFeature();
			Vector results = new Vector();
			app.collectResults(500, new String[]{}, results);
	
			// With exactly one result it is always asserted; with any other count the results are
			// shown and the first is asserted only when onceOnly is false.
			if (results.size() != 1) {
				app.showResults(results);
				if (!onceOnly) {
					Assert.assertEquals(strings[1],
						strings[34], (String) results.get(0));
				}
			} else {
				Assert.assertEquals(strings[1],
					strings[34], (String) results.get(0));
			}

			// Now verify we're on the feature found
			app.checkFeature(strings[11], 
				sampleName, 0, 0);
		}
		
		// clean up
		finally
		{
			restoreSettings(prevSettings);
		}
	}

	public void testFindPrevInCtgFromEnd()
	{
		reportError(strings[55]);
		boolean onceOnly = isInteractive();
		app.openFile(strings[63]);
		SettingsSnapshot prevSettings = new SettingsSnapshot();
		prevSettings = applyFindOptions(true, true);

		try
		{		
			// Length 753 gives last index 752, so the selected range is the final base.
			final int consLen = 753;
			final int consEnd = consLen - 1;
	
			// Select the sequence and a range at its end
			app.selectSequence(bestName);
			app.selectRange(bestName, consEnd, consEnd);
			
			app.selectLabel(featName);
			
			app.reload();
			app.selectContig(bestName);
			app.setPosition(100);

			// Select the previous feature and check the collected results
			app.prevFeature();
			Vector results = new Vector();
			app.collectResults(500, new String[]{}, results);
	
			// Same branching as the forward test, except that the first result is asserted only
			// when onceOnly is true.
			if (results.size() != 1) {
				app.showResults(results);
				if (onceOnly) {
					Assert.assertEquals(strings[1],
						strings[34], (String) results.get(0));
				}
			} else {
				Assert.assertEquals(strings[1],
					strings[34], (String) results.get(0));
			}

			// Now verify we're on the feature found
			final int featStart = 595;
			app.checkFeature(strings[14], featName, featStart, featStart);
		}
		finally
		{
			restoreSettings(prevSettings);
		}
	}

	public void testFindNextInUnassembled() 
	{
		reportError(strings[27]);
		app.openFile(strings[63]);		
		
		SettingsSnapshot prevSettings = new SettingsSnapshot();
		prevSettings = applyUnassembledOptions();
		
		try
		{
			app.selectContig(bestName);
			app.enableUnassembled();
	
			// Switching to sampleName and then ctgName leaves ctgName as the active view when the
			// search starts.
			app.switchView(sampleName);
			app.switchView(ctgName);
			
			app.nextFeature();

			// Now verify we're on the feature found
			app.setLimit(250);
			app.checkFeature(strings[62], ctgName, 426, 426);

			app.nextFeature();
			app.setLimit(250);
			app.checkFeature(strings[18], sampleName, 428, 428);
		}
		finally
		{
			restoreSettings(prevSettings);
		}
	}
	
	public void testFindPrevInUnassembled()
	{
		reportError(strings[45]);
		app.openFile(strings[63]);

		SettingsSnapshot prevSettings = new SettingsSnapshot();
		prevSettings = applyUnassembledOptions();
		
		try
		{
			app.selectContig(bestName);
			app.enableUnassembled();
	
			app.switchView(sampleName);
	
			app.switchView(ctgName);
			// From 500 the backward order reverses the forward test: 428 in sampleName first, then
			// 426 in ctgName.
			app.setPosition(500);
	
			app.prevFeature();
			
			app.setLimit(250);
			app.checkFeature(strings[33], sampleName, 428, 428);
			
			app.prevFeature();
			app.setLimit(250);
			app.checkFeature(strings[19], ctgName, 426, 426);
		}
		finally
		{
			restoreSettings(prevSettings);
		}
	}

	/**
	 * Asserts that the project holds the sequence found by name and reports valid, then compares
	 * the view's sequences with the project.
	 */
	public void testFindSampleInCtgOfCtgs()
	{
		reportError(strings[6]);
		app.openFile(strings[63]);

		final String sampN = strings[46];
		app.selectSample(sampN);
		AppSettings avp = (AppSettings) app.getActiveView();

		Project2 proj = avp.getProject();
		Sequence bestCons = app.findSequence(sampN);
		Assert.assertTrue(strings[26], proj.containsSequence(bestCons));
		Assert.assertTrue(strings[3], proj.isValid());
		
		verifyFeatureSample(avp, proj);
	}
	
	/**
	 * First compares the view's sequence count with the project's, with a null project counting as
	 * 0; on mismatch it returns the message check, which reports both counts. Otherwise it tests
	 * each sequence for membership, returning after the first in interactive mode and reporting
	 * each missing one otherwise, and then returns the result of the final existence check.
	 */
	private boolean verifyFeatureSample(AppSettings avp, Project2 proj)
	{
		boolean onceOnly = isInteractive();
		boolean result = false;

		Vector seqs = avp.getSequences();

		int numFeatSeqs1 = seqs.size();
		int numFeatSeqs2 = (proj == null ? 0 : proj.count());
		
		if (numFeatSeqs1 != numFeatSeqs2) return app.checkMessage(
			strings[29] + numFeatSeqs1 +
				strings[30] + numFeatSeqs2);

		for (Object o : seqs) {
			Sequence featSeq = (Sequence) o;
			result = proj.containsSequence(featSeq);
			if (onceOnly) return result;

			if (!result) {
				app.checkMessage(
					strings[13] + featSeq + strings[44]);
			}
			if (onceOnly) break;
		}

		result = app.checkExists(strings[9]);

		return result; 
	}

	/** Applies the find options used by the tests and returns the previous ones. */
	private SettingsSnapshot applyFindOptions(boolean visible, boolean wrap)
	{
		// Options are read from, changed on and applied back to the settings' preset object.
		ConfigSettings settings = app.getSettings();
		SearchOptions opts = settings.getPreset();
		// The snapshot is taken before any setter runs, so it holds the values to restore.
		SettingsSnapshot prevSettings = snapshotSettings(opts);
		opts.setUseHeader(false);
		opts.setUseFooter(false);
		opts.setMode(2);
		opts.setFormat(0);
		opts.setVisible(visible);
		// The wrap argument is stored as the sorted flag.
		opts.setSorted(wrap);
		settings.applyPreset(opts);
		
		return prevSettings;
	}
	
	/**
	 * Copies all seven option values, italic included, so one snapshot can undo either
	 * applyFindOptions or applyUnassembledOptions.
	 */
	private SettingsSnapshot snapshotSettings(SearchOptions opts)
	{
		SettingsSnapshot prev = new SettingsSnapshot();
		prev.useHeader = opts.isUseHeader();
		prev.useFooter = opts.isUseFooter();
		prev.mode      = opts.getMode();
		prev.format    = opts.getFormat();
		prev.visible   = opts.isVisible();
		prev.sorted    = opts.isSorted();
		prev.italic    = opts.isItalic();
		
		return prev;
	}
	
	/**
	 * Same base values as applyFindOptions, with visible and sorted fixed to false and italic
	 * switched on.
	 */
	private SettingsSnapshot applyUnassembledOptions()
	{
		ConfigSettings settings = app.getSettings();
		SearchOptions opts = settings.getPreset();
		SettingsSnapshot prevSettings = snapshotSettings(opts);
		
		opts.setUseHeader(false);
		opts.setUseFooter(false);
		opts.setMode(2);
		opts.setFormat(0);
		opts.setVisible(false);
		opts.setSorted(false);
		opts.setItalic(true);
		
		settings.applyPreset(opts);
		
		return prevSettings;
	}
	
	/**
	 * Writes all seven snapshot fields back onto the settings' current preset object.
	 */
	private void restoreSettings(SettingsSnapshot prevSettings)
	{
		ConfigSettings settings = app.getSettings();
		SearchOptions opts = settings.getPreset();
		
		opts.setUseHeader(prevSettings.useHeader);
		opts.setUseFooter(prevSettings.useFooter);
		opts.setMode(prevSettings.mode);
		opts.setFormat(prevSettings.format);
		opts.setVisible(prevSettings.visible);
		opts.setSorted(prevSettings.sorted);
		opts.setItalic(prevSettings.italic);	
	}

	/**
	 * Filled once by the static initializer below; the constructor and tests index it from 0 to
	 * 65.
	 */
	private static final String[] strings;
	// Decodes the string table: two length-prefixed encoded blocks with different seeds.
	static {
	// Holds 66 entries; ns is the next free slot.
	String[] strs = new String[66];
	int ns = 0;
	String str = "";
	int sl = "".length();
	char len = '\u001e';
	int p = -1;
	// Reads a chunk of len characters starting after p; the character that follows gives the next
	// chunk's length.
	if (sl > 0) outer:
	while (true) {
	 int seed = 119;
	 p++;
	 String v = str.substring(p, p + len);
	 int pass = -1;
	 while (true) {
	  String decoded = decryptString(seed, prepareChars16(v));
	  // Pass -1 belongs to the first block (seed 119); when it runs out, str, len and p are reset
	  // and the loop continues in pass 0 with seed 10 until the second block ends.
	  switch (pass) {
	   case 0:
	    strs[ns++] = decoded;
	    if ((p += len) < sl) {
	     len = str.charAt(p);
	     break;
	    }
	    break outer;
	   default:
	    strs[ns++] = decoded;
	    if ((p += len) < sl) {
	     len = str.charAt(p);
	     continue outer;
	    }
	    str = "";
	    sl = "".length();
	    len = '\'';
	    p = -1;
	    break;
	  }
	  seed = 10;
	  p++;
	  v = str.substring(p, p + len);
	  pass = 0;
	 }
	}
	strings = strs;
	}

	/**
	 * Copies the string into a new char array; an input of exactly one character also has that
	 * character XORed with a fixed mask.
	 */
	private static char[] prepareChars16(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}

	/**
	 * XORs each character in place with the seed and with one of seven keys chosen by i % 7; for
	 * example i = 9 gives 9 % 7 = 2 and so the third key. Returns the interned result.
	 */
	private static String decryptString(final int seed, final char[] chars)
	{
		char[] cha = chars;
		int s = seed;
		int i = 0;
		while (cha.length > i)
		{
			cha[i] = (char) (cha[i] ^ s ^ (int) (
				((i % 7) == 0 ? 1 : ((i % 7) == 1 ? 58 : 
					(((i % 7) == 2 ? 62 : ((i % 7) == 3 ? 19 : 
						(((i % 7) == 4 ? 58 : (((i % 7) == 5 ? 40 : 60))))))))
				)));
			i++;
		}
		return new String(cha).intern();
	}

/**
 * Plain holder for the seven search-option values saved by snapshotSettings and written back by
 * restoreSettings.
 */
private static class SettingsSnapshot
{
	boolean useHeader;
	boolean useFooter;
	int mode;
	int format;
	boolean visible;
	boolean sorted;
	boolean italic;
}

}
