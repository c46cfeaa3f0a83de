/*
 * Drives consensus-building scenarios through the shared AppDriver and checks the resulting bases
 * by counting characters. Each test opens a project and changes consensus settings on the
 * ConfigSettings object from app.getConfig(). It then triggers a rebuild, either through
 * rebuildConsensus or through sendCommand(111) followed by a wait, and compares counts against
 * fixed expected numbers. Each test reads the settings it changes first and writes them back in a
 * finally block, because tearDown only closes the project and does not reset them. Mismatches go
 * to app.reportFailure through the private helpers, and every label, project and sequence name is
 * taken from the messages array built in the static initializer.
 */
package seq;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

public class ConsensusTest extends BaseTestCase {
	
	public ConsensusTest() {
		super();
	}
	
	/**
	 * Set in setUp before each test from the AppDriver singleton; every test and helper goes
	 * through it.
	 */
	private AppDriver app;
	
	/**
	 * Runs before each test: passes messages[7] to logOncePerClass, then fetches the driver
	 * instance and casts it to AppDriver.
	 */
	protected void setUp() {
		String suiteTopic = messages[7];
		logOncePerClass(suiteTopic);
		app = (AppDriver) AppDriver.getInstance();
	}
	
	protected void tearDown() {
		// Closes whatever project the test opened; testLowerCaseConsensus has already closed its
		// project in its own finally block before this runs.
		app.closeProject();
	}
	
	public void testLowerCaseConsensus() {
		reportError(messages[4]);
		
		app.openProject(messages[11]);
		
		final String inFileName = Environment2.getCurrentFile();
		final String segName = messages[1];
		
		app.selectSequence(segName);
		
		app.selectRange(segName, 20, 50);
		app.lowerCaseSelection();
		
		// The last argument matches the running total of lower-cased positions: 20–50 gives
		// 50-20+1 = 31, and extending to 65 gives 46. The range 10–25 overlaps the existing run,
		// so only 10–19 are new, giving 56.
		app.assertLowerCase(segName, 20, 50, 50-20+1);
		
		app.selectRange(segName, 51, 65);
		app.lowerCaseSelection();
		
		app.assertLowerCase(segName, 20, 65, 65-20+1);
		
		app.selectRange(segName, 10, 25);
		app.lowerCaseSelection();
		
		app.assertLowerCase(segName, 10, 65, 65-10+1);
		
		app.selectRange(segName, 80, 80);
		app.lowerCaseSelection();
	
		// Position 80 is separate from the 10–65 run, so the total grows by one to 65-10+2 = 57
		// while the run boundaries stay 10 and 65.
		app.assertLowerCase(segName, 10, 65, 65-10+2);
		
		app.assertLowerCase(segName, 80, 80, 65-10+2);
		
		// The length is read before reverseComplement so the mirrored positions below can be
		// computed from it.
		Sequence seq = app.getSequence(segName);
		int segLength = seq.getLength();
		
		app.reverseComplement();
		
		// After reverse complement a position p is checked at segLength-p-1, so the run 10–65 is
		// expected at segLength-66 through segLength-11. For example, 1000 bases put it at
		// 934–989, and the total of 57 is unchanged.
		app.assertLowerCase(segName, segLength-65-1, segLength-10-1, 65-10+2);
		
		app.assertLowerCase(segName, segLength-80-1, segLength-80-1, 65-10+2);
		
		// Rebuilding the consensus is expected to leave the lower-case positions unchanged; the
		// same two checks are repeated after saving and after reloading.
		app.rebuildConsensus();
		
		app.assertLowerCase(segName, segLength-65-1, segLength-10-1, 65-10+2);
		
		app.assertLowerCase(segName, segLength-80-1, segLength-80-1, 65-10+2);
		
		String outPath = messages[4];
		String outFileName = TestPaths.getOutputDir() + outPath;
		String testOutPathFromStart = outPath + FileNames.getDefaultExtension();
		// Null arrays are passed to saveAs for the names, gap counts and quality arguments.
		String[] segNamesStr = null;
		String[] numGapsStr = null;
		String[] qualityStr = null;
		
		try {
			app.saveAs(outFileName, testOutPathFromStart, 
					segNamesStr, numGapsStr,
					qualityStr);
			
			app.assertLowerCase(segName, segLength-65-1, segLength-10-1, 65-10+2);
			
			app.assertLowerCase(segName, segLength-80-1, segLength-80-1, 65-10+2);
			
			app.reloadSequence(segName);
			
			app.rebuildConsensus();
			
			app.assertLowerCase(segName, segLength-65-1, segLength-10-1, 65-10+2);
			
			app.assertLowerCase(segName, segLength-80-1, segLength-80-1, 65-10+2);
		} finally {
			app.closeProject();
			app.deleteFile(outFileName);
		}
		
		// getCurrentFile() was read right after opening the project; when it returned null, the
		// menu actions are replaced with a two-element array of null entries.
		if (inFileName == null) {
			MenuAction.setActions(new MenuAction[2]);
		}
	}
	
	public void testContigOfContigsConsensus() 
	{
		reportError(messages[29]);
		
		// The three settings changed below are captured first and written back in the finally
		// block.
		final ConfigSettings cfg = app.getConfig();
		final boolean save_bUseQualityScores = cfg.isUseQualityScores();
		final int save_nLimitByQuality = cfg.getLimitByQuality();
		final char save_nAmbiguityChar = cfg.getAmbiguityChar();
		
		final char expGapChar = 'X';
		
		try {
			final String contigName = messages[5];
			
			app.openProject(contigName);
			
			final boolean bUseQualityScores = true;
			final int nLimitByQuality = 4;
			
			configureConsensus(
				bUseQualityScores, nLimitByQuality, expGapChar);
			
			final String segName = messages[25];
			// With quality scores on and a quality limit of 4, 182 consensus positions are
			// expected to show the ambiguity character 'X'.
			int expNumGapChars = 182;
			assertCharCountIn(
				segName, expGapChar, expNumGapChars);
			
			// Quality scores are switched off before closing; configureConsensus switches them
			// back on after the second project is opened and messages[16] is run on the full
			// selection.
			cfg.setUseQualityScores(false);
			app.closeProject();
			
			app.openProject(messages[24]);
			app.selectAll();
			app.runCommand(messages[16]);
			
			configureConsensus(
				bUseQualityScores, nLimitByQuality, expGapChar);
			
			
			app.selectSequence(segName);
			// Waits 7000 ms, longer than the 500 ms used elsewhere, before counting; the second
			// project is expected to give the same 182.
			app.waitFor(7000);
			
			expNumGapChars = 182;
			assertCharCountIn(
				segName, expGapChar, expNumGapChars);
		}
		finally {
			
			cfg.setUseQualityScores(save_bUseQualityScores);
			cfg.setLimitByQuality(save_nLimitByQuality);
			cfg.setAmbiguityChar(save_nAmbiguityChar);
		}
	}
	
	/**
	 * Writes the three consensus settings, then sends command 111 and waits 500 ms before
	 * returning. Callers count characters right after, and tests that change a single setting
	 * repeat the command and wait inline.
	 */
	private void configureConsensus(boolean bUseQualityScores,
			int nLimitByQuality, char ambiguityChar) 
	{
		final ConfigSettings cfg = app.getConfig();
		
		cfg.setUseQualityScores(bUseQualityScores);
		cfg.setLimitByQuality(nLimitByQuality);
		cfg.setAmbiguityChar(ambiguityChar);
		
		cfg.sendCommand(111);
		app.waitFor(500);
	}
	
	public void testLowCoverage() {
		reportError(messages[8]);
		
		app.openProject(messages[11]);
		
		final ConfigSettings cfg = app.getConfig();
		final boolean save_bUseQualityScores = cfg.isUseQualityScores();
		final int save_nLimitByQuality = cfg.getLimitByQuality();
		final char save_nAmbiguityChar = cfg.getAmbiguityChar();
		
		final char expGapChar = 'X';
		final String segName = messages[1];
		
		try {
			// Raising the quality limit from 2 to 3 raises the expected 'X' count from 592 to
			// 1301. Masking one base at position 435 of another sequence then raises it to 1321.
			int nLimitByQuality = 2;
			final boolean bUseQualityScores = true;
			
			configureConsensus(
					bUseQualityScores, nLimitByQuality, expGapChar);
			
			int expNumGapChars = 592;
			assertCharCountIn(
					segName, expGapChar, expNumGapChars);
			
			nLimitByQuality = 3;
			
			// Only the limit changes here; quality scores and the ambiguity character keep the
			// values configureConsensus set.
			cfg.setLimitByQuality(nLimitByQuality);
			
			cfg.sendCommand(111);
			app.waitFor(500);
			
			expNumGapChars = 1301;
			assertCharCountIn(
					segName, expGapChar, expNumGapChars);
			
			final String rangeSegName = messages[2];
			app.selectRange(rangeSegName, 435, 435);
			app.maskSelection();
			
			expNumGapChars = 1321;
			assertCharCountIn(
					segName, expGapChar, expNumGapChars);
		}
		finally {

			// openProject ran before the try, so only the config values are restored here and the
			// project is left for tearDown.
			cfg.setUseQualityScores(save_bUseQualityScores);
			cfg.setLimitByQuality(save_nLimitByQuality);
			cfg.setAmbiguityChar(save_nAmbiguityChar);
		}
	}
	
	public void testPercentageConsensus() {
		
		reportError(messages[6]);
		
		app.openProject(messages[5]);
		final ConfigSettings cfg = app.getConfig();
		
		// Mode and contrast are read before they change and restored in the finally block.
		final int save_nMode = cfg.getConsensusMode();
		final float save_fContrast = cfg.getContrast();
		
		final String segName = messages[25];
		try {
			// Set the contrast value high.
			final float fContrast = 20;
			
			cfg.setContrast(fContrast);
			// Mode 3 with contrast 20 is expected to give 6 ambiguous bases; lowering contrast to
			// 10 below raises that to 9.
			cfg.setConsensusMode(3);
			
			cfg.sendCommand(111);
			app.waitFor(500);
			
			int numAmbigPositions = 6;
			
			// assertCoverage counts positions with NucleotideUtils.countAmbiguous rather than a
			// single character.
			assertCoverage(segName, numAmbigPositions);
			
			// Set the contrast value low.
			final float fNewContrast = 10;
			cfg.setContrast(fNewContrast);
			cfg.setConsensusMode(3);
			
			cfg.sendCommand(111);
			app.waitFor(500);
			
			numAmbigPositions = 9;
			
			assertCoverage(segName, numAmbigPositions);
		}
		finally {
			cfg.setContrast(save_fContrast);
			cfg.setConsensusMode(save_nMode);
		}
	}
	
	public void testConsensusAfterUndo() {
		
		reportError(messages[15]);
		
		final ConfigSettings cfg = app.getConfig();
		final boolean save_bUseQualityScores = cfg.isUseQualityScores();
		final int save_nLimitByQuality = cfg.getLimitByQuality();
		final char save_nAmbiguityChar = cfg.getAmbiguityChar();
		
		final char expGapChar = 'X';
		
		try {
			final String contigName = messages[5];
			
			app.openProject(contigName);
			
			final boolean bUseQualityScores = true;
			final int nLimitByQuality = 4;
			
			// Unlike configureConsensus, the settings are only written here, with no
			// sendCommand(111); the counts below follow the keystroke and the undo.
			cfg.setUseQualityScores(bUseQualityScores);
			cfg.setLimitByQuality(nLimitByQuality);
			cfg.setAmbiguityChar(expGapChar);
			
			final String segName = messages[25];
			final String contigOfConts = messages[20];
			final String undoneSegName = messages[12];
			
			app.selectSequence(segName);
			
			app.selectRange(contigOfConts, 5, 5);
			
			// Key code 65 is typed at position 5 of the contig-of-contigs sequence, after which
			// one 'X' is expected there. After undo, zero are expected in the sequence named by
			// messages[12].
			app.typeKey(65);
			app.waitFor(1000);
			
			int expNumGapChars = 1;
			
			assertCharCountIn(
					contigOfConts, expGapChar, expNumGapChars);
			
			app.undo();
			
			app.waitFor(1000);
			
			expNumGapChars = 0;
			
			assertCharCountIn(
					undoneSegName, expGapChar, expNumGapChars);
		}
		finally {
			
			cfg.setUseQualityScores(save_bUseQualityScores);
			cfg.setLimitByQuality(save_nLimitByQuality);
			cfg.setAmbiguityChar(save_nAmbiguityChar);
		}
	}
	
	public void testRebuildConsensus() {
		
		reportError(messages[14]);
		
		final ConfigSettings cfg = app.getConfig();
		final boolean save_bUseQualityScores = cfg.isUseQualityScores();
		final int save_nLimitByQuality = cfg.getLimitByQuality();
		final char save_nAmbiguityChar = cfg.getAmbiguityChar();
		
		final char expGapChar = 'X';
		
		try {
			final String contigName = messages[5];
			
			app.openProject(contigName);
			
			final boolean bUseQualityScores = true;
			final int nLimitByQuality = 4;
			
			cfg.setUseQualityScores(bUseQualityScores);
			cfg.setLimitByQuality(nLimitByQuality);
			cfg.setAmbiguityChar(expGapChar);
			
			final String segName = messages[25];
			// Selects everything and the consensus before rebuilding. It expects the same 182 'X'
			// characters as testContigOfContigsConsensus under the same three settings.
			app.selectAll();
			app.selectConsensus(segName);
			app.rebuildConsensus();
			
			int expNumGapChars = 182;
			assertCharCountIn(
					segName, expGapChar, expNumGapChars);
		}
		finally {
			
			cfg.setUseQualityScores(save_bUseQualityScores);
			cfg.setLimitByQuality(save_nLimitByQuality);
			cfg.setAmbiguityChar(save_nAmbiguityChar);
		}
	}
	
	public void testInclusiveConsensus() {
		reportError(messages[0]);
		
		app.openProject(messages[5]);
		final ConfigSettings cfg = app.getConfig();
		
		final int save_nMode = cfg.getConsensusMode();
		
		final String segName = messages[25];
		try {
			// Mode 2 is expected to give 10 ambiguous bases, more than mode 3 gives at either
			// contrast in testPercentageConsensus.
			cfg.setConsensusMode(2);
			
			cfg.sendCommand(111);
			app.waitFor(500);
			
			final int numAmbigPositions = 10;
			
			assertCoverage(segName, numAmbigPositions);
		}
		finally {
			cfg.setConsensusMode(save_nMode);
		}
	}
	
	public void testReplaceGapsWithN() {
		reportError(messages[26]);
		
		app.openProject(messages[22]);
		
		final String inputFileName = Environment2.getCurrentFile();
		
		final ConfigSettings cfg = app.getConfig();
		
		// make sure these config settings are recovered
		final boolean undScoreGaps = cfg.isReplaceGapsWithN();
		// Both flags are saved under these names and restored in the finally block whatever
		// happens in the rebuilds.
		final boolean italcsNxsDegnCodn = cfg.isReplaceAllGaps();
		
		Sequence2 seqA = null;
		Sequence2 seqB = null;
		Sequence2 seqC = null;
		
		try {
			cfg.setReplaceGapsWithN(true);
			cfg.setReplaceAllGaps(true);
			
			app.selectAll();
			app.rebuildConsensus();
			
			app.selectAll();
			app.runCommand(messages[16]);
			
			// These references are taken once, after the first rebuild and messages[16], and the
			// same objects are counted after every later rebuild.
			seqA = (Sequence2) app.getSequence(messages[3]);
			seqB = (Sequence2) app.getSequence(messages[30]);
			seqC = (Sequence2) app.getSequence(messages[25]);
			
			// For seqA and seqB the n and '-' counts sum to 8 in each pass: 8/0 first; then 2/6
			// and 7/1 with ReplaceAllGaps off; then 0/8 with ReplaceGapsWithN off. seqC goes 0/0,
			// 2/0, 0/7.
			int expectedNumNs = 8;
			assertCharCount(seqA, 'n', expectedNumNs);
			assertCharCount(seqA, '-', 0);
			assertCharCount(seqB, 'n', expectedNumNs);
			assertCharCount(seqB, '-', 0);
			assertCharCount(seqC, 'n', 0);
			assertCharCount(seqC, '-', 0);
			
			cfg.setReplaceGapsWithN(true);
			cfg.setReplaceAllGaps(false);
			
			app.selectAll();
			app.rebuildConsensus();
			
			expectedNumNs = 2;
			assertCharCount(seqA, 'n', expectedNumNs);
			assertCharCount(seqA, '-', 6);
			expectedNumNs = 7;
			assertCharCount(seqB, 'n', expectedNumNs);
			assertCharCount(seqB, '-', 1);
			assertCharCount(seqC, 'n', 2);
			assertCharCount(seqC, '-', 0);
			
			cfg.setReplaceGapsWithN(false);
			
			app.selectAll();
			app.rebuildConsensus();
			
			assertCharCount(seqA, 'n', 0);
			assertCharCount(seqA, '-', 8);
			assertCharCount(seqB, 'n', 0);
			assertCharCount(seqB, '-', 8);
			assertCharCount(seqC, 'n', 0);
			assertCharCount(seqC, '-', 7);
		}
		finally {
			cfg.setReplaceGapsWithN(undScoreGaps);
			cfg.setReplaceAllGaps(italcsNxsDegnCodn);
		}
		
		// Runs after the finally block; messages[23] is logged only when MenuAction.getActions()
		// returns null.
		if (MenuAction.getActions() == null) {
			Environment2.log(messages[23]);
		}
	}
	
	public void testReplaceGapsWithNOnlyRefSeq() {
		reportError(messages[18]);
		
		final String refSeqName = messages[3];
		final String contigOfConts = messages[27];
		
		app.openProject(messages[22]);
		
		final ConfigSettings cfg = app.getConfig();
		
		// make sure these config settings are recovered
		final boolean undScoreGaps = cfg.isReplaceGapsWithN();
		final boolean italcsNxsDegnCodn = cfg.isReplaceAllGaps();
		
		try {
			// Inserting a gap at position 41 and deleting the first reference base set up the
			// reference sequence before the three rebuild passes.
			app.selectSequence(refSeqName);
			app.selectRange(contigOfConts, 41, 41);
			
			app.insertGap();
			
			app.selectRange(refSeqName, 1, 1);
			
			app.deleteSelection();
			
			
			cfg.setReplaceGapsWithN(true);
			cfg.setReplaceAllGaps(true);
			
			app.selectAll();
			app.rebuildConsensus();
			
			final Sequence2 seq = (Sequence2) app.getSequence(refSeqName);
			
			// Here the n and '-' counts sum to 6 in each pass: 6/0, 5/1 and 0/6.
			int expectedNumNs = 6;
			assertCharCount(seq, 'n', expectedNumNs);
			assertCharCount(seq, '-', 0);
			
			
			cfg.setReplaceGapsWithN(true);
			cfg.setReplaceAllGaps(false);
			
			app.selectAll();
			app.rebuildConsensus();
			
			expectedNumNs = 5;
			assertCharCount(seq, 'n', expectedNumNs);
			assertCharCount(seq, '-', 1);
			
			
			cfg.setReplaceGapsWithN(false);
			
			app.selectAll();
			app.rebuildConsensus();
			
			assertCharCount(seq, 'n', 0);
			assertCharCount(seq, '-', 6);
		}
		finally {
			cfg.setReplaceGapsWithN(undScoreGaps);
			cfg.setReplaceAllGaps(italcsNxsDegnCodn);
		}
	}
	
	public void testMaskedConsensusInserts() {
		
		reportError(messages[9]);

		final String seqName = messages[3];
		final String contigOfConts = messages[27];

		app.openProject(messages[22]);
		
		final ConfigSettings cfg = app.getConfig();
		final boolean save_bUseQualityScores = cfg.isUseQualityScores();
		final int save_nLimitByQuality = cfg.getLimitByQuality();
		final char save_nAmbiguityChar = cfg.getAmbiguityChar();
		// The deletion character is saved as well, because this test sets it twice.
		final char save_nDeletionChar = cfg.getDeletionChar();
		
		try {
			final char expGapChar = 'X';
			
			app.selectSequence(seqName);
			app.selectRange(contigOfConts, 41, 41);
			
			app.insertGap();
			// With 'X' as deletion character the rebuild is expected to leave 3 'X' bases.
			// Deleting base 1 then adds one more, to 4, without another rebuild call;
			// expectedNumNs counts expGapChar, not 'n'.
			cfg.setDeletionChar(expGapChar);
			app.rebuildConsensus();
			
			int expectedNumNs = 3;
			final Sequence2 seq = (Sequence2) app.getSequence(seqName);
			assertCharCount(seq, expGapChar, expectedNumNs);
			
			app.selectRange(seqName, 1, 1);
			
			app.deleteSelection();
			
			expectedNumNs++;
			assertCharCount(seq, expGapChar, expectedNumNs);
			
			final char newDeletionChar = '-';
			
			// Here '-' becomes the deletion character again while 'X' becomes the ambiguity
			// character with quality limit 4. After the rebuild 257 'X' bases are expected, and
			// deleting base 30 raises that to 258.
			cfg.setDeletionChar(newDeletionChar);
			
			final boolean bUseQualityScores = true;
			final int nLimitByQuality = 4;
			
			cfg.setUseQualityScores(bUseQualityScores);
			cfg.setLimitByQuality(nLimitByQuality);
			cfg.setAmbiguityChar(expGapChar);
			
			
			app.rebuildConsensus();
			
			expectedNumNs = 257;
			assertCharCount(seq, expGapChar, expectedNumNs);
			
			app.selectRange(seqName, 30, 30);
			
			app.deleteSelection();
			
			expectedNumNs++;
			assertCharCount(seq, expGapChar, expectedNumNs);
			
		}
		finally {
			
			cfg.setUseQualityScores(save_bUseQualityScores);
			cfg.setLimitByQuality(save_nLimitByQuality);
			cfg.setAmbiguityChar(save_nAmbiguityChar);
			cfg.setDeletionChar(save_nDeletionChar);
		}
	}
	
	
	// ~~~~~~~~~~~~~~~~~~~~~~~~ Helper methods ~~~~~~~~~~~~~~~~~~~~~~~~~
	
	private void assertCharCount(Sequence seq, char ch, int n) {
		
		// Counts ch in the sequence's current bases via NucleotideUtils.countChar. A mismatch is
		// handed to app.reportFailure with a message built from messages fragments, and the method
		// itself does not throw.
		int nActual = NucleotideUtils.countChar(
				seq.getBases(), ch);
		
		if (nActual != n) {
			app.reportFailure(
					messages[21] + ch +
					messages[19]+ seq.getName() +
					messages[17]+ n +
					messages[13] + nActual);
		}
	}
	
	private void assertCoverage(String segName, int numAmbigPositions) {
		final Sequence seq = app.getSequence(segName);
		// Same pattern as assertCharCount, but counting ambiguous positions and leaving the
		// sequence name out of the message.
		final int actualAmbig = NucleotideUtils.countAmbiguous(seq.getBases());
		if (actualAmbig != numAmbigPositions) {
			app.reportFailure(messages[10]+numAmbigPositions+
					messages[13]+actualAmbig);
		}
	}
	
	private void assertCharCountIn(String segName, 
			char ch, int nExpCharCount) {
		
		// Looks the sequence up by name on each call, so it reads whatever object the driver
		// returns at that moment; the failure message carries expected and actual counts only.
		final Sequence seq = app.getSequence(segName);
		int nActualCount = NucleotideUtils.countChar(
				seq.getBases(), ch);
		
		if (nActualCount != nExpCharCount) {
			app.reportFailure(
					messages[28] + nExpCharCount +
					messages[13] + nActualCount);
		}
	}
	/**
	 * Assigned once in the static initializer with a 31-element array; the tests index it from 0
	 * to 30.
	 */
	private static final String[] messages;

	/**
	 * Copies the string into a new char array. A one-character string has that character XORed
	 * with 100, and longer strings come back unchanged. An empty string makes chars[0] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static char[] toXorChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= ((char) 100);
		}
		return chars;
	}

	/**
	 * XORs each char in place with key ^ mask, where the mask cycles through seven values by i %
	 * 7, so position 8 uses the same mask as position 1. The result is interned, and since XOR
	 * undoes itself, running the same key over the output restores the input.
	 */
	private static String decrypt(int key, final char[] encrypted) {
		char[] cArr = encrypted;
		int length = cArr.length;
		for (int i = 0; length > i; i++) {
			final char c = cArr[i];
			int mask;
			switch (i % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 34;
				break;
			default:
				mask = 100;
				break;
			}
			// cArr aliases encrypted, so this write changes the caller's array and new
			// String(encrypted) below sees the changed chars.
			cArr[i] = (char) (c ^ (key ^ mask));
		}
		return new String(encrypted).intern();
	}

	static {
		// Each record in encoded is one length char followed by that many chars. offset starts at
		// -1 so the first increment lands on 0, and later increments skip the length char just
		// read.
		String[] decoded = new String[31];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0016';
		int offset = -1;
		if (length > 0) outer:
		while (true) {
			// Records from the first source string use key 23; continue outer resets the key for
			// each one.
			int key = 23;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int state = -1;
			while (true) {
				String value = decrypt(key, toXorChars(chunk));
				switch (state) {
				case 0:
					decoded[count++] = value;
					if ((offset += chunkLength) < length) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((offset += chunkLength) < length) {
						chunkLength = encoded.charAt(offset);
						continue outer;
					}
					// When the first source runs out, the second is loaded with chunk length 28.
					// Every later record is read with key 118 in state 0 until that source also
					// runs out and break outer ends the loop.
					encoded = "";
					length = "".length();
					chunkLength = '\u001c';
					offset = -1;
					break;
				}
				key = 118;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				state = 0;
			}
		}
		// Slots the loop did not reach stay null.
		messages = decoded;
	}

}
