/*
 * JUnit 3 style tests that drive a singleton AppDriver to import and open sequence, trace, project
 * and annotation files, then compare the imported data with expected values. setUp fetches the
 * driver and tearDown closes whatever project is open, so each test starts by creating or opening
 * its own project and may leave it open. Most checks report through reportProblem or recordFailure
 * instead of throwing; only the Assert.assertEquals calls and rethrown assertion errors end a test
 * early. Every literal comes from s(index), which reads a string table decoded once in the static
 * initializer, so the table is filled before any test method runs. Several helpers stop after
 * their first item when isInteractive() is true.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import seq.app.AppDriver;
import seq.app.FileChecker;
import seq.utilities.CompressedOutputStream;
import seq.utilities.FileUtils;
import seq.utilities.NucleotideUtils;
import seq.utilities.Platform;
import seq.utilities.SizeException;

/**
 * Relies on BaseTestCase for reportError, logOncePerClass, logDetail and the isInteractive /
 * isNotInteractive pair that several loops use to stop after one item.
 */
public class SequenceImportTest extends BaseTestCase {
	@Override
	protected void setUp() {
		// Runs before every test; the driver is taken from AppDriver.getInstance(), so all tests
		// in this class share one controller and its project state.
		logOncePerClass(s(205));
		// The cast is needed because getInstance is used through a wider return type; the field is
		// then reused by every test and helper below.
		alignerController = (AppDriver)AppDriver.getInstance();
	}
		
	@Override
	protected void tearDown() {
		// Closing the project after each test keeps state such as imported sequences from leaking
		// into the next test, which shares the same controller.
		alignerController.closeProject();
	}

	/**
	 * import the large sample file in several formats; each import must fail with a SizeException
	 */
	public void testImportBigSampleFile() throws IOException, StatusException {
		// Runs importAndCheck seven times against one new project: first with asProject false and
		// format -1, then as a project with six different format codes, each expected to fail with
		// a SizeException.
		reportError(s(109));

		// A fresh project is needed because importAndCheck goes through TrackFileFactory, which
		// works inside the currently open project.
		alignerController.newProject();
		
		String dir = TestPaths.getInputDir();
		importAndCheck(dir, false, -1);			
		importAndCheck(dir, true,  11);			
		importAndCheck(dir, true,  17);			
		importAndCheck(dir, true,  15);			
		importAndCheck(dir, true,  16);	
		importAndCheck(dir, true,  12);			
		importAndCheck(dir, true,  13);
	}

	/**
	 * open a project with the large data set in it; this must fail with a SizeException
	 */
	public void testImportBigProjectFile() 
	throws IOException, StatusException, FormatException3 {
		reportError(s(151));

		alignerController.newProject();
		
		String dir = TestPaths.getInputDir();
		// AlignTask is built from the input directory and the same table entry that LARGE_FILENAME
		// receives; executing it is expected to throw SizeException.
		AlignTask task = new AlignTask(dir, s(25));
		try {
			task.execute();
			// Reached only when execute() returns normally, meaning the size limit did not
			// trigger.
			alignerController.reportProblem(s(222));
		}
		catch (SizeException ex) { 
			// The expected SizeException path still records a failure entry with a fixed message,
			// so both outcomes leave a trace in the test log.
			alignerController.recordFailure(s(54));
		}
	}
	
	/**
	 * open a .ace file with the large data set; this must fail with a SizeException
	 */
	public void testImportBigAceFile() 
	throws IOException, StatusException, FormatException3 {
		reportError(s(125));

		alignerController.newProject();
		
		String dir = TestPaths.getInputDir();
		// Same pattern as testImportBigProjectFile, with ImportTask instead of AlignTask over the
		// same file.
		ImportTask task = new ImportTask(dir, s(25));
		try {
			task.execute();
			alignerController.reportProblem(s(222));
		}
		catch (SizeException ex) { 
			alignerController.recordFailure(s(54));
		}
	}
	
	/**
	 * Opens two projects and reports any contig left without a contig name.
	 */
	public void testImportProjectRefseqRename() {
		reportError(s(244));
		// The two project/file pairs are handled the same way: create the project, open the file
		// at the path TestPaths derives from the same name, then scan the contigs.
		alignerController.createProject(s(180));
	
		alignerController.openFile(TestPaths.getFilePath(s(180)));
		logUnnamedContigs();
		
		// The first project must be closed before the second is created so that logUnnamedContigs
		// only sees contigs from the second file.
		alignerController.closeProject();
		
		alignerController.createProject(s(239));
		alignerController.openFile(TestPaths.getFilePath(s(239)));
		logUnnamedContigs();
	}

	/**
	 * Walks the current item list, casts each entry to Sequence2 and reports any whose contig name
	 * is null, appending the contig itself to the message.
	 */
	private void logUnnamedContigs() {
		boolean interactive = isInteractive();
		
		ItemList contigs = alignerController.getItems();
		for (Sequence seg: contigs){
			// The cast assumes every item in the list is a Sequence2; a different subtype would
			// throw ClassCastException here.
			Sequence2 contig = (Sequence2)seg;
			if (contig.getContigName() == null)
				alignerController.reportProblem(s(174) + contig);
			
			// In interactive mode only the first contig is checked.
			if (interactive) break;
		}
	}

	/**
	 * import the large sample and report a problem unless it fails with a SizeException
	 * @param dir
	 * @param asProject
	 * @param format
	 */
	private void importAndCheck(String dir, 
								boolean asProject, 
								int format) 
	throws IOException, StatusException{
		try {
			String name = s(25);
			// openTrack builds the import from directory, file name, project flag and format code,
			// and process() runs it; a SizeException from either call skips the reportProblem line
			// below.
			TrackFileFactory.openTrack(dir, name, asProject, format).process();
			alignerController.reportProblem(s(222));
		} 
		catch (SizeException ex) {
			// Prints the format code so the console shows which of the seven calls from
			// testImportBigSampleFile hit the size limit.
			System.out.println(s(13) + format);
			alignerController.recordFailure(s(54));
		}
	}
		
	/**
	 * make sure the program can open empty trace files within a project and export that project
	 */
	public void testEmptyTraces() {
		reportError(s(62));
		
		alignerController.newProject();

		// The single input file is a trace file whose base name is also used below to build the
		// header file list for export.
		String[] fileNames = {	s(246) };
		String dir = TestPaths.getInputDir();
		alignerController.importFiles(fileNames, dir);
		// setDepth(1) is applied after the import so the export runs with that depth setting.
		alignerController.setDepth(1);
		
		String dirName = s(206);
		// Export target is a directory under the output root; the trailing separator lets the
		// recovery file name be appended directly.
		String fullPath = TestPaths.getOutputDir() + dirName + File.separator;
		String recoveryFile = dirName + FileNames.getDefaultExtension();

		// Base name of the imported file plus a suffix from the table forms the one header file
		// entry passed to exportProject.
		String shortNamePlusDot = FileUtils.baseName(fileNames[0]) + s(65);
		String[] samHeaderFiles = {	shortNamePlusDot };
		// The same null array is passed for both contig arguments of exportProject.
		String[] samHeaderContigs = null;
		try {
			alignerController.exportProject(fullPath, recoveryFile, 
										    samHeaderContigs, samHeaderFiles,
										    samHeaderContigs);
		} finally {
			// Cleanup runs whether or not the export throws: the project is closed first, then
			// after a one-second pause the export directory is removed.
			alignerController.closeProject();		

			// The pause gives the driver time to release files before deleteDirectory runs.
			alignerController.pauseFor(1000);
			alignerController.deleteDirectory(fullPath);
		}
	}
	
	/**
	 * For FASTA and FASTA.QUAL files with contigs, make sure multiple kinds of gap characters 
	 * are all removed correctly, and quality values are not thrown off
	 */
	public void testFastaContigImportGapRemoval() {
		reportError(s(141));

		// The settings object is shared by the application, so the flag changed below is restored
		// on every exit path that does not return early.
		ConfigSettings settings = alignerController.getSettings();
		boolean notInteractive = isNotInteractive();

		// Remembers the current value of the flag before forcing it off for the imports.
		boolean restoreDallop = settings.isEnabledFor(s(80));
		settings.putFlag(s(80), false);
		
		String projectName = s(195);
		
		File fastaFile = new File(TestPaths.getOutputDir(), projectName);
		// The quality file sits next to the FASTA file and shares its base name with an extra
		// suffix, so importing projectName picks up both.
		File qualFile  = new File(TestPaths.getOutputDir(), projectName + s(130));
		// These four strings serve as record names in the written files and as the names looked up
		// afterwards with getSequence.
		String[] ungappedSequences = { s(8), s(190), s(121), s(29)};
		
		String gapCodes  = s(31);
		String space     = s(253);
		// Two passes: one with no prefix and one with a prefix that is placed at both ends of each
		// record, which the checks below account for through clipped.
		String[] prefixes = { "", s(247)};		
		
		try{
			for (String pref: prefixes) { 
				// The four records differ only in which of the two inner pieces (s(112) or space,
				// then s(27) or space) surround the gap codes, giving every combination.
				String seg1 = pref + s(112) + gapCodes + s(27) + pref;
				String seg2 = pref + s(112) + gapCodes + space + pref;
				String seg3 = pref + space + gapCodes  + s(27) + pref;
				String seg4 = pref + space + gapCodes  + space + pref;
				
				String[] gappedSequences = { seg1, seg2, seg3, seg4 };
			
				try {
					// write test files with special, valid gap codes
					writeGappedFasta(gappedSequences, ungappedSequences, fastaFile, qualFile);

					// start a new project
					alignerController.newProject();
		
					// import FASTA/fasta.qual files
					String[] fileNames = { projectName };
					String dir = TestPaths.getOutputDir();
					alignerController.importFiles(fileNames, dir);
					
					// verify that gaps have quality 0 and other bases 33
					int clipped = pref.length();
					// Example: with a 3-character prefix and a 20-character seg1,
					// minimumRealBaseIndex is 20 - 6 = 14; with no prefix it is the whole length
					// of seg1.
					int minimumRealBaseIndex = seg1.length() - 2 * clipped;
					checkBaseQualities(ungappedSequences[0], minimumRealBaseIndex, clipped);

					// For the second record the offset is shortened by one space length;
					// continuing the example with a 2-character space, next = 14 - 2 = 12.
					int next = minimumRealBaseIndex - space.length();
					checkBaseQualities(ungappedSequences[1], next , clipped);

					// Records three and four start with the space, so they are trimmed by prefix
					// plus space length; with the same numbers ind = 3 + 2 = 5.
					int ind = clipped + space.length(); 
					checkBaseQualities(ungappedSequences[2], next, ind);
					
					// The fourth record uses space on both sides, so one more space length comes
					// off; in the example lastIndex = 12 - 2 = 10.
					int lastIndex = next - space.length();
					checkBaseQualities(ungappedSequences[3], lastIndex, ind);

					// verify that no sequence starts or ends with a gap
					checkContigEnds(ungappedSequences);
								
					// close project
					alignerController.closeProject();
				} catch (IOException ex) {
					// An IOException from writing or importing is reported with the exception text
					// appended.
					alignerController.reportProblem(s(211) + ex);
					// Outside interactive mode the loop moves on to the next prefix; in
					// interactive mode it leaves the loop. The finally block still deletes both
					// files in either case.
					if (notInteractive) continue;
					break;
				} finally {
					// Removing the written files on every pass lets the next prefix write fresh
					// files with the same names.
					alignerController.deleteFile(fastaFile);
					alignerController.deleteFile(qualFile);
				}
				// stops after the first prefix without restoring the setting
				if (!notInteractive) return;
			}
			
		} catch (Throwable ex) {
			// Any error or runtime exception restores the original flag before being rethrown, so
			// a failing import does not leave the setting switched off for later tests.
			settings.putFlag(s(80), restoreDallop);
			throw ex;
		}
		// Normal completion of the loop restores the flag the same way.
		settings.putFlag(s(80), restoreDallop);
	}
	
	/**
	 * For each named sequence, checks that neither the first nor the last character is a gap; in
	 * interactive mode only the first name is checked.
	 */
	private void checkContigEnds(String[] ungappedSequences) {
		boolean interactive = isInteractive();
		
		for (String name: ungappedSequences) {
			// Looks the sequence up by the record name written into the FASTA file.
			Sequence lastSeq = alignerController.getSequence(name);

			// neither end of the sequence may be a gap
			checkBaseCharacter(lastSeq, 0);
			// length() - 1 is the last index; a zero-length sequence would give -1 here.
			checkBaseCharacter(lastSeq, lastSeq.length() - 1);
			
			if (interactive) break;
		}
	}
	
	/**
	 * Reads one character and reports it, with its index, the sequence name and the character,
	 * when NucleotideUtils classifies it as a gap.
	 */
	private void checkBaseCharacter(Sequence lastSeq, int index) {
		char ch = lastSeq.charAt(index);
		if (NucleotideUtils.isGap(ch)) 
			alignerController.reportProblem(s(73) + index + s(72) + lastSeq.getName() + s(149) + ch + "");
	}
	
	/**
	 * Quality expected for gap characters after import.
	 */
	private static final int GAP_QUAL = 0;
	/**
	 * Quality expected for every non-gap base; checkBaseQualities compares each position against
	 * one of these two constants.
	 */
	private static final int NOGAP_QUAL = 33;
	
	/**
	 * Sets the sequence offset to minPos and trims it by ind before walking the bases, so the
	 * quality checks see the sequence as the import is expected to leave it.
	 */
	private void checkBaseQualities(String seqName, int minPos, int ind) {
		Sequence seq = alignerController.getSequence(seqName);
		
		boolean interactive = isInteractive();
		alignerController.setOffset(seqName, minPos);
		// trimSequences takes an array, so the single sequence is wrapped in a one-element array.
		alignerController.trimSequences(new Sequence[] {seq}, ind);
		// The length is read after trimming so the loop covers only the bases that remain.
		int seqLen = seq.length();
		
		for (int b = 0; b < seqLen; b++) {
			char ch = seq.charAt(b);
			byte qual = seq.getQuality(b);
			int correctQual = NOGAP_QUAL;
			// Gap characters must carry GAP_QUAL; every other base must carry NOGAP_QUAL, whatever
			// its letter.
			if (NucleotideUtils.isGap(ch)) correctQual = GAP_QUAL;
			// Each mismatching position is reported separately with the name, index, character,
			// actual and expected quality.
			if (qual != correctQual)
				alignerController.reportProblem(s(66) + 
												seq.getName() + 
												s(172) + b + "" +
												ch + s(10) + 
												qual + s(113) + 
												correctQual);
			
			// In interactive mode only base 0 is checked.
			if (interactive) break;
		}
	}

	/**
	 * Writes a FASTA file and a matching quality file: each record gets its name line in both
	 * files, the gapped sequence in the FASTA file, and one quality token per character in the
	 * quality file.
	 */
	private void writeGappedFasta(String[]  fastaSequences, String[] fastaNames, 
								  File justFastaFile, File justQualFile) throws FileNotFoundException {
		PrintStream fasta = new PrintStream(justFastaFile);
		boolean notInteractive = isNotInteractive();

		PrintStream qual  = new PrintStream(justQualFile);
		for (int n = 0; n < fastaSequences.length; n++) {
			String gapped = fastaSequences[n];
			
			// The empty-string concatenation turns the name into a String line; both files get the
			// same header so the importer can pair the quality record with its sequence.
			fasta.println("" + fastaNames[n]);
			qual.println("" + fastaNames[n]);
			fasta.println(gapped);
			if (!notInteractive) return;
			
			// One quality token is written for every character of the gapped record, so quality
			// and sequence positions line up one to one.
			for (int b = 0; b < gapped.length(); b++) {
				char ch = gapped.charAt(b);
				boolean isGap = NucleotideUtils.isGap(ch);
				
				// Gap characters get one table token and all other characters another; these are
				// the values the import checks later compare against GAP_QUAL and NOGAP_QUAL.
				if (isGap) qual.print(s(226));
				else	   qual.print(s(71));
				
				if (!notInteractive) break;
			}
			// Ends the quality line for this record before the next header.
			qual.println();
			if (!notInteractive) break;
		}
		// Both streams are closed so the data is flushed to disk before importFiles reads the
		// files.
		fasta.close();
		qual.close();
	}
	
	/**
	 * make sure the program can cope with corrupted files: opening an unreadable SCF file must not
	 * produce an unexpected first error message
	 */
	public void testOpenCorruptSCF() {
		reportError(s(155));

		alignerController.newProject();
		
		// The raw Vector collects messages shown by the driver while capture is active.
		Vector errors = new Vector();
		// Capture window and pause use the same value so the wait covers the whole window in which
		// messages are collected.
		final int MAX_WAIT_TIME = 8000;
		alignerController.captureMessages(MAX_WAIT_TIME, null, errors);

		String[] fileNames = { s(146) };
		String dir = TestPaths.getInputDir();
		
		// The corrupt file is opened through FileChecker's copy check rather than through
		// importFiles.
		FileChecker.getInstance().checkCopiedFiles(fileNames, dir);
		alignerController.pauseFor(MAX_WAIT_TIME);
		
		// Prints all captured messages to stderr for the test log.
		System.err.println(errors);
		// Takes the first captured message, so at least one message must arrive within the wait;
		// an empty vector makes elementAt(0) throw.
		String firstMessage = (String)errors.elementAt(0);
		// indexOf(...) > 0 reports only when the text occurs after the first character of the
		// message.
		if (firstMessage.indexOf(s(104)) > 0)
			alignerController.reportProblem(s(60) + firstMessage);
	}
	
	/**
	 * When opening a read only project, the user should get exactly one message, the expected one
	 */
	public void testOpenReadOnlyProject() {
		reportError(s(19));
		String path = TestPaths.getFilePath(s(82));
		boolean notInteractive = isNotInteractive();
		
		int MAX_WAIT_TIME = 5000;
		Vector errors = new Vector();
		// Messages shown while the read-only project opens are collected for five seconds,
		// matching the pause that follows.
		alignerController.captureMessages(MAX_WAIT_TIME, null, errors);
		alignerController.openPath(path);
		alignerController.pauseFor(MAX_WAIT_TIME);
		
		// The labelled block lets non-interactive runs skip the remaining message checks after the
		// first one that fails.
		checkMessages: {
			if (errors.size() < 1) {
				alignerController.reportProblem(s(81));
				if (notInteractive) break checkMessages;
			}
			// Exactly one message is expected; the report includes the count and the full list.
			if (errors.size() != 1) {
				alignerController.reportProblem(s(39) + errors.size() + "\n" + errors);
				if (notInteractive) break checkMessages;
			}
			
			// check the message text:
			String firstMessage = (String)errors.elementAt(0);
			// The single message must equal the table text exactly, not merely contain it.
			if (!s(232).equals(firstMessage))
				alignerController.reportProblem(s(15) + firstMessage);
		}
		
		// now load the project and check its state:
		alignerController.openProject(s(82));
		if (!alignerController.getProject().isWritable()) {
			alignerController.reportProblem(s(0));
			// Outside interactive mode a non-writable project ends the test here; otherwise the
			// failure entry below is also recorded.
			if (notInteractive) return;
		}
		
		alignerController.recordFailure(s(120));
	}	
	
	/**
	 * Save a project, move its directory, and load it again from the new path (Windows only)
	 */
	public void testOpenProjectWithSlashesInPath() throws IOException {
		reportError(s(143));
		
		// The body runs only on Windows; on other platforms the test passes without doing
		// anything.
		if (Platform.isWindows()) {
			alignerController.createProject(s(133));
			
			String oldName = s(181);
			String newName = s(218);
			String fullPath = TestPaths.getOutputDir() + oldName + File.separator;
			String newPath = TestPaths.getOutputDir() + newName + File.separator;
			// The recovery file name is the old directory name plus the default project extension,
			// and it keeps that name after the directory is moved.
			String recoveryFile = oldName + FileNames.getDefaultExtension();
			try {
				// The project is loaded from the old directory and saved before the directory is
				// renamed, so the files exist on disk to move.
				alignerController.loadProject(fullPath, recoveryFile);
				alignerController.saveProject();
		
				File dir = new File(fullPath);
				File parent = new File(newPath);
				// renameTo returns false instead of throwing, so a failed move is reported
				// explicitly; loading below is still attempted.
				if (!dir.renameTo(parent)) alignerController.reportProblem(s(23));
		
				// Loads the moved project by combining the new directory path with the unchanged
				// recovery file name.
				alignerController.loadFile(newPath + recoveryFile);
			} finally {
				// Cleanup deletes only the new directory path.
				alignerController.deleteDirectory(newPath);
			}
		}
	}
	
	/**
	 * importing a CAF file with a contig named the same as one of the reads
	 */
	public void testReadCAFDoubleNamesFirst() {
		reportError(s(4));
	
		alignerController.newProject();
		String fullPath = TestPaths.getInputDir();
		// The file name is appended straight to the input directory path, which therefore must end
		// with a separator.
		alignerController.openFile(fullPath + s(152));
		// setDelay(3) runs after the open; the test checks nothing else and passes if no exception
		// reaches it.
		alignerController.setDelay(3);
	}
	
	/**
	 * reading a CAF file with a read and a contig of the same name must not throw
	 */
	public void testReadCAFEmptySameName() {
		reportError(s(117));
	
		alignerController.newProject();
		String fullPath = TestPaths.getInputDir();
		alignerController.openFile(fullPath + s(134));
		alignerController.setDelay(3);
		
		// just make sure it gets here without an exception
	}
	
	/**
	 * more extreme case - reads AND contig all named the same
	 */
	public void testReadCAFSameNameReadAndContig() {
		reportError(s(124));
	
		alignerController.newProject();
		String fullPath = TestPaths.getInputDir();
		alignerController.openFile(fullPath + s(43));
		alignerController.setDelay(3);
		
		// just make sure it gets here without an exception
	}
	
	/**
	 * reading a CAF file that refers to gapped SCF files
	 */
	public void testReadCAFWithGappedSCF() {
		reportError(s(42));
	
		alignerController.newProject();
		String fullPath = TestPaths.getInputDir();
		// Passes if opening the CAF file returns without throwing.
		alignerController.openFile(fullPath + s(210));
	}
	
	/**
	 * Related to testReadCAFEmptySameName, but with a CAF file containing duplicate sample names
	 */
	public void testReadDuplicateSampleNameCAF() {
		reportError(s(208));
		alignerController.newProject();
		String fullPath = TestPaths.getInputDir();

		// After opening the file, the driver is asked to set offsets on two samples; setOffset is
		// given the sample name looked up in the project.
		alignerController.openFile(fullPath + s(241));

		String sampleName =  s(35);
		alignerController.setOffset(sampleName, 123);	
		// The depth is changed between the two offset calls, so the second call runs with depth 6
		// in effect.
		alignerController.setDepth(6);			
		
		sampleName = s(254);
		alignerController.setOffset(sampleName, 169);
	}
	
	/**
	 * test parsing Genbank files with "join" statements in VARIATION features
	 */
	public void testReadGenbankVariationWithJoin() {
		reportError(s(255));
		
		alignerController.newProject();
		String importDir = TestPaths.getInputDir();
		String[] fileNames = { s(88) };
		// Passes if the import completes without throwing.
		alignerController.importFiles(fileNames, importDir);
	}
	
	/**
	 * test parsing an ACE file with extra lines; no messages may be reported
	 */
	public void testReadAceWithExtraLines() {
		// Capture window for messages raised while the ACE file opens.
		final int MAX_WAIT_TIME = 3000; // msecs
		reportError(s(83));
		
		alignerController.newProject();
		String fullPath = TestPaths.getInputDir();
		Vector errors = new Vector();
		alignerController.captureMessages(MAX_WAIT_TIME, null, errors);
		try {
			alignerController.openFile(fullPath + s(36));
		} finally {
			// The extra 50 ms makes the pause outlast the capture window, and the finally block
			// waits even if openFile throws.
			alignerController.pauseFor(MAX_WAIT_TIME + 50);
		}
		// Any captured message counts as a failure, and the full list is appended to the report.
		if (errors.size() > 0) 
			alignerController.reportProblem(s(162) + errors);
	}
	
	/**
	 * Parsing GenBank files can yield CDS as the first feature seen; check all features are read
	 */
	public void testReadGenbankCDS() {
		reportError(s(28));
	
		alignerController.newProject();
		String[] fileNames = { s(102) };
		String importDir = TestPaths.getInputDir();
		alignerController.importFiles(fileNames, importDir);
		
		// Features are fetched by sequence name from the imported file.
		FeatureList features = alignerController.getFeatures(s(256));
		final int NUM_FEATURES = 46;
		int count = features.count();
		// A lower bound: more than 46 features still passes.
		if (count < NUM_FEATURES) 
			alignerController.reportProblem(s(37) + count + s(6) +
										NUM_FEATURES +"");	
	}

	/**
	 * Imports a GenBank file and checks the counts, ranges and notes of selected features.
	 */
	public void testGBFeatureImport() {
		reportError(s(159));
		alignerController.newProject();
		
		String[] fileNames = { s(209)  };
		String dir = TestPaths.getInputDir();
		alignerController.importFiles(fileNames, dir);
		
		// Features are read from the sequence named by the table entry; every check below works on
		// this one list.
		FeatureList features = alignerController.getFeatures(s(75));

		// Check for correct number of Features
		final int NUM_EXPECTED_FEATURES = 53;
		int numFeatures = features.count();
		// Unlike testReadGenbankCDS, this count must match exactly.
		if (numFeatures != NUM_EXPECTED_FEATURES)
			alignerController.reportProblem(s(148) + 
										numFeatures + s(6) +
										NUM_EXPECTED_FEATURES + "");

		// findByTypeIgnoreCase returns a single feature of that type; the checks assume it exists,
		// since a null result would throw on getRawStart.
		SequenceFeature polyA = features.findByTypeIgnoreCase(s(108));
		int start = polyA.getRawStart();
		int end = polyA.getRawEnd();
		int polyAStart = 5;
		// A single-base feature is expected: start and end must both equal 5.
		if ((start != end) || (start !=polyAStart)) 
			alignerController.reportProblem(s(129) +
											polyAStart +
											s(90) +
											start + ""  			 + end);

		SequenceFeature allOfGene = features.findByTypeIgnoreCase(s(79));
		start = allOfGene.getRawStart();
		end = allOfGene.getRawEnd();
		int geneStart = 0;
		int geneEnd = 1601;
		// The whole gene is expected to span raw positions 0 to 1601 inclusive of both reported
		// ends.
		if ((start != geneStart) || (end != geneEnd)) 
			alignerController.reportProblem(s(129) +
											geneStart + "" +
											geneEnd + s(90) + 
											start+ "" + 
											end);

		String note = allOfGene.getNote();
		// The gene note must begin with the table text; the later checks only require it somewhere
		// inside the note.
		if (!(note.startsWith(s(242)))) 
			alignerController.reportProblem(s(212) +
										note); 

		// The note of another feature type becomes the value passed to setQualifier for a fixed
		// name and qualifier key.
		String geneName = features.findByTypeIgnoreCase(s(84)).getNote();
		alignerController.setQualifier(s(161), s(11), geneName);

		SequenceFeature polySite = features.findByTypeIgnoreCase(s(176));
		start = polySite.getRawStart();
		end = polySite.getRawEnd();
		int expectedPos =  101;
		// Second single-position feature: both ends must equal 101.
		if ((start != end) || (start !=expectedPos)) 
			alignerController.reportProblem(s(129) +
											expectedPos +
											s(90) +
											start + ""  			 + end);

		SequenceFeature region = features.findByTypeIgnoreCase(s(233));
		start = region.getRawStart();
		end = region.getRawEnd();
		int regionStart = 3000;
		int regionEnd = 3199;
		// The region must span raw positions 3000 to 3199.
		if ((start != regionStart) || (end != regionEnd)) 
			alignerController.reportProblem(s(129) +
											regionStart + ""  + regionEnd +
											s(90) +
											start + ""  + end);

		note = region.getNote();
		if (! (note.startsWith(s(55)))) 
			alignerController.reportProblem(s(18) + note); 

		// ofType returns every feature of the given type, unlike findByTypeIgnoreCase, so the size
		// can be compared with the expected count.
		FeatureList sources = features.ofType(s(196));
		int numSources = sources.size();
		int FIRST_SOURCE = 3;
		if (numSources != FIRST_SOURCE) 
			alignerController.reportProblem(s(227) + FIRST_SOURCE + 
									s(167) +
									numSources);

		FeatureList joins = features.ofType(s(136));
		// Exactly two features of this type are expected.
		int NUM_JOINS = 2;
		int numJoins = joins.size();
		if (numJoins != NUM_JOINS) 
			alignerController.reportProblem(s(68) + NUM_JOINS +
									s(167) +
									numJoins);	
		
		// Only the first feature of the list is range-checked, so the list must not be empty.
		SequenceFeature join = joins.featureAt(0);
		start = join.getRawStart();
		end = join.getRawEnd();
		int firstCdsStart = 2062;
		int firstCdsEnd = 3599;
		if ((start != firstCdsStart) || (end != firstCdsEnd)) 
			alignerController.reportProblem(s(129) +
											firstCdsStart + ""  + firstCdsEnd + s(90) + 
											start + "" +
											end );
		note = join.getNote();
		// indexOf(...) > 0 requires the text to appear after the first character of the note, a
		// stricter test than contains on the last check.
		if (! (note.indexOf(s(55)) > 0)) 
			alignerController.reportProblem(s(18) + note); 

		FeatureList compliments = features.ofType(s(251));
		// Exactly two features of this type are expected; both are range-checked below.
		int NUM_COMPLIMENTS = 2;
		int numCompliments = compliments.size();
		if (numCompliments != NUM_COMPLIMENTS) 
			alignerController.reportProblem(s(144) + NUM_COMPLIMENTS +
									s(167) +
									numCompliments);	
		
		SequenceFeature compliment = compliments.featureAt(0);
		start = compliment.getRawStart();
		end = compliment.getRawEnd();
		int firstCompStart = 3399;
		int firstCompEnd = 3665;
		if ((start != firstCompStart) || (end != firstCompEnd)) 
			alignerController.reportProblem(s(129) + firstCompStart + "" + firstCompEnd + s(90) +
									start + "" +
									end);

		note = compliment.getNote();
		if (note.indexOf(s(55)) <= 0)
			alignerController.reportProblem(s(18) + note); 

		// The second entry is read with featureAt(1), so the list must hold at least two features
		// even if the count check above reported a problem.
		compliment = compliments.featureAt(1);
		start = compliment.getRawStart();
		end = compliment.getRawEnd();
		int secondCompStart = 5045;
		int secondCompEnd =5081;
		if ((start != secondCompStart) || (end != secondCompEnd)) 
			alignerController.reportProblem(s(129) + secondCompStart
									+ "" + secondCompEnd + s(90) +
									start + "" +
									end);	
		
		note = compliment.getNote();
		// contains also accepts a match at the very start of the note.
		if (!(note.contains(s(55))))
			alignerController.reportProblem(s(30) + note); 
	
	}

	/**
	 * importing a file with CDS tags must not throw
	 */
	public void testHandleOtherEntryCDSTag() {
		reportError(s(70));
		
		alignerController.newProject();
		
		String fileName = s(185);
		String importDir = TestPaths.getInputDir();
		String[] fileNames = { fileName };
		// Passes if the import completes without throwing.
		alignerController.importFiles(fileNames, importDir);
	}

	/**
	 * importing a file with a region of a single base must not throw
	 */
	public void testReadOneBaseRegion() {
		reportError(s(94));
		
		alignerController.newProject();
		
		String fileName = s(126);
		String importDir = TestPaths.getInputDir();
		String[] fileNames = { fileName };
		// Passes if the import completes without throwing.
		alignerController.importFiles(fileNames, importDir);
	}
	
	/**
	 * Importing a set of EMBL tags must yield at least 229 features.
	 */
	public void testReadEMBLTags() {
		reportError(s(59));
		
		alignerController.newProject();
		String fileName = s(51);
		String importDir = TestPaths.getInputDir();
		String[] fileNames = { fileName };
		alignerController.importFiles(fileNames, importDir);
		
		// Features are read from the sequence named by the table entry, not from the file name.
		FeatureList features = alignerController.getFeatures(s(67));
		final int NUM_FEATURES = 229;
		int count = features.count();
		// Lower bound of 229 features; more still passes.
		if (count < NUM_FEATURES) 
			alignerController.reportProblem(s(110) + count + s(6) + NUM_FEATURES + "");	
	}
	
	/**
	 * Check we can open a project with a compressed set of chromats
	 */
	public void testCompressedChromatsProject() {
		reportError(s(231));
		
		// The project is created, then an archive is opened, then a project by name; the test
		// checks nothing beyond these calls completing.
		alignerController.createProject(s(184));
		alignerController.openArchive(s(202));
		alignerController.openProject(s(133));
	}
	
	/**
	 * Open a project whose sequences have no bases
	 */
	public void testOpenNoBaseProject() {
		// Number passed with the sequence name to importSequence after the project is created.
		final int NUM_ENTRIES = 7;
		reportError(s(122));
		
		alignerController.createProject(s(145));
		alignerController.importSequence(s(224), NUM_ENTRIES);
	}

	/**
	 * Import an ABI file with no bases inside it
	 */
	public void testImportNoBaseABIFile() {
		reportError(s(221));
		
		alignerController.newProject();
		
		String fileName = s(1);
		String importDir = TestPaths.getInputDir();
		String[] fileNames = {  fileName  };
		
		final int MAX_WAIT_TIME = 2000; // msecs
		// Messages are captured only so that any dialogs are consumed during the import; their
		// content is not examined.
		Vector errors = new Vector();	// not checking the actual errors
		alignerController.captureMessages(MAX_WAIT_TIME, null, errors);
		try {
			alignerController.importFiles(fileNames, importDir);
		} finally {
			// Waits 50 ms past the capture window even if the import throws.
			alignerController.pauseFor(MAX_WAIT_TIME + 50);
		}
	}

	/**
	 * Test opening a project with missing files and contigs of contigs. An assertion failure is
	 * accepted only if its message contains both expected texts; otherwise it is rethrown.
	 */
	public void testProjectWithMissingFilesAndCtgsOfCtgs() {
		reportError(s(237));
		
		try {
			// An AssertionFailedError from createProject is tolerated only when its message
			// contains both table texts; any other failure is rethrown unchanged.
			alignerController.createProject(s(164));
		} catch (AssertionFailedError ex) {
			// check for expected output messages:
			String msg = ex.getMessage();
			// indexOf(...) < 0 means the text is absent, which rethrows the original error.
			if ((msg.indexOf(s(142)) < 0)) throw ex;
			if ((msg.indexOf(s(177)) < 0)) throw ex;
						
			// just log reason of failure in this case:
			logDetail(s(85));
			return;
		}
	}
	
	/**
	 * comments in FASTA headers must be kept as descriptions and comments on import
	 */
	public void testImportFastaComments() {
		reportError(s(98));
		
		alignerController.newProject();
		String dir = TestPaths.getInputDir();
		String[] fileNames = { s(197) };
		alignerController.importFiles(fileNames, dir);
		
		// Expected descriptions for the four sequences, checked with assertEquals so the first
		// mismatch ends the test.
		String empty = s(7);
		String justName = s(157);
		String max1 = s(207);
		String max2 = s(103);
		
		String first  = s(91);
		String second = s(252);
		String third  = s(58);
		String fourth = s(86);
		
		Sequence firstSeq = alignerController.getSequence(first);
		Assert.assertEquals(s(147), empty, firstSeq.getDescription());
		Sequence secondSeq = alignerController.getSequence(second);
		Assert.assertEquals(s(179), justName, secondSeq.getDescription());
		Sequence thirdSeq = alignerController.getSequence(third);
		Assert.assertEquals(s(216), max1, thirdSeq.getDescription());
		Sequence fourthSeq = alignerController.getSequence(fourth);
		Assert.assertEquals(s(63), max2, fourthSeq.getDescription());
		// The first two sequences are expected to have an empty comment, the last two the table
		// texts below.
		String noComment = "";
		String firstDescription  = noComment;
		String secondDescription = noComment;
		String thridDescription  = s(156);
		String fourthDescription = s(87);
		// All four comment checks share one assertion message.
		Assert.assertEquals(s(3), firstDescription, firstSeq.getComment());
		Assert.assertEquals(s(3), secondDescription, secondSeq.getComment());
		Assert.assertEquals(s(3), thridDescription, thirdSeq.getComment());
		Assert.assertEquals(s(3), fourthDescription, fourthSeq.getComment());
	}
	
	/**
	 * import Sanger and Illumina FASTQ files and check quality values at given positions
	 */
	public void testImportFastq() {
		reportError(s(26));
		
		alignerController.newProject();
		// First project: Sanger FASTQ import, then checkQualityAt compares the quality at each
		// given position with the expected value.
		alignerController.importFiles(new String[] { s(48) }, TestPaths.getInputDir());
		alignerController.importSequence(s(194), 2);
		// Arguments are sequence name, base position and expected quality.
		checkQualityAt(s(14), 23, 14);
		checkQualityAt(s(96), 51, 49);
		alignerController.closeProject();
		
		// The second project holds both the Illumina file and the high-quality Sanger file,
		// imported one after the other.
		alignerController.newProject();
		alignerController.importFiles(new String[] { s(249) }, TestPaths.getInputDir());
		alignerController.importSequence(s(127), 100);
		checkQualityAt(s(46), 35, 25);
		checkQualityAt(s(138), 34, 30);
		checkQualityAt(s(56), 34, 34);
		// The same sequence is checked at two neighbouring positions with different expected
		// qualities, 0 at 35 and 30 at 34.
		checkQualityAt(s(24), 35, 0);
		checkQualityAt(s(24), 34, 30);
		
		// The third file is imported into the same project, after the Illumina checks have run.
		alignerController.importFiles(new String[] { s(234) }, TestPaths.getInputDir());
		alignerController.importSequence(s(192), 103);
		checkQualityAt(s(34), 30, 91);
		checkQualityAt(s(44), 30, 91);
		checkQualityAt(s(139), 30, 74);
	}
	
	/**
	 * import FASTQ files written on the fly; the second one must produce exactly one message
	 */
	public void testImportFastqBadQuals() {
		reportError(s(5));
		
		String fileName = s(21);
		// One file path is reused for both the good and the bad content.
		File file = new File(TestPaths.getOutputDir(), fileName);
		try {
			String goodContent = s(92);
			alignerController.writeFile(file, goodContent);
			alignerController.newProject();
			alignerController.importFiles(new String[] { fileName }, TestPaths.getOutputDir());
			// The good file is deleted and its project closed before the bad content is written to
			// the same path.
			alignerController.deleteFile(file);
			alignerController.closeProject();
			
			alignerController.newProject();
			String badContent = s(223);
			alignerController.writeFile(file, badContent);
			// importFilesWithResult returns the messages produced by the import, so the
			// bad-quality file must produce exactly one.
			Vector errors = alignerController.importFilesWithResult(new String[] { fileName }, TestPaths.getOutputDir());
			if (errors.size() != 1)
				alignerController.reportProblem(s(99) + errors.size());
			// importSequence is called with 0 after the bad import.
			alignerController.importSequence(s(135), 0);
		} finally {
			// The finally block deletes the file again, covering the case where an earlier step
			// throws before the first delete.
			alignerController.deleteFile(file);
		}
	}
	
	/**
	 * Reads the quality at one position through getSequence and reports when it differs, naming
	 * the position, the expected and the actual value.
	 */
	private void checkQualityAt(String seqName, int position, int expectedQual) {
		// The quality is widened from the sequence's per-base value to int before comparison.
		int qual = alignerController.getSequence(seqName).getQuality(position);
		if (qual != expectedQual)
			alignerController.reportProblem(s(193) + position + s(238) + expectedQual + s(167) + qual);
	}
	
	/**
	 * comments in a CAF file must be kept on the imported contig
	 */
	public void testImportCAFWithSequencherAssemblyComments() {
		reportError(s(33));
		try {
			alignerController.newProject();
			alignerController.openFile(TestPaths.getInputDir() + s(187));
			// The cast assumes the named sequence is a Sequence2 contig, whose comment is compared
			// exactly with the table text.
			Sequence2 contig = (Sequence2)alignerController.getSequence(s(119));
			// Concatenating with empty strings turns a null comment into the text null rather than
			// throwing.
			String comment = "" + contig.getComment() + "";
			String expected = s(160);
			Assert.assertEquals(s(199), expected, comment);
		} finally {
			alignerController.closeProject();
		}
	}
	
	/**
	 * unassembled samples in a CAF file must be imported too
	 */
	public void testImportCAFWithUnassembledSamples() {
		reportError(s(158));
		try {
			alignerController.newProject();
			alignerController.openFile(TestPaths.getInputDir() + s(240));
			// The finally block closes the project even when open or import fails.
			alignerController.importSequence(s(93), 12);
		} finally {
			alignerController.closeProject();
		}
	}
	
	/**
	 * import an NBRF file and check the offsets of its sequences
	 */
	public void testNBRFImport() {
		reportError(s(95));
		
		alignerController.newProject();
		alignerController.importFiles(new String[] { s(220) }, TestPaths.getInputDir());
		// The number passed with the sequence name is 7.
		alignerController.importSequence(s(219), 7);
		// Offsets are set for seven sequences in turn, each with its own value.
		alignerController.setOffset(s(45), 482);
		alignerController.setOffset(s(201), 412);
		alignerController.setOffset(s(16), 413);
		alignerController.setOffset(s(57), 454);
		alignerController.setOffset(s(230), 419);
		alignerController.setOffset(s(22), 471);
		alignerController.setOffset(s(163), 454);
	}
	
	/**
	 * importing a file without bases must produce exactly one message
	 */
	public void testNoBasesImport() {
		reportError(s(236));
		
		alignerController.newProject();
		boolean notInteractive = isNotInteractive();
		Vector errors = alignerController.importFilesWithResult(new String[] { s(40) }, TestPaths.getInputDir());
		// A null result and a result whose size is not 1 are both reported with the same message.
		if (errors == null || errors.size() != 1) {
			alignerController.reportProblem(s(17));
			if (notInteractive) return;
		}
		// The first captured message is appended to the recorded failure entry.
		alignerController.recordFailure(s(229) + errors.elementAt(0) + "");
	}
	
	/**
	 * an edit must still be flagged after the project is saved and loaded again
	 */
	public void testEditFlag() {
		reportError(s(169));
		int position = 50;
		String seqName = s(57);
		// The project is saved under the output path; its parent directory is removed in the
		// finally block.
		String projectPath = TestPaths.getOutputPath(s(137));
		boolean interactive = isInteractive();
		
		alignerController.createProject(s(133));
		alignerController.selectSequence(seqName);
		// The key is typed at position 50 of the selected sequence, and the same position is later
		// tested with isEdited.
		alignerController.setCursorPosition(position);
		alignerController.typeKey(84);
		// The half-second pause lets the edit be applied before the project is saved.
		alignerController.pauseFor(500);
		try {
			// saveProjectAs is followed by saveProject and then a reload, so the edit flag must
			// survive the save and load.
			alignerController.saveProjectAs(projectPath);
			alignerController.saveProject();
			alignerController.loadFile(projectPath);
			// An edited position after reload records a failure entry and, outside interactive
			// mode, ends the test; otherwise reportProblem below is reached.
			if (alignerController.getSequence(seqName).isEdited(position)) {
				alignerController.recordFailure(s(200));
				if (!interactive) return;
			}
			alignerController.reportProblem(s(168));
		} finally {
			alignerController.closeProject();
			File file = new File(projectPath);
			// Deletes the directory holding the saved project file, not just the file.
			alignerController.deleteDirectory(file.getParent());
		}
	}
	
	/**
	 * importing the same SAM file a second time must not take more than three times as long
	 */
	public void testDoubleImportSam() {
		reportError(s(250));
		
		alignerController.newProject();
		// The stopwatch measures the first import, is reset, then measures the second import of
		// the same file into the same project.
		Stopwatch timer = new Stopwatch();
		alignerController.importFiles(new String[] { s(150) }, TestPaths.getInputDir());
		long firstTime = timer.elapsedMillis();
		timer.reset();
		alignerController.importFiles(new String[] { s(150) }, TestPaths.getInputDir());
		long secondTime = timer.elapsedMillis();
		// Example: a first import of 200 ms and a second of 700 ms give a ratio of 3.5, which is
		// reported. A first time of 0 ms gives Infinity, which is reported, or NaN when both are
		// 0, which is not.
		double ratio = (double)secondTime / firstTime;
		if (ratio > 3.0)
			alignerController.reportProblem(s(204) + ratio + s(49) + secondTime + s(38) + firstTime + s(77));
	}
	
	/**
	 * a sequence written to a compressed file must import with the same description
	 */
	public void testImportCompressed() throws IOException {
		reportError(s(2));
		// Format 1 writes a gzip file and format 2 a CompressedOutputStream file; both go through
		// importCompressed.
		importCompressed(1);
		importCompressed(2);
	}
	
	/**
	 * Decoded strings indexed by s(index); filled once by the static initializer.
	 */
	private static final String[] stringTable;
	
	/**
	 * Shared controller set in setUp and used by every test and helper.
	 */
	private AppDriver alignerController;
	
	/**
	 * The public file-name constants below are all assigned from the string table in the static
	 * initializer, so they are available once the class is loaded.
	 */
	public static final String BASELINE_METH_FILENAME;
	public static final String PROBLEM_METH_FILENAME;
	public static final String EMPTY_LINE_ACE_FILENAME;
	public static final String EMPTY_SAMPLE_NAME_FILENAME;
	public static final String SAME_NAME_RD_AND_CTG_FILENAME;
	public static final String DOUBLE_NAMES_FIRST_FILENAME;
	public static final String SFF_FILENAME;
	public static final String LARGE_FILENAME;
	public static final String SFF_SCF_FILENAME;
	public static final String NGS_POLYX_RUNS_FILENAME;
	public static final String FASTQ_SANGER_FILENAME;
	public static final String FASTQ_HQ_SANGER_FILENAME;
	public static final String ABI_FILENAME;
	public static final String EMBL_FEATURES_FILENAME;
	public static final String FASTQ_ILLUMINA_FILENAME;
	public static final String FASTQ_MANY_FILENAME;
	public static final String CAF_DUPL_NAME_FILENAME;
	public static final String GAPPED_SCF_CAF_FILENAME;
	public static final String NOTRACE_SCF_FILENAME;
	public static final String VERSION999_FILENAME;
	public static final String NOBASES_ABI_FILENAME;
	public static final String ABN_FASTA_FILENAME;
	public static final String JET_ASSEMBLY_FILENAME;
	public static final String BLAST_RESULTS1_FILENAME;
	public static final String BLAST_RESULTS2_FILENAME;
	public static final String GENBANK_FEATURES_FILENAME;
	public static final String NBRF_NOGAPS_FILENME;
	public static final String EMBL_ONE_BASE_REGION_FILENAME;
	public static final String GENBANK_CDS_FILENAME;
	public static final String EMBL_EX7_FILENAME;
	public static final String GENBANK_EX7_FILENAME;
	public static final String FASTA_EX7_FILENAME;
	public static final String FASTQ_EX7_FILENAME;
	public static final String VERSION101_FILENAME;
	public static final String EMBL_CDS_TAG_FILENAME;
	public static final String EMBL_CDS_VARIATION_FILENAME;
	public static final String FASTA_WITH_COMMENTS_FILENAME;
	public static final String AB_ONE_FILENAME;
	public static final String SAM_UNALIGNED_FILENAME;
	public static final String SAM_PERFECT_MATCH_FILENAME;
	public static final String SAM_DELETIONS_FILENAME;
	public static final String SAM_MISMATCHES_INDELS_FILENAME;
	public static final String SAM_HARD_CLIP_FILENAME;
	public static final String SAM_SOFT_CLIP_FILENAME;
	public static final String SAM_LASTZ_FILENAME;
	public static final String SAM_UNALIGNED_QUALS_FILENAME;
	public static final String SAM_2_CONTIGS_FILENAME;
	public static final String SAM_SIMPLE_INSERTIONS_FILENAME;
	public static final String SAM_SIMPLE_DELETIONS_FILENAME;
	public static final String SAM_INSERTIONS_BEFORE_FILENAME;
	public static final String NGS_SC3_SAM_FILENAME;
	public static final String NGS_SC7_SAM_FILENAME;
	public static final String NGS_SC26_SAM_FILENAME;
	public static final String SAM_GAPTEST_FILENAME;
	public static final String FOUR54_FASTA_FILENAME;
	public static final String ALIGN_TEST_FILENAME;
	public static final String CAF_FILE_WITH_COMMENTS;
	public static final String NGS_REF200_FILENAME;
	public static final String GAPPED_SCF_SCF_FILENAME;
	public static final String BAD_SCF_FILENAME;
	public static final String ID_SEQS_REFS_FILENAME;
	public static final String ID_SEQS_QUERY_FILENAME;
	public static final String CAF_FILE_WITH_UNASSEMBLED;
	public static final String SAM_DOUBLEIMPORT_FILENAME;
	public static final String SAM_BOWTIE_UNALIGNED_FILENAME;
	public static final String NGS_SCAFFOLD3_FILENAME;
	public static final String NGS_RNA_FILENAME;
	public static final String NGS_VIBRIO_FILENAME;
	public static final String NGS_RHODO_FILENAME;
	public static final String NGS_STAPH_FILENAME;
	public static final String NGS_STAPH50K_FILENAME;
	public static final String NGS_STAPH200_FILENAME;
	public static final String NGS_178K_REGION_FILENAME;
	
	public static final String GENBANG_BUG1289_FILENAME;
	public static final String GENBANK_BUG1255_FILENAME;
	public static final String CFTR_GENOMIC_FILENAME;
	
	/**
	 * The same 76 table entries that feed the file-name constants, gathered into one array.
	 */
	public static final String[] fileNamesToCheck;
	
	static {
		// The table has 257 slots; s(index) accepts indexes 0 through 256.
		String[] idx = new String[257];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk length is given by this char; every later length is read from the char
		// in front of its chunk.
		char chunkLength = 'S';
		int pos = -1;
		boolean secondPart = false;
		// the table is stored as length-prefixed chunks in two literals
		if (packedLength > 0) while (true) {
			// pos++ steps past the length character, so each substring starts on the first
			// character of the chunk.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			// Each chunk is decoded and stored in the next slot, so table indexes follow chunk
			// order across both literals.
			idx[count++] = decodeString5(108, toCharArrayXor(chunk));
			// After this, pos points at the length character of the next chunk, if any.
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// Break only after the second literal is exhausted; the first time here switches
			// literals.
			if (secondPart)
				break;
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			// The second literal's first chunk length is set from this char, and pos is reset so
			// the next pos++ lands on index 0.
			chunkLength = ' ';
			pos = -1;
		}
		// The table is published only after decoding, so the constant assignments below read
		// filled slots.
		stringTable = idx;	
		CAF_FILE_WITH_COMMENTS = s(187);
		CAF_FILE_WITH_UNASSEMBLED = s(240);
		EMBL_CDS_TAG_FILENAME = s(185);
		EMBL_CDS_VARIATION_FILENAME = s(51);
		EMBL_ONE_BASE_REGION_FILENAME = s(126);
		EMBL_EX7_FILENAME = s(111);
		EMBL_FEATURES_FILENAME = s(106);
		EMPTY_LINE_ACE_FILENAME = s(36);
		FASTA_EX7_FILENAME = s(128);
		FASTA_WITH_COMMENTS_FILENAME = s(197);
		FASTQ_EX7_FILENAME = s(76);
		GENBANG_BUG1289_FILENAME = s(40);
		GENBANK_BUG1255_FILENAME = s(88);
		GENBANK_EX7_FILENAME = s(105);
		GENBANK_CDS_FILENAME = s(102);
		NOBASES_ABI_FILENAME = s(1);
		GENBANK_FEATURES_FILENAME = s(209);
		CAF_DUPL_NAME_FILENAME = s(241);
		GAPPED_SCF_CAF_FILENAME = s(210);
		GAPPED_SCF_SCF_FILENAME = s(52);
		SAME_NAME_RD_AND_CTG_FILENAME = s(43);
		EMPTY_SAMPLE_NAME_FILENAME = s(134);
		DOUBLE_NAMES_FIRST_FILENAME = s(152);
		SFF_FILENAME = s(69);
		LARGE_FILENAME = s(25);
		SFF_SCF_FILENAME = s(116);
		BAD_SCF_FILENAME = s(146);
		NOTRACE_SCF_FILENAME = s(246);
		ABN_FASTA_FILENAME = s(115);
		FOUR54_FASTA_FILENAME = s(50);
		ALIGN_TEST_FILENAME = s(186);
		FASTQ_SANGER_FILENAME = s(48);
		FASTQ_HQ_SANGER_FILENAME = s(234);
		FASTQ_ILLUMINA_FILENAME = s(249);
		FASTQ_MANY_FILENAME = s(215);
		AB_ONE_FILENAME = s(228);
		ABI_FILENAME = s(9);
		VERSION999_FILENAME = s(107);
		VERSION101_FILENAME = s(74);
		BLAST_RESULTS1_FILENAME = s(225);
		BLAST_RESULTS2_FILENAME = s(12);
		NBRF_NOGAPS_FILENME = s(220);
		JET_ASSEMBLY_FILENAME = s(47);
		SAM_PERFECT_MATCH_FILENAME = s(173);
		SAM_DELETIONS_FILENAME = s(131);
		SAM_MISMATCHES_INDELS_FILENAME = s(188);
		SAM_HARD_CLIP_FILENAME = s(140);
		SAM_SOFT_CLIP_FILENAME = s(189);
		SAM_LASTZ_FILENAME = s(78);
		SAM_UNALIGNED_FILENAME = s(198);
		SAM_UNALIGNED_QUALS_FILENAME = s(101);
		SAM_2_CONTIGS_FILENAME = s(123);
		SAM_SIMPLE_INSERTIONS_FILENAME = s(178);
		SAM_SIMPLE_DELETIONS_FILENAME = s(97);
		SAM_INSERTIONS_BEFORE_FILENAME = s(245);
		SAM_GAPTEST_FILENAME = s(20);
		SAM_DOUBLEIMPORT_FILENAME = s(150);
		SAM_BOWTIE_UNALIGNED_FILENAME = s(166);
		BASELINE_METH_FILENAME = s(183);
		PROBLEM_METH_FILENAME = s(213);
		CFTR_GENOMIC_FILENAME = s(132);
		NGS_STAPH_FILENAME = s(114);
		NGS_178K_REGION_FILENAME = s(203);
		NGS_POLYX_RUNS_FILENAME = s(53);
		NGS_STAPH200_FILENAME = s(89);
		NGS_STAPH50K_FILENAME = s(32);
		NGS_RNA_FILENAME = s(170);
		NGS_REF200_FILENAME = s(61);
		NGS_SCAFFOLD3_FILENAME = s(165);
		NGS_SC3_SAM_FILENAME = s(243);
		NGS_SC7_SAM_FILENAME = s(217);
		NGS_SC26_SAM_FILENAME = s(171);
		NGS_RHODO_FILENAME = s(118);
		NGS_VIBRIO_FILENAME = s(175);
		ID_SEQS_QUERY_FILENAME = s(235);
		ID_SEQS_REFS_FILENAME = s(214);
		// Array of the same table entries as the constants above, in a different order.
		String [] fS = {
				s(187), s(240), s(185), s(51), s(126), s(111), s(106), s(36), s(128), s(197),
				s(76), s(88), s(40), s(105), s(102), s(1), s(209), s(241), s(210), s(52),
				s(43), s(134), s(152), s(69), s(25), s(116), s(146), s(246), s(115), s(50),
				s(186), s(48), s(234), s(249), s(215), s(225), s(12), s(198), s(173), s(131),
				s(188), s(140), s(189), s(78), s(101), s(123), s(178), s(97), s(245), s(166),
				s(20), s(150), s(220), s(47), s(9), s(228), s(74), s(107), s(183), s(132),
				s(213), s(203), s(53), s(89), s(32), s(61), s(165), s(243), s(217), s(171),
				s(114), s(118), s(175), s(170), s(235), s(214),	
		};
		fileNamesToCheck = fS;
	}
	
	/**
	 * Plain array lookup; an index outside 0 to 256 throws ArrayIndexOutOfBoundsException.
	 */
	private static String s(int index) {
		return stringTable[index];
	}
	
	/**
	 * Copies the chunk to a char array; a one-character chunk gets an extra XOR with 0x45 before
	 * the main decoding step.
	 */
	private static char[] toCharArrayXor(String s1) {
		char[] s0 = s1.toCharArray();
		if (s0.length<2)
			s0[0] ^= 0x45;
		return s0;
	}
	
	/**
	 * XORs every character with i0 combined with one of seven keys chosen by the position modulo
	 * 7, so the key pattern repeats every seven characters.
	 */
	private static String decodeString5(int i0, char[] s0) {
		for (int i=0;i<s0.length;i++)
			s0[i] = (char)(s0[i]^(i0^((i%7)==5?'\010':((i%7)==4?'P':((i%7)==6)?'E':((i%7)==2?'\027':((i%7)==1)?')':((i%7)==3)?'4':'J')))));
		// intern() makes equal decoded strings share one instance.
		return new String(s0).intern();
	}

	
	/**
	 * Round trip: writes a named sequence from a created project into a compressed file, imports
	 * that file into a fresh project and compares the description before and after.
	 */
	private void importCompressed(int format) throws IOException {
		alignerController.createProject(s(191));
		String name = s(248);
		Sequence seq = alignerController.getSequence(name);
		File compressedFile = null;
		try {
			// The description is captured before the new project replaces the current one.
			String before = seq.getDescription();
			compressedFile = writeCompressedFile(seq, format);
			alignerController.newProject();
			// The file is imported by name from its own parent directory, which is the output
			// directory.
			alignerController.importFiles(new String[] { compressedFile.getName() }, compressedFile.getParent());
			alignerController.importSequence(s(182), 1);
			Sequence after = alignerController.getSequence(name);
			String afterDescription = after.getDescription();
			// Only the description is compared; bases and qualities are not checked.
			if (!afterDescription.equals(before))
				alignerController.reportProblem(s(100) + before + s(153) + afterDescription);
		} finally {
			alignerController.closeProject();
			// The null check covers a writeCompressedFile call that threw before returning a file.
			if (compressedFile != null)
				alignerController.deleteFile(compressedFile);
		}
	}

	/**
	 * Writes a two-line record: the sequence name, then the sequence bytes, each followed by a
	 * newline, through the stream chosen by format.
	 */
	private File writeCompressedFile(Sequence sequence, int format) throws IOException {
		File targetFile = null;
		// The file name is the sequence name plus a common suffix, with a format-specific suffix
		// added below.
		String fileName = sequence.getName() + s(154);
		OutputStream os = null;
		// Only formats 1 and 2 are handled; any other value leaves os null and the first write
		// throws NullPointerException.
		if (format == 1) {
			fileName += s(64);
			targetFile = new File(TestPaths.getOutputDir(), fileName);
			os = new GZIPOutputStream(new FileOutputStream(targetFile));
		} else if (format == 2) {
			fileName += s(41);
			targetFile = new File(TestPaths.getOutputDir(), fileName);
			os = new CompressedOutputStream(new FileOutputStream(targetFile));
		}
		// getBytes() without a charset uses the platform default encoding.
		os.write((sequence.getName()+"\n").getBytes());
		os.write(sequence.getBytes());
		os.write('\n');
		// Closing the stream finishes the compressed data and flushes it to disk before the file
		// is returned for import.
		os.close();
		return targetFile;
	}

}
