/*
 * Drives the application through its UI to test reverse complementing, with a fresh app launched
 * in setUp and shut down in tearDown. Sequence tests reverse twice, require no negative base after
 * the first reversal, and require the original positions back after the second. Other tests check
 * the gap count after a contig is moved into a folder, undo after a base edit, the kept selection
 * range, and export and reopening of projects. All names and messages come from the strings table
 * that the static initializer fills.
 */
package seq;

import seq.app.AppDriver;

public class ReverseComplementTest extends BaseTestCase {

	private AppDriver app;

	private static final String[] strings;

	static {
		String[] decoded = new String[36];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '(';
		int offset = -1;
		// The table is stored as two packed segments, each decoded with its own key.
		if (packedLength > 0) segments: while (true) {
			int key = 107;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				String value = decodeString(key, toXorSeedChars(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					break segments;
				default:
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						continue segments;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0017';
					offset = -1;
					break;
				}
				key = 105;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
	}

	protected void setUp() {
		logOncePerClass(strings[31]);
		app = (AppDriver) AppDriver.launch();
	}

	protected void tearDown() {
		app.shutdown();
	}

	public void testReverseComp454Data() {
		reportError(strings[28]);
		final String name = strings[15];
		app.newProject();
		app.loadReads(new String[] {}, TestPaths.getDefaultReads());
		app.selectSequence(name);
		Sequence consensus = app.getSequence(name);
		// The positions are copied before any change, and the same Sequence object is read again
		// after the second reversal.
		final int[] columns = consensus.getPositions();
		app.reverseComplement();
		assertNoNegative(consensus);

		app.selectSequence(name);
		app.reverseComplement();
		assertArraysEqual(consensus, columns);
	}

	public void testReverseComp454DataFromScf() {
		reportError(strings[22]);
		final String name = strings[9];
		app.newProject();
		app.loadReads(new String[] {}, TestPaths.getDefaultReads());

		app.selectSequence(name);
		Sequence consensus = app.getSequence(name);
		final int[] columns = consensus.getPositions();
		app.reverseComplement();
		assertNoNegative(consensus);

		app.selectSequence(name);
		app.reverseComplement();
		assertArraysEqual(consensus, columns);
	}

	private void assertArraysEqual(Sequence consensus, final int[] starting) {
		final int[] ending = consensus.getPositions();
		// Only indexes below the current length are compared, each against the position saved
		// before the reversals.
		for (int i = 0; i < ending.length; i++)
			if (ending[i] != starting[i])
				app.fail(strings[6] + i + strings[1] + starting[i] + strings[27] + ending[i]);
	}

	private void assertNoNegative(Sequence consensus) {
		final int length = consensus.length();
		for (int i = 0; i < length; i++) {
			final int base = consensus.getBase(i);
			if (base < 0) {
				app.fail(strings[19] + i + strings[26] + base);
			}
		}
	}

	public void testReverseCompInManualFolder() {
		reportError(strings[17]);
		final String other = strings[21];
		app.createProject(strings[29]);
		app.createFolder(other);
		app.selectContig(strings[8]);
		app.moveToFolder(other);
		app.selectContig(strings[8]);
		app.reverseComplement();
		final int originalGapCount = app.getSequence(strings[8]).getGapCount();
		// After the contig is moved into the new folder and reversed, any gap count other than
		// zero fails the test.
		if (originalGapCount != 0)
			app.fail(strings[10] + originalGapCount);
	}

	public void testReverseCompNormalCtgs() {
		reportError(strings[16]);
		runReverseComp(strings[29], strings[14], strings[18], new String[] {
			strings[8]
		});
	}

	public void testReverseCompCtgsOfContigs() {
		reportError(strings[5]);
		runReverseComp(strings[11], strings[4], strings[12], new String[] {
			strings[7], strings[13]
		});
	}

	public void testUndoReverseCompAfterBaseEdit() {
		reportError(strings[25]);
		app.createProject(strings[11]);
		String contigName = strings[7];
		app.openContig(contigName);
		String readName = strings[30];
		app.selectSequence(readName);
		app.setCaretPosition(0);
		// Enters key code 65 at caret position 0 of the read, then pauses before the reversal. The
		// two undo calls match the two changes, and verifyProject checks the result against the
		// project it started from.
		app.pressKey(65);
		app.pause(300);
		app.selectContig(contigName);
		app.reverseComplement();
		app.undo();
		app.undo();
		app.verifyProject(strings[11]);
	}

	public void testSelectionAfterReverseComp() {
		reportError(strings[35]);
		app.createProject(strings[29]);
		final String name = strings[8];
		app.openContig(name);
		final int from = 10;
		final int to = 20;
		app.selectRange(name, from, to);
		app.assertSelection(strings[34], name, from, to);
		app.selectContig(name);
		app.reverseComplement();
		// Two reversals must leave the same range from 10 to 20 selected as before.
		app.reverseComplement();
		app.assertSelection(strings[33], name, from, to);
	}

	private void runReverseComp(final String testBase, final String datadir, final String input, final String[] reversalTargets) {
		// The finally block shuts the app down and deletes the data directory even when a step
		// fails.
		try {
			app.createProject(testBase);
			logInfo(strings[2]);
			app.loadReads(TestPaths.getDataDir(datadir), TestPaths.getName(datadir));
			logInfo(strings[0]);
			{
				app.openProjectDialog();
				app.chooseFile(TestPaths.getProjectFile(datadir));
				final String outputPath = TestPaths.getOutputDir() + testBase;
				final String outputName = TestPaths.getName(testBase);
				app.exportProject(outputPath, outputName);
			}

			// The targets are reversed and exported twice, first under the input name and then
			// under the test base name.
			verifyContigs(reversalTargets, input, datadir);
			verifyContigs(reversalTargets, testBase, datadir);
		} finally {
			app.shutdown();
			app.deleteDirectory(TestPaths.getDataDir(datadir));
		}
	}

	private void verifyContig(final String name) {
		logInfo(strings[32] + name);
		app.openContig(name);
		logInfo(strings[3] + name);
		app.reverseComplement();
	}

	private void verifyContigs(final String[] tocheck, final String name, final String dataDir) {
		for (int i = 0; i < tocheck.length; i++)
			verifyContig(tocheck[i]);

		// After every target has been reversed, the project is exported, closed, reopened from the
		// data directory's project file and exported again to the same output path.
		logInfo(strings[23]);
		final String outputPath = TestPaths.getOutputDir() + name;
		final String outputName = TestPaths.getName(name);
		app.exportProject(outputPath, outputName);
		app.closeProject();
		app.openProjectDialog();
		app.chooseFile(TestPaths.getProjectFile(dataDir));

		app.exportProject(outputPath, outputName);
	}

	private static char[] toXorSeedChars(String value) {
		char[] chars = value.toCharArray();
		// Only a chunk shorter than two chars has its first char XORed with 0x74 before decoding.
		if (chars.length < 2) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	// Reverses the position-keyed XOR applied to string literals.
	private static String decodeString(int key, char[] chars) {
		// Uses the same in-place XOR with key ^ mask over a cycle of seven masks, but with its own
		// mask values; the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 42;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 7;
				break;
			case 3:
				mask = 53;
				break;
			case 4:
				mask = 29;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 116;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}

}
