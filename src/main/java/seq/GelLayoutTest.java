/*
 * Drives the application through a GUI driver to check its gel layout: each test opens a project,
 * sets the alias list and layout options, opens the gel for a sample and checks lane and band
 * counts, table size and headings, cell text or label text. Every literal the tests use comes from
 * the strings table, which the static initializer builds with prepare and decode. setupGel saves
 * the current aliases and layout into fields before replacing them, and tearDown writes those
 * fields back through restoreGel. openGel is the shared path: it selects the sample, starts the
 * layout, answers the optional dialogs, handles the windows that appear and returns the active
 * view.
 */
package seq;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JTable;

import seq.app.AppDriver;
import seq.utilities.DialogUtils;

public class GelLayoutTest extends BaseTestCase {

	/**
	 * Indexed by position and filled once by the static block, which runs before any instance
	 * exists, so the instance field initializers below can index it.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		// Room for 71 entries; count grows by one per decoded chunk, so more chunks than that
		// throws ArrayIndexOutOfBoundsException.
		String[] decoded = new String[71];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		// The first chunk length is fixed here; after each chunk, the char that follows it is read
		// as the next chunk's length, so the packed text alternates chunk and length char.
		char chunkLength = '\u0017';
		// offset starts at -1 and is incremented before each substring, which moves to 0 for the
		// first chunk and past the length char for every later one.
		int offset = -1;
		if (encodedLength > 0) outer: while (true) {
			int key = 26;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			// pass -1 marks the first packed text, decoded with key 26; when it runs out, the
			// default branch loads the second text, and the loop switches to key 60 and pass 0
			// until break outer.
			int pass = -1;
			while (true) {
				// prepare gives a one-char chunk an extra XOR with 0x59 before decode applies the
				// key.
				String value = decode(key, prepare(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((offset += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(offset);
							// continue outer restarts with key 26 and pass -1, so every chunk of
							// the first text uses key 26.
							continue outer;
						}
						encoded = "";
						encodedLength = ""
								.length();
						chunkLength = 'O';
						offset = -1;
						break;
				}
				key = 60;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
	}

	/**
	 * Sample names passed to openGel and editSample; each test picks one.
	 */
	private String firstSample = strings[54];
	private AppDriver app;
	/**
	 * Default alias set of five; checkTable compares later table headings against subsets of it.
	 */
	private String[] enzymeColumns =
			       new String[] { strings[44],
			                      strings[46],
			                      strings[65],
			                      strings[40],
			                      strings[53] };
	private String[] shortenedColumns =
				   new String[] { strings[67],
					              strings[45],
					              strings[60],
					              strings[66],
					              strings[19],
					              strings[52],
					              strings[49] };
	/**
	 * Both saved fields are written by setupGel and read by restoreGel; they stay null if setupGel
	 * did not run.
	 */
	private Options savedOptions;
	private String[] savedSelection;
	
	private String secondSample = strings[11];
	private String thirdSample = strings [42];
	private String fourthSample = strings[21];

	private final int choiceNone = 0;
	private final int choiceOne = 1;
	private final int choiceTwo = 2;

	/**
	 * With limit 11 and level 3 the first sample must give 21 lanes and 52 bands; failure messages
	 * join table strings around the expected and actual numbers.
	 */
	public void testGelResult() {
		reportError(strings[24]);

		app.openProject(strings[37]);
		setupGel(11, 3, enzymeColumns);

		Exporter exporter = openGel(firstSample,0,false);
		GelResult gelResult = (GelResult) exporter.getView();
		int expectedSize = 21;
		int size = gelResult.getLaneCount();
		if (size != expectedSize) app.fail(strings[14]
						   + expectedSize + strings[26]
		                		+ size);

		Vector bands = gelResult.getBands();
		expectedSize = 52;

		if (expectedSize != bands.size())
			app.fail(strings[25] + expectedSize
				+ strings[26] + bands.size());

		int order[] = new int[] {};
		checkBands(gelResult, order);
	}

	public void testGelWithGaps() {
		reportError(strings[38]);

		app.openProject(strings[37]);

		String enzymes[] = new String[] {strings[60],
										strings[65],
										strings[53]};
		setupGel(11, 3, enzymes);

		// The sample is edited (click at 20,20, two Up presses) and the editor closed before the
		// gel opens, so the layout sees the edited sample.
		app.editSample(firstSample);
		app.click(firstSample, 20, 20);
		app.pressUp();
		app.pressUp();
		app.closeEditor();

		Exporter exporter = openGel(firstSample,0,false);
		GelResult gelResult = (GelResult) exporter.getView();
		int order[] = new int[] {};
		checkBands(gelResult, order);
	}

	/**
	 * Compares each band's getIndex with order[i] in list order; in non-interactive runs it
	 * returns after the first position.
	 */
	private void checkBands(GelResult gelResult, int order[]) {
		boolean notInteractive = BaseTestCase.isNotInteractive();
		Vector bands = gelResult.getBands();
		for (int i = 0; i < order.length; i++) {
			int actual = ((Region) bands.elementAt(i)).getIndex();
			int expected = order[i];
			if (actual != expected)
				app.fail(strings[23] + i
								+ strings[6] + expected
								+ strings[26] + actual);
			if (notInteractive) return;
		}
	}

	/**
	 * Saves first, then installs a fresh Options with the given limit and level and enabled set to
	 * false; calling it twice in one test would overwrite the saved values with the first call's
	 * settings.
	 */
	private void setupGel(int limit, int level, String aliases[]) {
		// set up gel layout
		ConfigSettings configSettings = app.getConfigSettings();

		savedSelection = configSettings.getAliases();
		configSettings.setAliases(aliases);

		savedOptions = configSettings.getLayout();
		Options options = new Options();
		options.setLimit(limit);
		options.setLevel(level);
		options.setEnabled(false);
		configSettings.setLayout(options);
	}

	protected void setUp() {
		logOncePerClass(strings[16]);
		// The driver is the shared instance from getInstance, not a new one per test.
		app = (AppDriver) AppDriver.getInstance();
	}

	protected void tearDown() {
		// Settings are restored through app before reset runs, so restoreGel still reaches the
		// same configuration.
		restoreGel();
		app.reset();
	}

	private void restoreGel() {
		ConfigSettings configSettings = app.getConfigSettings();
		configSettings.setAliases(savedSelection);
		configSettings.setLayout(savedOptions);
	}

	public void testTextResult() {
		reportError(strings[32]);

		app.openProject(strings[37]);

		setupGel(10, 3, enzymeColumns);

		Exporter exporter = openGel(firstSample,0,false);
		// 6 columns is one leading column plus the five aliases; then cell (3,3) must match the
		// expected text.
		JTable table = checkTable(exporter, 4, 6, enzymeColumns);
		String expected = strings[50];
		String heading = (String) table.getValueAt(3, 3);
		if (!expected.equals(heading))
			app.fail(strings[51] + expected + strings[26] + heading);
	}

	public void testShortenedTextResult() {
		reportError(strings[0]);

		app.openProject(strings[37]);

		setupGel(10, 3, shortenedColumns);

		Exporter exporter = openGel(fourthSample,2,true);
		// 8 columns is one leading column plus the seven shortened aliases; column 6 is checked in
		// rows 1 and 3 against the same text.
		JTable table = checkTable(exporter, 4, 8, shortenedColumns);
		
		String expected = strings[4];
		String found = (String) table.getValueAt(1, 6);
		if (!expected.equals(found))
			app.fail(strings[51] + expected + strings[26] + found);
			
		found = (String) table.getValueAt(3, 6);
		if (!expected.equals(found))
			app.fail(strings[51] + expected + strings[26] + found);
	}

	public void testShowCuts() {
		reportError(strings[57]);

		app.openProject(strings[37]);

		setupGel(10, 1, shortenedColumns);

		Exporter exporter = openGel(fourthSample,2,true);

		String enzymes[] =
			new String[] {strings[60],
						strings[66],
						strings[52]};
		// Level 1 with seven aliases must leave 4 columns: the leading one plus the three aliases
		// listed.
		checkTable(exporter, 4, 4, enzymes);
	}

	public void testShortContig() {
		reportError(strings[56]);

		app.openProject(strings[37]);
		// The alias list comes from UserSettings.labels rather than either field array.
		setupGel(10, 1, UserSettings.labels);

		app.editSample(fourthSample);

		app.runCommand(530);
		app.applySelection();

		// Short sleeps around the click and keystroke give the editor time between steps.
		app.sleep(50);
		app.click(strings[34], 14, 14);
		app.typeKey(65);
		app.sleep(50);

		app.closeEditor();

		Exporter exporter = openGel(fourthSample,1,false);

		String enzymes[] =
			new String[] {strings[65],
						strings[53],
						strings[52]};
		checkTable(exporter, 4, 4, enzymes);
	}

	/**
	 * The table is child component 2 of the view; rows must equal height and columns width, and
	 * headings are compared only in interactive runs, starting at column 1 because column 0 holds
	 * no alias.
	 */
	private JTable checkTable(
		Exporter exporter,
		int height,
		int width,
		String aliases[]) {
		JTable table = (JTable) exporter.getView().getComponent(2);
		boolean interactive = BaseTestCase.isInteractive();

		int bandCount = table.getRowCount();
		if (bandCount != height)
			app.fail(strings[22] + height + strings[26] + bandCount);
		int expectedSize = width;
		int size = table.getColumnCount();
		if (size != expectedSize)
			app.fail(strings[18] + expectedSize + strings[26] + size);
		for (int i = 0; i < aliases.length; i++) {
			if (!interactive)
				return table;
			String columnName = table.getColumnName(i + 1); // first column is skipped
			if (!columnName.equals(aliases[i]))
				app.fail(strings[69] + i
				+ strings[58] + aliases[i]
				+ strings[26] + columnName);
			if (!interactive) break;
		}
		return table;
	}

	public void testAlignedCuts() {
		reportError(strings[47]);

		app.openProject(strings[37]);

		setupGel(12, 3, enzymeColumns);

		// Expected label texts before the edit; the last two match those in shifts, so only the
		// first five labels should change.
		String names[] =
			new String[] {strings[68],
										strings[2],
										strings[35],
										strings[12],
										strings[31],
								strings[17],
										strings[7]};
		checkSampleNames(names);

		app.editSample(firstSample);

		// Four Enter presses, with Up between them, at 70,70 make the edit whose effect shifts
		// describes.
		app.click(firstSample, 70, 70);

		app.pressEnter();
		app.pressUp();
		app.pressEnter();
		app.pressUp();
		app.pressEnter();
		app.pressUp();
		app.pressEnter();

		app.closeEditor();

		String shifts[] =
			new String[] {strings[30],
										strings[70],
										strings[61],
										strings[62],
										strings[29],
								strings[17],
										strings[7]};
		checkSampleNames(shifts);
	}

	// check number of columns of data
	public void testDifferentEnzymesOnly() {
		// Level 2 must leave 3 columns: the leading one and two aliases.
		reportError(strings[55]);

		app.openProject(strings[37]);

		setupGel(10, 2, enzymeColumns);

		Exporter exporter = openGel(firstSample,0,false);

		String enzymes[] =
			new String[] {strings[65],
						strings[53]};
		checkTable(exporter, 4, 3, enzymes);
	}

	// check number of columns of data
	public void testBestEnzymeOnly() {
		// Level 0 must leave 2 columns: the leading one and a single alias.
		reportError(strings[33]);

		app.openProject(strings[37]);

		setupGel(10, 0, enzymeColumns);

		Exporter exporter = openGel(firstSample,0,false);

		String enzyme[] =
			new String[] {strings[65]};
		checkTable(exporter, 4, 2, enzyme);

	}

	public void testBest3Enzymes() {
		// Level 1 here keeps 4 columns, the leading one and three aliases.
		reportError(strings[48]);

		app.openProject(strings[37]);

		setupGel(10, 1, enzymeColumns);

		Exporter exporter = openGel(firstSample,0,false);

		String enzymes[] =
			new String[] {strings[65],
						strings[40],
						strings[53]};
		checkTable(exporter, 4, 4, enzymes);
	}

	public void testShortenSamples() {
		reportError(strings[8]);

		app.openProject(strings[37]);
		setupGel(11, 3, enzymeColumns);

		// Choice 2 answers the info dialog and the screenshot check is on.
		Exporter exporter = openGel(secondSample,2,true);

		// test result
		GelResult gelResult = (GelResult) exporter.getView();
		int order[] = new int[] {};
		checkBands(gelResult, order);
	}

	public void testExtendSamples() {
		reportError(strings[20]);

		app.openProject(strings[37]);

		setupGel(11, 3, enzymeColumns);

		Exporter exporter = openGel(thirdSample,1,false);

		GelResult gelResult = (GelResult) exporter.getView();
		int order[] = new int[] {};
		checkBands(gelResult, order);
	}

	public void testExtendSamplesOverhangingEnds() {
		// setupGel runs before openProject here, then a document is assembled and the gel opened
		// for the result; the test passes only if no step fails.
		reportError(strings[10]);

		setupGel(11, 3, enzymeColumns);

		app.openProject(strings[39]);

		app.openDocument(strings[63]);
		app.selectAll();
		app.runAssembly();

		String name = strings[5];
		openGel(name,1,false);
	}

	public void testExtendSamplesOverhangingStart() {
		reportError(strings[28]);
		
		setupGel(11, 3, enzymeColumns);
		app.openProject(strings[39]);
		app.openDocument(strings[59]);
		app.selectAll();
		app.runAssembly();

		String name = strings[5];
		openGel(name,1,false);
	}

	/**
	 * Opens the gel for the first sample, shows labels, finds the SequencePanel3 in the dialog
	 * window and compares each LabelledBar text with names[i], so names needs at least as many
	 * entries as bars; only interactive runs compare.
	 */
	private void checkSampleNames(String names[]) {
		Exporter exporter = openGel(firstSample,0,false);
		GelView snapshot = (GelView) exporter.getView();
		snapshot.showLabels();

		boolean interactive = BaseTestCase.isInteractive();

		Window dialog = DialogUtils.getWindowFor(exporter);
		SequencePanel3 contigPanel =
			(SequencePanel3) app.findComponent(
				dialog,
				SequencePanel3.class,
				"");

		Vector bars = contigPanel.getLabels();
		for (int i = 0; i < bars.size(); i++) {
			String name = ((LabelledBar) bars.elementAt(i)).getText();
			if (!interactive)
				return;
			if (!name.equals(names[i]))
				app.fail(strings[41] + names[i] + strings[15] + name + strings[3]);
			if (!interactive) break;
		}

		closeDialog(exporter);
	}

	private void closeDialog(Exporter exporter) {
		// Waits before closing the active window, then presses Enter.
		app.sleep(500);
		app.closeActiveWindow();
		app.pressEnter();
	}

	/**
	 * enzymeChoice 2 and 1 each click a different InfoDialog button and any other value clicks
	 * none; an AlignIROptionsDialog is answered if found.
	 */
	private Exporter openGel(
		String name,
		int enzymeChoice,
		boolean screenshot) {

		app.selectSample(name);
		boolean notInteractive = BaseTestCase.isNotInteractive();
		app.startGelLayout();

		// answer the choice dialog when one is asked for
		app.sleep(1000);
		if (enzymeChoice == 2) {
			Window dialog = app.findWindow(InfoDialog.class);
			app.clickButton(dialog, strings[36]);
			app.sleep(500);
		}
		if (enzymeChoice == 1) {
			Window dialog = app.findWindow(InfoDialog.class);
			app.clickButton(dialog, strings[27]);
			app.sleep(500);
		}
		Window dialog;
		dialog = app.findWindow(AlignIROptionsDialog.class);

		if (dialog != null) {
			app.clickButton(dialog, strings[1]);
		}

		// In screenshot mode exactly one window name must appear within 1000 ms and match the
		// expected name; interactive runs then return at once, leaving the found windows open.
		if (screenshot) {
			Vector found = new Vector();
			app.waitForWindows(1000, null, found);
			if (found.size() != 1)
				app.fail(strings[9]);
			else {
				String screenshotName = (String) found.elementAt(0);
				if (!screenshotName
					.equals(strings[64])) {
					app.fail(strings[13]
							   + strings[64]
							   + strings[43]
					         + screenshotName
							   + ""); //$NON-NLS-1$
				}
				if (!notInteractive)
					app.fail(strings[9]);
			}
			if (!notInteractive) {
				app.sleep(500);
				return (Exporter) app.getActiveView();
			}
		}
		// Otherwise every window found within 1000 ms is closed before the active view is
		// returned.
		Vector found = new Vector();
		app.waitForWindows(1000, null, found);
		app.closeWindows(found);
		app.sleep(500);

		return (Exporter) app.getActiveView();
	}

	/**
	 * One-char chunks are XORed with 0x59; longer ones pass unchanged; an empty chunk throws on
	 * chars[0].
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x59;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, the mask cycling with i % 7 through seven values; key 26
	 * at i = 0 gives 26 ^ 50 = 40, and i = 7 wraps back to mask 50. Results are interned, so equal
	 * texts share one instance.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			int mask;
			switch (i % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 89;
					break;
			}
			chars[i] = (char) (c ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
