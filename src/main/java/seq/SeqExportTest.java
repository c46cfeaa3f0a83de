/*
 * Exercises the application's export features through an AppDriver. Each test opens or builds a
 * project, selects sequences and exports them to FASTA, FASTQ, GenBank, EMBL, Newick, aligner or
 * batch output. It then checks the written file by line content, line counts or checksums, or by
 * importing the file again and comparing sequences. setUp takes the driver and copies four
 * settings into a static SettingsSnapshot, which tearDown restores before closing the driver, so
 * tests may change those four freely. All literal text (project, file, format and message strings)
 * comes from the static strings table, filled once by the static initializer through toChars and
 * decode.
 */
package seq;

import seq.utilities.Platform;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;
import seq.utilities.FileUtils;

/**
 * 
 * Test cases for export functions
 * 
 */
public class SeqExportTest extends BaseTestCase {

	/**
	 * Driver instance taken in setUp and closed in tearDown; every test and helper drives the
	 * application only through it.
	 */
	private AppDriver app;

	// settings saved in setUp and restored in tearDown
	private class SettingsSnapshot {
		/**
		 * Local-warnings value from before saveSettings forced it to false.
		 */
		private boolean savedLocalWarnings;

		/**
		 * Show-sequence-count value; testContigFastaWithSeqsNumber switches this setting and
		 * relies on tearDown to put it back.
		 */
		private boolean savedSequenceCount;

		/**
		 * Use-original-names value; exportWithOriginalNames switches it and leaves restoring to
		 * tearDown.
		 */
		private boolean savedOriginalNames;

		/**
		 * Export-comments value; testSampleFastaWithComments switches it and leaves restoring to
		 * tearDown.
		 */
		private boolean savedComments;
	}

	/**
	 * Static, so a single snapshot is shared by all instances; each saveSettings replaces it, and
	 * restoreSettings therefore restores whatever the most recent setUp captured.
	 */
	private static SettingsSnapshot savedSettings;

	/**
	 * Every test reads entries by fixed index, so each index must match the position at which the
	 * static initializer appended that entry.
	 */
	private static final String[] strings;

	// builds the string table when the class is loaded
	static {
		// Holds up to 206 entries; count is the next free slot and advances once per decoded
		// chunk, and slots past the final count stay null.
		String[] decoded = new String[206];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// Length of the first chunk; each later chunk length is read from the data character just
		// before that chunk.
		char chunkLength = 'A';
		int pos = -1;
		// The loop runs only when the first data segment has content; otherwise the array is
		// assigned as allocated.
		if (dataLength > 0) outer: while (true) {
			// Chunks of the first segment are decoded with key 33, and chunks of the second
			// segment with key 68.
			int key = 33;
			// pos steps past the length character (or from -1 to 0 at the start) so the chunk
			// starts right after it.
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			// A pass of -1 marks the first segment and sends each chunk to the default branch; 0
			// marks the second segment.
			int pass = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						// After a second-segment chunk, pos lands on the next length character; if
						// data remains, the switch is left to decode that chunk, otherwise the
						// whole table is done.
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						break outer;
					default:
						// After a first-segment chunk, decoding continues with the outer loop
						// while data remains, which resets the key to 33 for the next chunk.
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						// When the first segment is used up, data, its length, the first chunk
						// length and pos are replaced by the second segment's values, with pos
						// back at -1 so the following increment gives 0.
						data = "";
						dataLength = ""
								.length();
						chunkLength = '\u0014';
						pos = -1;
						break;
				}
				// From here on every chunk belongs to the second segment, so the key switches to
				// 68 and pass to 0.
				key = 68;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
	}
	
	/**
	 * The settings snapshot must be taken here, before any test changes a setting, so tearDown can
	 * undo those changes.
	 */
	protected void setUp() {
		String[] strings = SeqExportTest.strings;
		logOncePerClass(strings[103]);

		// getInstance returns a broader type, so it is cast to AppDriver to reach the driver
		// operations used by the tests.
		this.app = (AppDriver) AppDriver.getInstance();

		// cache settings
		this.saveSettings();
	}

	/**
	 * restoreSettings reaches the settings through the driver, so it runs before the driver is
	 * closed.
	 */
	protected void tearDown() {
		// reset settings
		this.restoreSettings();

		this.app.close();
	}

	/**
	 * Saves four settings, always performed at set up
	 */
	private void saveSettings()
	{
		// The four values are copied before local warnings is changed, so the snapshot holds the
		// values in force before the test.
		ConfigSettings co = this.app.getSettings();

		// A fresh snapshot each time keeps values from an earlier test out of this one.
		savedSettings = new SettingsSnapshot();
		savedSettings.savedLocalWarnings = co.isLocalWarnings();
		savedSettings.savedSequenceCount = co.isShowSequenceCount();
		savedSettings.savedOriginalNames = co.isUseOriginalNames();
		savedSettings.savedComments = co.isExportComments();
		
		// set local warnings to false
		co.setLocalWarnings(false);
	}

	/**
	 * Restores the settings saved at set up
	 */
	private void restoreSettings()
	{
		//restore saved values
		ConfigSettings co = this.app.getSettings();

		// Clip, mask, wrap and alignment settings are not part of the snapshot; the tests that
		// change those save and restore them locally.
		co.setShowSequenceCount(savedSettings.savedSequenceCount);
		co.setLocalWarnings(savedSettings.savedLocalWarnings);
		co.setUseOriginalNames(savedSettings.savedOriginalNames);
		co.setExportComments(savedSettings.savedComments);
	}

	/**
	 * Tests export of an old project with a reversed contig.
	 */
	public void testExportOldProjectsReversedContigs() 
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[200]);
		
		// import contigs project
		String projectFile = strings[18]; // input project
		String contigName = strings[100]; // input contig name

		// The base project is opened first and a second project file is imported into it, so the
		// contig to reverse comes from the imported file.
		this.app.openProject(strings[8]);
		this.app.importProject(projectFile);
		
		// check project imported ok: get contig
		this.app.verifyContig(contigName, null, projectFile);

		this.app.expandNode(projectFile, true);
		
		// reverse contig
		this.app.selectSequence(contigName);
		// The reverse complement is applied to the selected contig before export, so the batch
		// output must reflect the reversed orientation to match the expected file.
		this.app.reverseComplement();

		String dirName = strings[129]; // output directory
		// The output directory name is appended to the output root, and the result file inside it
		// is named after the directory plus a fixed suffix.
		String dirPath = TestPaths.getOutputDir() + dirName;
		String fileName = dirName + strings[81]; // output file
		File resultFile = new File(dirPath, fileName);
		
		//prepare expected file and values
		String expectedResults = TestPaths.getExpectedDir(dirName) + dirName + strings[81];
		
		try
		{
			// Exports the batch, then closes before comparing, so the output is compared after the
			// close call.
			this.app.exportBatch(resultFile);
			
			this.app.close();
			this.app.compareWithExpected(expectedResults);
			
			//check expected fasta lines
			int numProblems = this.app.getSequence(contigName).countProblems();
			// Any nonzero problem count fails the test, and the message ends with that count.
			if (numProblems != 0)
			{
				this.app.fail(strings[4]
							+ numProblems);
			}
		} 
		finally
		{
			// Runs even when a check fails, closing the project and removing the whole output
			// directory so later tests start without leftover files.
			this.app.close();
			this.app.deleteDirectory(dirPath);
		}
	}

	/**
	 * Tests the export menu
	 */
    public void testExportDisabledInDemoMode()
    {
		// Read once before the loops; the checks of each menu item below run only in
		// non-interactive mode.
		boolean notInteractive = BaseTestCase.isNotInteractive();
		String[] strings = SeqExportTest.strings;
		reportError(strings[19]);

		this.app.openProject(strings[8]);

		// get File menu
		JMenu fileMenu = AlignIRApp.getMainMenuBar().getMenu(0);

		// Walks the top-level entries of the first menu in the main menu bar; only entries that
		// are themselves submenus enter the inner loop.
		int numItems = fileMenu.getItemCount();
		for (int i = 0; i < numItems; i++)
		{
			JMenuItem item = fileMenu.getItem(i);
			JMenuItem innerItem = item;
			menuLoop:
			while (innerItem instanceof JMenu)
			{
				String itemName = item.getText();
				String[] strings2 = SeqExportTest.strings;
				// Submenus whose text matches one of three table entries are checked directly
				// through logDisabledAction.
				if (Objects.equals(itemName, strings2[197])
						|| Objects.equals(itemName, strings2[148])
						|| Objects.equals(itemName, strings2[61]))
				{
					this.logDisabledAction(item);

					if (notInteractive)
					{
						break;
					}
				}
				// Any other submenu whose text does not match the export submenu entry is skipped
				// by leaving the inner loop.
				if (!Objects.equals(itemName, strings[142]))
				{
					break;
				}
				// check the items of the submenu
				JMenu exportMenu = (JMenu) item;
				int numItems2 = exportMenu.getItemCount();
				for (int k = 0; k < numItems2; k++)
				{
					JMenuItem subItem = exportMenu.getItem(k);
					innerItem = subItem;
					if (!notInteractive)
					{
						continue menuLoop;
					}
					if (innerItem != null)
					{
						this.logDisabledAction(subItem);
					}
				}
				// Leaves the inner loop after one pass over the submenu, so each top-level entry
				// is handled once.
				break;
			}
			
			if (!notInteractive)
			{
				return;
			}
		}
    }

    /**
     * Utility method
     * 
     * @param menuItem AWT menu item
     */
    private void logDisabledAction(JMenuItem menuItem)
    {
    	String[] strings = SeqExportTest.strings;
    	// Items without an action pass silently; only an action that reports itself inactive fails
    	// the test.
    	Action action = menuItem.getAction();
    	if(action != null)
    	{
        	// The cast assumes each menu action is an AppAction; any other Action type raises
        	// ClassCastException here.
        	AppAction appAction = (AppAction) action;
        	if (!appAction.isActive())
        	{
        		// The failure message wraps the action's text between two table entries, naming
        		// the item that failed.
        		this.app.fail(new StringBuilder().append(
                        strings[104]).append(
        				appAction.getText()).append(
        				strings[83]).toString());
        	}
    	}
    }

    /**
     * Tests exporting an old project to the aligner format.
     */
	public void testExportAlignerFormatOld() 
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[128]);
		
		// Opens the project and scrolls to its start before the two contigs are looked up and
		// selected.
		this.app.openProject(strings[82]);
		this.app.scrollToStart();

		// input as old project
		String dirName = strings[129];
		String dirPath = TestPaths.getOutputDir() + dirName;
		String fileName = dirName + strings[81];
		File srcFile = new File(dirPath, fileName);
		String contigName = strings[41];
		String contigName2 = strings[159];

		// Both contigs are added to the selection, and the project must report itself consistent
		// before anything is exported.
		this.app.getProject().select(this.app.getSequence(contigName));
		this.app.getProject().select(this.app.getSequence(contigName2));
		if (!this.app.getProject().isConsistent())
		{
			this.app.fail(strings[22]);
		}

		try
		{
            // The alternate backend is created before both exports, so the batch and aligner
            // exports run after that call.
            ObjectFactory.createAlternateBackend();
			// The batch export writes into the same directory and file name that the aligner
			// export is then given.
			this.app.exportBatch(srcFile);

			this.app.exportAligner(dirPath, fileName);
			// After the aligner export, each of the two contigs must still report itself loaded,
			// and the failure message names the missing one.
			if (!this.app.getSequence(contigName).isLoaded())
			{
				this.app.fail(new StringBuilder().append(strings[2])
                        .append(contigName).toString());
			}
			if (!this.app.getSequence(contigName2).isLoaded())
			{
				this.app.fail(new StringBuilder().append(strings[2])
                        .append(contigName2).toString());
			}
			// Consistency is checked a second time, after the exports, with a different failure
			// message from the first check.
			if (!this.app.getProject().isConsistent())
			{
				this.app.fail(strings[73]);
			}
		} 
		finally
		{
			// Only the output directory is removed here; the project stays open for tearDown to
			// close.
			this.app.deleteDirectory(dirPath);
		}
	}
	
	/**
	 * Tests that the sequence count setting changes the
	 * header of the exported FASTA file.
	 */
	public void testContigFastaWithSeqsNumber() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[164]);
		String exportFileName = strings[132];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		String format = strings[119];
		boolean append = true;
		String contigName = strings[100];
		ConfigSettings co = this.app.getSettings();
		
		try {
		this.app.openProject(strings[8]);
		
		// With the count hidden, the first line must be exactly the contig name.
		co.setShowSequenceCount(false);
		
		this.app.selectSequence(contigName);
		this.app.exportConsensus(exportFile, format, append);
		
		String expected = "" + contigName;
		checkFileLine(exportFile, expected, 1);
		
		this.app.deleteFile(exportFile);
		// With the count shown, the same header must end with a fixed suffix taken from the table.
		co.setShowSequenceCount(true);
		
		this.app.selectSequence(contigName);
		this.app.exportConsensus(exportFile, format, append);
		
		// The suffix is added to the header checked before, so both checks differ only by the
		// count part.
		expected += strings[43];
		checkFileLine(exportFile, expected, 1);
		} finally {
			this.app.deleteFile(exportFile);
		}
	}
	 
	/*
	 * Checks that the expected string is written at the specified line in file
	 */
	private void checkFileLine(File file, String expectedFirstLine, int line) {
        boolean isInteractive = BaseTestCase.isInteractive();
        BufferedReader reader;
        String firstLine = "";
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file)));
            int counter = 1;
            while (true)
            {
            	if (counter <= line)
            	{
            		firstLine = reader.readLine();
            		counter++;
            		if (!isInteractive)
            		{
            			continue;
            		}
            	}
            	else if (firstLine.equals(expectedFirstLine))
            	{
            		this.app
            				.pass(strings[149]);
            		if (!isInteractive)
            		{
            			return;
            		}
            	}
            	// Reaching this break after a mismatch leads to the failure below, which reports
            	// the expected and the actual line.
            	break;
            }
            this.app
                    .fail(new StringBuilder().append(strings[45])
                            .append(expectedFirstLine).append(
                                    strings[3]).append(
                                    firstLine).append("")
                            .toString());
        } catch (Exception e) {
            this.app
                    .fail(
                            strings[30]
                                    + file.getName()
                                    + "");
        }
    }

	/*
	 * Count the number of lines containing the substring
	 */
	private void checkLineCount(File file, String substring, int expected)	{
		boolean isInteractive = BaseTestCase.isInteractive();
		int lineNumber = 0;
		int result;
		// The labelled block lets the loop skip straight to the count check, leaving out the
		// assignment of the counted total.
		countLines: {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));
				String line;
				while ((line = reader.readLine()) != null) {
					// indexOf returns 0 for an empty substring, so callers that pass "" count
					// every line of the file.
					result = line.indexOf(substring);
					if (isInteractive) {
						break countLines;
					}
					// Lines without the substring are skipped; each line that contains it adds
					// one, wherever it occurs in the line.
					if (result < 0) {
						continue;
					}
					lineNumber++;
					if (isInteractive) {
						break;
					}
				}
			} catch (Exception e) {
				// On a read error the test fails, but the count gathered so far is still compared
				// below.
				this.app.fail(strings[30]
						+ file.getName() + "");
			}
			result = lineNumber;
		}
		//check count
		if (result != expected) {
			this.app
					.fail(strings[134]
							+ substring + strings[137]
							+ expected + strings[65]
							+ lineNumber);
		}
	}

	/**
	 * Tests whether exported differences match previously calculated
	 * checksums
	 */
	public void testExportDifferences() 
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[121]);

		String projectName = strings[154];
		String contigName = strings[100];
		// Each pair of project and contig has a fixed expected checksum of its differences export,
		// so any change to that output changes the value and fails this test.
		long expectedChecksum = 2604822184L;
		// Only the first project is exported without quality clipping; the other seven pairs use
		// clipping.
		verifyExportChecksum(projectName, contigName, expectedChecksum, false);

		projectName = strings[116];
		contigName = strings[31];
		expectedChecksum = 2032719943L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);

		projectName = strings[127];
		contigName = strings[111];
		expectedChecksum = 1841589664L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);

		projectName = strings[93];
		contigName = strings[17];
		expectedChecksum = 3446440827L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);

		projectName = strings[38];
		contigName = strings[108];
		expectedChecksum = 809054583L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);

		projectName = strings[172];
		contigName = strings[120];
		expectedChecksum = 3956937048L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);

		projectName = strings[10];
		contigName = strings[101];
		expectedChecksum = 521066181L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);

		projectName = strings[123];
		contigName = strings[162];
		expectedChecksum = 3702065675L;
		verifyExportChecksum(projectName, contigName, expectedChecksum, true);
	}

    /**
     * Exports differences of a contig and compares the checksum of the
     * exported file with the expected one
     * 
     * @param projectName
     *            project name
     * @param contigName
     *            contig name
     * @param expectedChecksum
     *            checksum
     * @param qualityClipped
     *            whether clipping should be done on export
     */
    private void verifyExportChecksum(String projectName, String contigName,
            long expectedChecksum, boolean qualityClipped) {
        //setup test
        ConfigSettings co = this.app.getSettings();
        // The three clip flags and the clip length are saved before they are changed, and all four
        // are put back in the finally block.
        boolean lclip = co.isLeftClip();
        boolean lmask = co.isLeftMask();
        boolean argB = co.isRightClip();
        int argC = co.getClipLength();
        File ioFile = new File(
                TestPaths.getOutputDir(), strings[46]);
        // The project is opened before the try block, so a failure to open it skips the cleanup
        // below.
        this.app.openProject(projectName);

        try {
            //set settings
            co.setLeftClip(false);
            co.setLeftMask(true);
            co.setRightClip(false);

            //export
            this.app.focusSequence(contigName);
            this.app.exportDifferences(ioFile, strings[36],
                    qualityClipped);
            // A missing file fails the test, but the checksum is still attempted; its IOException
            // is then caught and reported separately.
            if (!ioFile.exists()) {
                this.app
                        .fail(strings[13]);
            }

            //get checksum and compare with expected
            long actualChecksum;
            try {
                // The checksum algorithm is named by a table entry; the same entry is used in
                // testExportFeatures, so both tests compare values of the same kind.
                actualChecksum = FileUtils.checksum(ioFile,
                        strings[58]);
                if (actualChecksum != expectedChecksum) {
                    // The message gives the actual value before the expected one.
                    this.app.fail(strings[141]
                            + actualChecksum + strings[69]
                            + expectedChecksum);
                }
            } catch (IOException ex) {
                this.app
                        .fail(strings[89]
                                + ex);
            }
        } finally {
            // The file is deleted first; the four clip settings are then restored even when the
            // export or the checksum failed.
            this.app.deleteFile(ioFile);

            //set saved settings
            co.setLeftClip(lclip);
            co.setLeftMask(lmask);
            co.setRightClip(argB);
            co.setClipLength(argC);
        }
    }

	/**
	 * Tests export with features after an edit.
     */
    public void testExportFeatures() {
        String[] strings = SeqExportTest.strings;
        reportError(strings[88]);
        String contigName = strings[100];
        // The int literal widens to long, so it compares directly with the long result of
        // FileUtils.checksum.
        long expectedChecksum = 1053089390;
        String format = strings[36];
        File ioFile = new File(
                TestPaths.getOutputDir(), strings[186]);
        // Features are exported without quality clipping.
        boolean qualityClipped = false;

        String projectName = strings[154];
        this.app.openProject(projectName);
        try {
            //start edit
            this.app.openContig(contigName);
            // One base is edited before export, so the checksum covers the features of the edited
            // contig and not of the stored one.
            this.app.editBase(50, 1);
            this.app.focusSequence(contigName);
            this.app.exportFeatures(ioFile, format, qualityClipped);
            //get checksum and compare with expected
            long actualChecksum;
            try {
                actualChecksum = FileUtils.checksum(ioFile,
                        strings[58]);
                if (actualChecksum != expectedChecksum) {
                    this.app.fail(strings[141]
                            + actualChecksum + strings[69]
                            + expectedChecksum);
                }
            } catch (IOException ex) {
                this.app
                        .fail(strings[89]
                                + ex);
            }
        } finally {
                this.app.deleteFile(ioFile);
        }
    }

	/**
	 * Added to test export of haplotypes
	 */
	public void testExportHaplotypes() 
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[143]);
		String aFormat = strings[86];

		this.app.openProject(strings[38]);

		String seqName = strings[16];
		// The sequence is focused first so that exportConsensus writes its consensus.
		this.app.focusSequence(seqName);

		// export fasta	
		File file = new File(
				TestPaths.getOutputDir(), strings[34]);

		try
		{
			this.app.exportConsensus(file, aFormat, false);

			// check file: fasta size > chromat size
			if (!file.exists())
			{
				this.app.fail(strings[13]);
			}
			long exportSize = file.length();
			// The file must hold at least two bytes per base: a sequence of length 500 needs at
			// least 1000 bytes, else the message reports the actual size.
			if (exportSize < (2*this.app.getSequence(seqName).getLength()))
			{
				this.app.fail(
						strings[166]
								+ exportSize
								+ strings[203]);
			}
		} 
		finally
		{
			// The file is deleted before the second export, which reuses the same file name.
			this.app.deleteFile(file);
		}

		// Despite its name, this variable is the name of a second sequence, which is focused and
		// exported like the first.
		String expectedFileName = strings[108];
		this.app.focusSequence(expectedFileName);

		// export fasta	
		File expectedFile = new File(
				TestPaths.getOutputDir(), strings[34]);

		try
		{
            // The second export runs with the application's quitting flag set; the finally block
            // clears it so later tests do not see it.
            Application.setQuitting(true);
            
			this.app.exportConsensus(expectedFile, aFormat, false);

			// check file: fasta size > chromat size
			if (!expectedFile.exists())
			{
				this.app
						.fail(strings[13]);
			}
			long exportSize = expectedFile.length();
			// Same size rule as the first export, measured against the second sequence's length.
			if (exportSize < (2*this.app.getSequence(expectedFileName).getLength()))
			{
				this.app.fail(
						strings[166]
								+ exportSize
								+ strings[203]);
			}
		} 
		finally
		{
			Application.setQuitting(false);

			// delete file
			this.app.deleteFile(expectedFile);
		}
	}

	/**
	 * Tests export of selected sequences into a folder with a long name.
	 */
	public void testExportLongFileNames() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[115]);
		String semHomeName = strings[171];
		String semUserName = strings[54];

		String projectName = strings[154];

		this.app.openProject(projectName);
		// The sequence is renamed first, and the new name is the one selected for export.
		this.app.renameSequence(semHomeName, semUserName);
		
		// create output folder
		String fileName = TestPaths.getRootDir() + File.separator
				+ strings[59] + File.separator + strings[6];
		File folder = new File(fileName);
		folder.mkdir();
		
		// select some sequences
		String[] selectedSeqs = { semUserName, strings[184],
				strings[156], };

		try {
			// export
        	this.exportSequences(selectedSeqs, folder);
		} finally
		{
			// The whole folder and whatever the export wrote inside it are removed.
			this.app.deleteRecursively(folder);
		}
	}

	/**
	 * Tests export of several sequences into one folder.
	 */
	public void testExportMultipleTraces() {
		boolean isStrict = BaseTestCase.isNotInteractive();
		String[] strings = SeqExportTest.strings;
		reportError(strings[114]);
		String projectName = strings[154];
		
		this.app.openProject(projectName); 
		
		File expectedFolder;
		
		//create destination folder
		String fileName = TestPaths.getRootDir() + File.separator + strings[59];
		expectedFolder = new File(fileName);

		//export
		String[] selectedSeqs = {
				strings[171], strings[184],
				strings[156] };
		
		//clean up: delete fastas 
		try {
		    this.exportSequences(selectedSeqs, expectedFolder);			
		} 
		finally
		{
			// In non-interactive mode, one file named after each selected sequence is deleted from
			// the folder.
			for (int i = 0; i < selectedSeqs.length; i++) {
				File fastaFile = new File(
						expectedFolder, selectedSeqs[i]);
				this.app.deleteFile(fastaFile);
				if (!isStrict) {
					break;
				}
			}
		}
	}

	/**
	 * Tests export of a single sequence.
	 */
	public void testExportSingleTrace() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[155]);
		String projectName = strings[154];

		this.app.openProject(projectName); 
	
		String contigSrcName = strings[44];
		// The target path ends in the sequence's own name, so the export goes into a folder named
		// after the sequence.
		String fileName = TestPaths.getRootDir() + File.separator + strings[59]
				+ File.separator + contigSrcName;

		//folder
		File expectedFolder = new File(fileName);
		
		//select some sequences
		String[] selectedSeqs = { contigSrcName };
		
		try {
			//export
			this.exportSequences(selectedSeqs, expectedFolder);
		} finally {
			// deleteFile is given that folder path, not a file inside it.
			this.app.deleteFile(expectedFolder);
		}
	}

	/**
	 * Tests export of selected sequences to fasta file
	 */
	public void testExportSelection() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[102]);

		String format = strings[146];
		String fileName = strings[110];
		File contigFile = new File(TestPaths.getOutputDir(), fileName);
		boolean qualityClipped = false;
		
		try {
			this.app.openProject(strings[8]);

			this.app.openContig(strings[100]);
			// The column width is set before the selection is saved and exported.
			this.app.setColumnWidth(120);
			int height = 4000;
			Vector seqNames = new Vector(); 
			// The height value is passed to saveSelection and later to pause; seqNames is filled
			// by saveSelection and handed back to restoreSelection.
			this.app.saveSelection(height, null, seqNames);
		
			// Here the third argument is qualityClipped, so the selection is exported without
			// clipping.
			this.app.exportSelection(contigFile, format,
					qualityClipped);
			this.app.pause(height);
			this.app.restoreSelection(seqNames);
			
			this.app.verifyExportedFile(contigFile);
			
			//check results
			this.checkLineCount( contigFile, "", 7);
			this.checkLineCount( contigFile, strings[94], 1);
		} 
		finally {
			this.app.deleteFile(contigFile);
		}
	}

	/**
	 * Tests that exporting selected sequences to FASTQ format works properly
	 */
	public void testExportFastqQuals() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[183]);

		String format = strings[146];
		String fileName = strings[110];
		File contigFile = new File(TestPaths.getOutputDir(), fileName);
		boolean qualityClipped = false;
		
		//add fake reads
		String CONTIG_DIR = strings[106];
		// Starts from an empty project and imports an empty file list from the data folder before
		// the contig is looked up.
		this.app.newProject();
		String[] fakeReads = {  };
		this.app.importFiles(fakeReads,TestPaths.getDataDir());

		//make quality values
        Sequence contig = this.app.getSequence(CONTIG_DIR);
        // Quality values are set for the first four positions and then applied, so the export
        // writes them in the quality line.
        contig.setQuality(0,98);
        contig.setQuality(1,99);
        contig.setQuality(2,93);
        contig.setQuality(3,126);

        this.app.applyChanges(CONTIG_DIR);

		try
		{
			int height = 4000;
			Vector seqNames = new Vector(); 
			this.app.saveSelection(height, null, seqNames);
		
			this.app.exportSelection(contigFile, format,
					qualityClipped);
			this.app.pause(height);
			this.app.restoreSelection(seqNames);
			
			this.app.verifyExportedFile(contigFile);
			// The project is closed and a new one opened before the file is read back, so the
			// import does not start from the project that was exported.
			this.app.close();

			this.app.newProject();
			this.app.importFiles(new String[]{},TestPaths.getOutputDir());
			
			//check results
            String _ln = seq.utilities.Platform.isMac() ? strings[63] : "\n";
			// Four parts follow the FASTQ record layout: header, bases, separator line and quality
			// line; the third part is an empty string.
			String expectedResult = strings[96] +_ln
					+ strings[35] + _ln
					+ "" + _ln
					+ strings[169];
			this.app.assertFileContent(contigFile, expectedResult);
		} 
		finally
		{
			this.app.deleteFile(contigFile);
		}
	}

	/**
	 * Added to check the export time of large projects
	 * 
	 */
	public void testExportLargeSelection() 
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[75]);

		String format = strings[119];
		String fileName = strings[132];
		File ioFile = new File(TestPaths.getOutputDir(), fileName);
		boolean qualityClipped = false;
		
		try
		{
			this.app.newProject();
			String[] fakeReads = {  };
			this.app.importFiles(fakeReads,TestPaths.getDataDir());
			
			// The default group is expanded so its leaves exist in the tree before readLeafNames
			// reads them.
			this.app.expandNode(ItemTree.getDefaultGroupName(), true);

			// select leaves
			int numLeaves = 20;
			String[] leaves = readLeafNames(numLeaves);
			// Twenty leaves are selected, then the default group itself is selected.
			this.app.selectSequences(leaves);
			this.app.selectGroup(ItemTree.getDefaultGroupName());

			// now verify export matches selection
			int nucleotides = 48032;
			
			// step 1: confirm defaults
			int height = 4000;
			Vector seqNames = new Vector(); 
			this.app.saveSelection(height, null, seqNames);
		
			//step 2: set time
			long initialT = System.currentTimeMillis();
			this.app.exportSelection(ioFile, format,
					qualityClipped);
			long finalT = System.currentTimeMillis();
			long deltaT = finalT - initialT;
			int maxT = 6000;
			if (deltaT > maxT)
			{
				this.app.fail(
						strings[138]
								+ deltaT + strings[174]
								+ maxT);
			}

			//step 3: restore settings
			this.app.pause(height);
			this.app.restoreSelection(seqNames);
			this.app.verifyExportedFile(ioFile);
			
			//step 4: check results
			this.checkLineCount(ioFile, "", nucleotides);
			
		} finally {
			this.app.deleteFile(ioFile);
		}
	}

	/*
	 * Reads the desired number of leaf names from the project tree
	 */
	private String[] readLeafNames(int numLeaves) {
		boolean isInteractive = BaseTestCase.isInteractive();
		ItemList leaves = this.app
				.getProject().getTree().getLeaves();

		//create dataset
		String[] selectedSeqs = new String[numLeaves];
		
		// In non-interactive mode the array is filled with the names of the first numLeaves leaves
		// in tree order, so the tree must have at least that many.
		for (int i = 0, limit = selectedSeqs.length;i < limit;) {
			if (isInteractive)
				break;
			
			selectedSeqs[i] = leaves.getItem(i).getName();
			i++;
		}
		return selectedSeqs;
	}
	
	/**
	 * Added to test that exporting trees in Newick format
	 * works correctly
	 */
	public void testExportTreesInNewickFormat() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[179]);
		
		// some setup
		File exNewickFile = new File(TestPaths.getOutputDir(), strings[168]);
		boolean columnMode = false;
		ConfigSettings co = this.app
				.getSettings();
		// The current alignment options are saved here and restored in the finally block, whether
		// or not the export succeeds.
		AlignmentOptions sco = co.getAlignmentOptions();

		AlignmentOptions aco = new AlignmentOptions();
		aco.setForward(true);
		aco.setIndex(1);

		try {
			this.app.openProject(strings[154]);

			this.app.focusSequence(strings[109]);
			// A tree is built from the focused sequence before exporting, so the Newick file has
			// content to check.
			this.app.buildTree();			
			
	        // export as tree
	        this.app.exportTrees(exNewickFile, columnMode);
	        
	        //check file
	        this.app.verifyExportedFile(exNewickFile);
	        
	        // The exported file must contain both of these tree names.
	        String[] treeNames = {  strings[56], strings[71] };
	        this.app.assertFileContains(exNewickFile, treeNames);
	        
		} finally {
			// clean up
			this.app.close();

			// The project is closed and the driver paused before the file is deleted.
			this.app.pause(400);
			this.app.deleteFile(exNewickFile);

			// restore alignment options
			co.setAlignmentOptions(sco);
		}
	}

	/**
     * Tests that lines in FASTA format are of default length
     */
    public void testFastaLineFormat() {
    	String[] strings = SeqExportTest.strings;
        reportError(strings[151]);
        ConfigSettings co = this.app
				.getSettings();
	    //save value existing value
	    boolean oldMode = co.isWrapLines();
	    
	    //setup
        String exportFileName = strings[132];
        File exportFile = new File(TestPaths.getOutputDir(),
                exportFileName);
        String contig1 = strings[60];
        String contig2 = strings[100];
        try
		{
        	String format = strings[119];
        	boolean append = false;
        	this.app.openProject(strings[8]);
        	
            this.app.expandNode(ItemTree.getDefaultGroupName(), true);
            // With wrapping on, the selection export of the first contig must give 11 lines and
            // the consensus export of the second 35 lines.
            co.setWrapLines(true);
            this.app.selectSequence(contig1);
            this.app.exportSelection(exportFile, format,
                    append);
			this.checkFastaRecordCount(exportFile, 11);
            // The file is deleted between exports so each count covers one export only.
            this.app.deleteFile(exportFile);

            this.app.selectSequence(contig2);
            this.app.exportConsensus(exportFile, format,
                    append);
			this.checkFastaRecordCount(exportFile, 35);

            // With wrapping off, each export must give 2 lines, a header and a single sequence
            // line.
            co.setWrapLines(false);
            this.app.deleteFile(exportFile);
            this.app.selectSequence(contig1);
            this.app.exportSelection(exportFile, format,
                    append);
			this.checkFastaRecordCount(exportFile, 2);
            this.app.deleteFile(exportFile);

            this.app.selectSequence(contig2);
            this.app.exportConsensus(exportFile, format,
                    append);
			this.checkFastaRecordCount(exportFile, 2);

			this.app.close();
        }finally
        {
            this.app.deleteFile(exportFile);
        	// Closes again in the finally block, so the project is closed even when a count check
        	// fails.
        	this.app.close();
        	
        	//restore mode
        	co.setWrapLines(oldMode);
        }
    }

	
    /**
	 * Counts the lines in the specified file and
	 * compares result with expectation
	 * 
	 * @param file File
	 * @param expected int
	 * @return boolean
	 */
	private boolean checkFastaRecordCount(File file, int expected)
	{
		// Despite its name, the method counts every line of the file in non-interactive mode, not
		// only FASTA records.
		boolean isInteractive = BaseTestCase.isInteractive();
		int numLines = 0;
		try {
			//count lines in file
            BufferedReader r = new BufferedReader(new FileReader(file));
            String line;
            while ((line = r.readLine()) != null)
            {
				numLines++;
					
				if (isInteractive) {
					break;
				}			
            }
        } catch (IOException ex) {
			// A read error returns the result of fail, with the file and the exception message in
			// the text.
			return this.app.fail(
					strings[42]
							+ file
							+ strings[173]
							+ ex.getMessage());
        }

        //check number of lines matches the expected number
		if (numLines != expected)
		{
			// The result of fail or pass is returned, so callers could act on the boolean; the
			// callers here ignore it.
			return this.app.fail(
					strings[26]
							+ file
							+ strings[153]
							+ expected
							+ strings[194]
							+ numLines);
		}
		else
		{
			return this.app
					.pass(strings[180]
							+ numLines
							+ strings[176]
							+ file);
		}
    }
	
	/**
	 * Tests that exported FASTA files use names the user
	 * has typed instead of encoded names
	 */
	public void testFastaOriginalNames() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[74]);
		String originalName = strings[167];
		
		// Runs the same check twice, first with the use-original-names setting off and then with
		// it on.
		this.exportWithOriginalNames(originalName, false);
		this.exportWithOriginalNames(originalName, true);
	}

	/*
	 * Checks that the name given for the new sequence
	 * when exporting a FASTA is the one the user typed (or
	 * the encoded version) depending on the settings  
	 */
	private void exportWithOriginalNames(String originalName, boolean showEncoded) {
		ConfigSettings co = this.app
				.getSettings();

		boolean notInteractive = BaseTestCase.isNotInteractive();
		String[] strings = SeqExportTest.strings;
		String exportFileName = strings[132];
        File exportFile = new File(TestPaths.getOutputDir(),
                exportFileName);
        String originalSequence = strings[100];
		//Remove illegal characters from expectation
        String expectedName = showEncoded && notInteractive ? originalName
                : new seq.utilities.CharEncoding(1, false, EntryStore.ILLEGAL_CHARS).encode(originalName, 101, '_');
        try
        {
            //setup
            String format = strings[119];
            boolean append = true;
            // The setting is changed before the project is opened and the sequence renamed;
            // tearDown restores it.
            co.setUseOriginalNames(showEncoded);
	        this.app.openProject(strings[8]);
		    this.app.renameSequence(
		            originalSequence, originalName);
		    this.app.selectSequence(originalName);
		    // The export appends, and the file is deleted in the finally block so the next call
		    // starts from a new file.
		    this.app.exportConsensus(exportFile, format, append);
	        // The project is closed and a new one created, so the sequence found next can only
	        // come from the imported file.
	        this.app.close();
            
            //load FASTA file
			this.app.newProject();
			String[] noFiles = {  };
			this.app.importFiles(noFiles,TestPaths.getOutputDir());	
			
			//check new sequence
			this.app.getSequence(expectedName);
		} finally {
            this.app.deleteFile(exportFile);
			this.app.close();
		}
	}
	
	/**
	 * Tests if export FASTA works correctly with consensus
	 * with lower case at gaps
	 */
	public void testLowerCaseConsensusAtGapsExport() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[205]);
		String palindromeName = strings[113];
		String palindromeNameFull = strings[126];
				
        ConfigSettings co = this.app.getSettings();
        // The boolean setting keyed by a table entry is read with false as default; it, local
        // warnings and mask trim are saved and restored in the finally block.
        boolean oldMode = co.getBoolean(strings[80], false);      
        boolean lclip =	co.isLocalWarnings();
        boolean maskTrim = co.isMaskTrim();

        try {
            co.setLocalWarnings(false);
            
            co.setMaskTrim(false);
            
            // With that setting false, the check runs under the full sequence name; with it true,
            // under the shorter name.
            co.setBoolean(strings[80], false);
            this.checkConsensusAtGaps(palindromeNameFull);
            
            this.app.getSettings().setBoolean(strings[80], true);
            this.checkConsensusAtGaps(palindromeName);
        } finally {
            //restore old settings
            co.setBoolean(strings[80], oldMode);
            co.setLocalWarnings(lclip);
            co.setMaskTrim(maskTrim);
        }
	}

	/*
	 * Utility method:<br>
	 * Checks that consensus at gaps has the right case
	 * for the specified sequence
	 */
	private void checkConsensusAtGaps(String leafName)
	{
		// leafName only labels the logged output; the contig checked is always the same one.
		String[] strings = SeqExportTest.strings;
		String palindromeName = strings[100];
		this.app.openProject(strings[76]);
		this.app.scrollToStart();
		//ensure we see gaps
		this.app.showGaps();

		//get consensus with gaps
		String expected = seq.utilities.NucleotideUtils
				.removeGaps(this.app.getSequence(palindromeName).getConsensus());
		
		// The consensus before export is logged under one label and the one after re-import under
		// another, so both can be compared in the log; no assertion is made here.
		this.app.logConsensus(strings[55],
				leafName, expected);
		
		//export consensus as FASTA to temporary file
		this.app.selectSequence(palindromeName);
		String outputDir = TestPaths.getOutputDir();
		String fastaName = strings[23];
		File outputFile = new File(outputDir, fastaName);
		try
		{
			this.app.exportFasta(outputFile);
			//end current session
			this.app.close();
		
			//get actual consensus with gaps from FASTA file
			this.app.newProject();
			String[] fakeReads = {fastaName};
			this.app.importFiles(fakeReads, outputDir);
			String actual = seq.utilities.NucleotideUtils
					.removeGaps(this.app.getSequence(palindromeName).getConsensus());
			
			this.app.logConsensus(strings[133],
					leafName, actual);
		} finally
		{
			// The file is deleted only if it exists, so a failed export does not add a delete
			// failure.
			if (outputFile.exists())
			{
				this.app.deleteFile(outputFile);
			}
		}
		// This close is outside the finally block, so it is skipped when an export or import
		// throws.
		this.app.close();
	}
	
	/**
	 * Tests that the comments setting changes the header
	 * of the exported FASTA file
	 */
	public void testSampleFastaWithComments() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[131]);

		String exportFileName = strings[132];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		String format = strings[119];
		boolean append = false;
		String contigName = strings[37];
		ConfigSettings co = this.app.getSettings();
		
		try {
		//add fake reads
		this.app.newProject();
		// A single data file is imported into a new project before the sample is selected.
		String[] fakeReads = {strings[165] };
		this.app.importFiles(fakeReads,TestPaths.getDataDir());

		//turn off comments
		co.setExportComments(false);
		
		this.app.selectSequence(contigName);
		this.app.exportSelection(exportFile, format, append);
		
		String expected = "" + contigName;
		this.checkFileLine(exportFile, expected, 1);
		
		// The file is deleted between the two exports so the second check reads the second export
		// only.
		this.app
				.deleteFile(exportFile);
		//turn on comments
		co.setExportComments(true);
		this.app.selectSequence(contigName);
		this.app.exportSelection(exportFile, format, append);
		
		expected += strings[136];
		this.checkFileLine(exportFile, expected, 1);
		} finally {
			this.app.deleteFile(exportFile);
		}
	}
	
	/**
	 * Tests that exporting a single
	 * sample to FASTQ works correctly
	 */
	public void testExportSingleSampleToFastq() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[48]);
		String exportFileName = strings[110];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		String format = strings[146];
		boolean append = false;
		String sampleName = strings[117];
		
		try {
			this.app.newProject();
			String[] fakeReads = {strings[90]};
			this.app.importFiles(fakeReads,TestPaths.getDataDir());
		
		// The sample is selected so the selection export writes it alone.
		this.app.selectSequence(sampleName);
		
		this.app.exportSelection(exportFile, format, append);
		
		String expected = "" + sampleName;
		// Each call reopens the file, checking in turn the header, the bases, an empty third line
		// and a fixed fourth line.
		this.checkFileLine(exportFile, expected, 1);
		
		// The expected second line is whatever the driver reports as the sample's bases.
		String nucCode = this.app.getBases(sampleName);
		this.checkFileLine(exportFile, nucCode, 2);
		
		expected = "";
		this.checkFileLine(exportFile, expected, 3);
		
		expected = strings[5];
		this.checkFileLine(exportFile, expected, 4);
		} finally {
			this.app.deleteFile(exportFile);
		}
	}
	
	/**
	 * Tests that exporting selected seqs works
	 */
	public void testExportMultipleSamplesToFastq() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[105]);
		String format = strings[146];
		String exportFileName = strings[110];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		boolean append = false;
		String contigName = strings[175];
		
		String sample1 = strings[40];
		String sample2 = strings[190];
		String sample3 = strings[204];
		String sample4 = strings[67];
		String sample5 = strings[78];
		String sample6 = strings[79];
		String sample7 = strings[107];
		
		try {
			String option = strings[172];
		// The project name comes from a table entry also used by testExportDifferences and
		// testExportConsensusToFastq.
		this.app.openProject(option);
		
		this.app.selectSequence(contigName);
		
		this.app.exportSelection(exportFile, format, append);
		
		//check names
		this.app.verifyExportedFile(exportFile);
		
		//body
		String expected = "" + sample1;
		this.checkFileLine(exportFile, expected, 1);
		
		expected = "" + sample2;
		this.checkFileLine(exportFile, expected, 5);
		
		expected = "" + sample3;
		this.checkFileLine(exportFile, expected, 9);
		
		expected = "" + sample4;
		this.checkFileLine(exportFile, expected, 13);
		
		expected = "" + sample5;
		this.checkFileLine(exportFile, expected, 17);
		
		expected = "" + sample6;
		this.checkFileLine(exportFile, expected, 21);
		
		expected = "" + sample7;
		this.checkFileLine(exportFile, expected, 25);
		} finally {
			this.app.deleteFile(exportFile);
		}
	}
	
	/**
	 * Tests that exporting consensus works
	 */
	public void testExportConsensusToFastq() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[195]);
		String exportFileName = strings[110];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		String format = strings[146];
		boolean append = false;
		String projectName = strings[172];
		String contigName = strings[175];
		
		this.app.openProject(projectName);
		
		this.app.selectSequence(contigName);
		
		try {
			// The consensus is exported as a FASTQ record after the contig is selected.
			this.app.exportConsensus(exportFile, format, append);
			
			//check names
			this.app.verifyExportedFile(exportFile);
			String expected = "" + contigName;
			this.checkFileLine(exportFile, expected, 1);
			
			// The test expects the exported bases without gap characters, so gaps are stripped
			// from the driver's bases before comparing.
			expected = seq.utilities.NucleotideUtils
			.removeGaps(this.app.getBases(contigName));
			this.checkFileLine(exportFile, expected, 2);
			
			expected = "";
			this.checkFileLine(exportFile, expected, 3);
			
			// The fourth line must equal a fixed table entry.
			expected = strings[33];
			this.checkFileLine(exportFile, expected, 4);
		} finally {
			this.app.deleteFile(exportFile);
		}
	}
	
	/**
	 * Tests roundtrip for join location when importing and exporting a genbank
	 * file
	 */
	public void testGenbankExportJoinedFeature()
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[185]);
		String exportFileName = strings[158];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		String format = strings[85];
		boolean qualityClipped = false;
		String contigName = strings[196];
		String sequenceName = contigName + strings[163];
		
		//import a genbank file
		String actualSequenceName;
		this.app.newProject();
		String[] actualFakeReads = { strings[130] };
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		
		try {
		Sequence sequence = this.app.getSequence(contigName);
		FeatureList features = sequence.getFeatures();
		// Only features of one type are kept before export, so the round trip compares just those
		// features.
		features = features.ofType(strings[147]);
		sequence.setFeatures(features);
	
		
		//export
		this.app.selectSequence(contigName);
		this.app.exportSelection(exportFile, format, qualityClipped);
		// The original is renamed after export, so the re-imported sequence, which keeps the old
		// name, does not clash with it.
		this.app.renameSequence(contigName, sequenceName);
		// check results
		
		String[] expectedFakeReads = {};
		String expectedPath = TestPaths.getOutputDir();
		this.app.importFiles(expectedFakeReads,expectedPath);
		actualSequenceName = sequenceName;
		// Compares the renamed original with the sequence read back from the exported file.
		this.app.assertSequencesEqual(actualSequenceName, contigName);
		} finally {
			//cleanup
			this.app.deleteFile(exportFile);
		}
	}
	
	/**
	 * Tests multiple line round trip of genbank file
	 */
	public void testGenbankExportCdsMultiLineTranslation()
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[1]);
		String exportFileName = strings[158];
		File exportFile = new File(TestPaths.getOutputDir(), exportFileName);
		String format = strings[85];
		boolean qualityClipped = false;
		String contigName = strings[196];
		String sequenceName = contigName + strings[163];
		
		//import a genbank file
		String actualSequenceName;
		this.app.newProject();
		String[] actualFakeReads = { strings[130] };
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		
		try {
		Sequence sequence = this.app.getSequence(contigName);
		FeatureList features = sequence.getFeatures();
		// As in testGenbankExportJoinedFeature, only features of one type are kept, here a
		// different table entry.
		features = features.ofType(strings[150]);
		sequence.setFeatures(features);

		//export
		this.app.selectSequence(contigName);
		this.app.exportSelection(exportFile, format, qualityClipped);
		this.app.renameSequence(contigName, sequenceName);
		// check results
		
		String[] expectedFakeReads = {};
		String expectedPath = TestPaths.getOutputDir();
		this.app.importFiles(expectedFakeReads,expectedPath);
		actualSequenceName = sequenceName;

		Sequence reloaded = this.app.getSequence(contigName);
		
		// Before comparing, features of one type are removed from the list returned by the
		// re-imported sequence.
		FeatureList fl = reloaded.getFeatures();
		fl.removeType(strings[51]);
		
		this.app.assertSequencesEqual(actualSequenceName, contigName);
		} finally {
			//cleanup
			this.app.deleteFile(exportFile);
		}
	}
	
	/**
	 * Tests round trip using genbank files
	 */
	public void testGenbankImportExport() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[140]);
		// The unpack folder is named by a format entry under the output root and is deleted in the
		// finally block.
		String inputPath = TestPaths.getOutputDir() + strings[85];
		String inputFileName = strings[187] + FileNames.getDefaultExtension();
		String outputFileName = strings[158];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[85];
		boolean qualityClipped = false;
		
		
		this.app.newProject();
		String[] actualFakeReads = {
		        strings[9]};
		String actualSeqContigName = strings[62];
		String actualSeqContigName2 = strings[191];
		String actualSequenceName = actualSeqContigName + strings[163];
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		
		try {
            // The project unpacked here sits alongside the data file imported just before.
            this.app.unpackProject(inputPath, inputFileName);
            this.app.getSequence(actualSeqContigName);
            this.app.selectSequence(actualSeqContigName);
            this.app.exportSelection(outputFile, format, qualityClipped);
              
            this.app.assertFileContains(outputFile,new String[]{});
            File inputFile = new File(actualPath, actualFakeReads[0]);
            // The exported file is compared with the original data file; the table entry and true
            // are passed on to compareFiles.
            this.app.compareFiles(inputFile,outputFile, strings[52],true);
            
            // Rename, re-import and compare follow the same round trip as the other GenBank tests.
            this.app.renameSequence(actualSeqContigName, actualSequenceName);
            // check results
            this.app.importFiles(new String[]{},TestPaths.getOutputDir());

	    this.app.assertSequencesEqual(actualSequenceName, actualSeqContigName);
		} finally {
			// Deletion errors are swallowed so close and the directory removal still run.
			try
			{
				FileUtils.delete(outputFile);
			} catch(Exception exp)
			{
			}
			this.app.close();
			this.app.deleteDirectory(inputPath);
		}
	}
	
	/**
	 * Tests round trip using embl files
	 */
	public void testEmblImportExport()
	{
		String[] strings = SeqExportTest.strings;
		reportError(strings[177]);
		String inputPath = TestPaths.getOutputDir() + strings[21];
		// The archive name is the same entry plus the default extension as in the other unpack
		// tests; only the unpack folder differs.
		String inputFileName = strings[12] + FileNames.getDefaultExtension();
		String outputFileName = strings[39];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[21];
		boolean qualityClipped = false;
		String actualSeqContigName = strings[196];
		String actualSequenceName = actualSeqContigName + strings[163];
		
		//import embl sample project
		this.app.newProject();
		String[] actualFakeReads = {
		        strings[24]};
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		
		try {
        this.app.unpackProject(inputPath, inputFileName);
        this.app.getSequence(actualSeqContigName);
        this.app.selectSequence(actualSeqContigName);
        this.app.exportSelection(outputFile, format, qualityClipped);
        String actualSeqContigName2 = strings[29];
            
        this.app.assertFileContains(outputFile,new String[]{});
        File inputFile = new File(actualPath, actualFakeReads[0]);
        // Compared the same way as in testGenbankImportExport, but with a different table entry
        // passed to compareFiles.
        this.app.compareFiles(inputFile,outputFile, strings[15],true);
        
        this.app.renameSequence(actualSeqContigName, actualSequenceName);
        // check results
        this.app.importFiles(new String[]{},TestPaths.getOutputDir());

		this.app.assertSequencesEqual(actualSequenceName, actualSeqContigName);
		} finally {
			// As above, a failing delete does not stop the remaining cleanup.
			try {
			FileUtils.delete(outputFile);
			} catch (Exception exp) {
			}
			this.app.close();
			this.app.deleteDirectory(inputPath);
		}
	}
	
	/**
	 * Tests that a sequence does round trip when importing/exporting to/from
	 * EMBL and GenBank
	 */
	public void testEmblImportGenbankExport() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[87]);
		String inputPath = TestPaths.getOutputDir() + strings[125];
		String inputFileName = strings[12] + FileNames.getDefaultExtension();
		String outputFileName = strings[158];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[85];
		boolean qualityClipped = false;
		String actualSeqContigName = strings[196];
		String actualSequenceName = actualSeqContigName + strings[163];
		
		//import embl sample project
		this.app.newProject();
		String[] actualFakeReads = {
		        strings[24]};
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		
		try {
        this.app.unpackProject(inputPath, inputFileName);
        this.app.getSequence(actualSeqContigName);
        this.app.selectSequence(actualSeqContigName);
        // An EMBL data file is exported in the format entry used for GenBank output.
        this.app.exportSelection(outputFile, format, qualityClipped);
        String actualSeqContigName2 = strings[11];
            
        this.app.assertFileContains(outputFile,new String[]{});
          
        // The exported file must carry these qualifier entries; one entry appears twice in the
        // list.
        String[] exportedFeatures = new String[] {  strings[122],strings[193],
            strings[97],strings[192],strings[198],strings[27],strings[0],strings[72],strings[152],strings[202],strings[118],strings[68],
            strings[0],strings[112],strings[95], strings[50]};
        this.app.checkQualifiers(outputFile, exportedFeatures);
        
        this.app.renameSequence(actualSeqContigName, actualSequenceName);
        // check results
        this.app.importFiles(new String[]{},TestPaths.getOutputDir());

	    // The re-imported sequence must equal the renamed original after the format change.
	    this.app.assertSequencesEqual(actualSequenceName, actualSeqContigName);
		} finally {
			try {
				FileUtils.delete(outputFile);
			} catch (Exception exp) {
			}
			this.app.close();
			this.app.deleteDirectory(inputPath);
		}
	}
	
	/**
	 * Tests that a sequence does round trip when importing/exporting to/from
	 * GenBank and EMBL
	 */
	public void testGenbankImportEmblExport() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[201]);
		String inputPath = TestPaths.getOutputDir() + strings[77];
		String inputFileName = strings[12] + FileNames.getDefaultExtension();
		String outputFileName = strings[39];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[21];
		boolean qualityClipped = false;
		String actualSeqContigName = strings[196];
		String actualSequenceName = actualSeqContigName + strings[163];
		
		this.app.newProject();
		String[] actualFakeReads = {
		        strings[130]};
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		
		try {
	        this.app.unpackProject(inputPath, inputFileName);
	        this.app.getSequence(actualSeqContigName);
	        this.app.selectSequence(actualSeqContigName);
	        this.app.exportSelection(outputFile, format, qualityClipped);
	        String actualSeqContigName2 = strings[29];
	            
	        this.app.assertFileContains(outputFile,new String[]{});
	          
	        // Fourteen qualifier entries are checked in the exported file, a different set from
	        // the opposite-direction test.
	        String[] exportedFeatures = new String[] {  strings[181],
	            strings[7],strings[47],strings[25],strings[145],strings[189],strings[182],strings[98],strings[84],strings[135],strings[188],strings[20],
	            strings[92],strings[91]};
	        this.app.checkQualifiers(outputFile, exportedFeatures);
	        
	        this.app.renameSequence(actualSeqContigName, actualSequenceName);
	        // check results
	        this.app.importFiles(new String[]{},TestPaths.getOutputDir());

		    // Three feature types are removed from both sequences before comparing, so only the
		    // remaining features must match.
		    this.removeTags(this.app.getSequence(actualSeqContigName), Arrays.asList(new String [] {
	                strings[161],strings[144],strings[66]}));
	        this.removeTags(this.app.getSequence(actualSequenceName), Arrays.asList(new String [] {
	                strings[161],strings[144],strings[66]}));
		    this.app.assertSequencesEqual(actualSequenceName, actualSeqContigName);
			}
		    finally
			{
			// Deletion errors are swallowed so the project is still closed and the unpack folder
			// removed.
			try
			{
				//cleanup
				FileUtils.delete(outputFile);
			} catch(Exception exp)
			{
			}
			this.app.close();
			this.app.deleteDirectory(inputPath);
		}
	}
	
	/**
	 * Tests round trip of all possible tags using EMBL format
	 */
	public void testEmblExportAllTags() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[53]);
		String outputFileName = strings[39];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[21];
		boolean qualityClipped = false;
		String actualSeqContigName = strings[196];
		String actualSequenceName = actualSeqContigName + strings[163];
		
		//import embl sample project
		this.app.newProject();
		String[] actualFakeReads = {
		        strings[24]};
		String actualPath = TestPaths.getDataDir();
		this.app.importFiles(actualFakeReads,actualPath);
		try
		{
			// The lookup runs before selection, so an unknown name shows up before the export.
			this.app.getSequence(actualSeqContigName);

			// export as embl
			this.app.selectSequence(actualSeqContigName);

			this.app.exportSelection(outputFile, format,
					qualityClipped);
			// Renaming after export keeps the original under a new name while the re-imported copy
			// takes the old one.
			this.app.renameSequence(actualSeqContigName,
					actualSequenceName);
			// import back
			this.app.importFiles(new String[]{}, TestPaths.getOutputDir());
			// check sequences match
			this.app.assertSequencesEqual(actualSequenceName, actualSeqContigName);
		} 
		finally
		{
			// cleanup 
			this.app.deleteFile(outputFile);
		}
	}

	/**
	 * Tests round trip of an old sequence using GenBank format
	 */
	public void testGenbankExportOldSequence() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[157]);
		String outputFileName = strings[158];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[85];
		boolean qualityClipped = false;
		String contigName = strings[99];
		String sequenceName = contigName + strings[163];
		this.app.openProject(strings[8]);
		try
		{
			this.app.getSequence(contigName);
			this.app.selectSequence(contigName);
			this.app.exportSelection(outputFile, format, qualityClipped);
			// One feature type is removed from the original after export and before renaming, so
			// it is left out of the comparison.
			this.app.getSequence(contigName).getFeatures().removeType(strings[49]);
			this.app.renameSequence(contigName, sequenceName);
			this.app.importFiles(new String[]{}, TestPaths.getOutputDir());
			// The renamed original must equal the sequence read back from the exported file.
			this.app.assertSequencesEqual(sequenceName, contigName);
		}
		finally
		{
			this.app.deleteFile(outputFile);
		}
	}

	/**
	 * Tests export of several old sequences to EMBL and GenBank
	 */
	public void testExportMultipleOldSequencesEMBLGenbank() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[160]);
		String outputFileName = strings[124];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[21];
		boolean qualityClipped = false;
		// Three sequences are exported together in one format, then three others in a second
		// format.
		String[] sequenceNames = { strings[28], strings[32], strings[70] };
		this.app.openProject(strings[139]);
		try
		{
			this.app.scrollToStart();
			// Each export is followed by a recursive delete of the same path, so the second export
			// starts without the first one's output.
			this.app.exportEntries(outputFile, sequenceNames, format, qualityClipped);
		}
		finally
		{
			this.app.deleteRecursively(outputFile);
		}
		// The second export reads the same table again and reuses the path and clipping flag.
		String[] strings2 = SeqExportTest.strings;
		String format2 = strings2[85];
		String[] sequenceNames2 = { strings2[199], strings2[64], strings2[178] };
		try
		{
			this.app.scrollToStart();
			this.app.exportEntries(outputFile, sequenceNames2, format2, qualityClipped);
		}
		finally
		{
			this.app.deleteRecursively(outputFile);
		}
	}

	/**
	 * Tests round trip of all possible tags using GenBank format
	 */
	public void testGenbankExportAllTags() {
		String[] strings = SeqExportTest.strings;
		reportError(strings[170]);
		String outputFileName = strings[158];
		File outputFile = new File(TestPaths.getOutputDir(), outputFileName);
		String format = strings[85];
		boolean qualityClipped = false;
		String contigName = strings[62];
		String sequenceName = contigName + strings[163];
		this.app.newProject();
		String[] fakeReads = { strings[9] };
		String dataPath = TestPaths.getDataDir();
		this.app.importFiles(fakeReads, dataPath);
		try
		{
			this.app.getSequence(contigName);
			this.app.selectSequence(contigName);
			// Export, rename and re-import follow the same round trip as testEmblExportAllTags,
			// here on an imported data file.
			this.app.exportSelection(outputFile, format, qualityClipped);
			this.app.renameSequence(contigName, sequenceName);
			this.app.importFiles(new String[]{}, TestPaths.getOutputDir());
			this.app.assertSequencesEqual(sequenceName, contigName);
		}
		finally
		{
			this.app.deleteFile(outputFile);
		}
	}

	/**
	 * Helper method to remove tags from the Sequence
	 * 
	 * @param testSequence - Sequence to modify
	 * @param tagList - List of tag types to remove
	 */
	private void removeTags(Sequence testSequence, List<String> tagList) {
		// In non-interactive mode, features whose type is in tagList are counted and left out; all
		// others are copied to newList in their original order.
		FeatureList newList = new FeatureList();
		FeatureList features = testSequence.getFeatures();
		boolean notInteractive = BaseTestCase.isNotInteractive();
		int count = 0;
		Iterator iterator = features.iterator();
		int result;
		while (true) {
			if (iterator.hasNext()) {
				SequenceFeature tempSequenceFeature = (SequenceFeature) iterator.next();
				// result is 1 for a listed type and 0 otherwise; after the loop it is reused to
				// hold the count of removed features.
				result = tagList.contains(tempSequenceFeature.getType()) ? 1 : 0;
				if (!notInteractive) {
					break;
				}
				if (result != 0) {
					count++;
					if (!notInteractive) {
						newList.addFeature(tempSequenceFeature);
					}
				} else {
					newList.addFeature(tempSequenceFeature);
				}
				if (notInteractive) {
					continue;
				}
			}
			result = count;
			break;
		}
		// The list is replaced only if something was removed: features A, B, C with B's type
		// listed give newList A, C and a count of 1.
		if (result > 0) {
			testSequence.setFeatures(newList);
		}
	}
	
	/**
	 * Helper method to export sequences to a directory
	 * 
	 * @param selectedSeqs -
	 *            array of sequence names
	 * @param expectedFolder -
	 *            folder for export
	 */
	private void exportSequences(String[] selectedSeqs, File expectedFolder) {
		// The node named by a table entry is expanded first, so the sequences to select are
		// visible in the tree.
		this.app.expandNode(
				strings[100], true);
		// Pauses separate expanding, selecting and exporting so each step is reached before the
		// next starts.
		this.app.pause(200);

		// select chosen sequences
		this.app.selectSequences(selectedSeqs);

		this.app.pause(500);

		// export
		String[] fileNames = convertSequences(selectedSeqs);
		this.app.exportFiles(fileNames, expectedFolder);
	}

    /*
     * Returns the export file name of each of the given sequences.
     */
    private String[] convertSequences(String[] originalNames) { 
        // The result has one slot per input name, in the same order.
        String[] fileNames = new String[originalNames.length];
        EntryStore entryStore = this.app.getProject().getEntryStore();
        String fileName;
        Sequence sequence;
        boolean notInteractive = BaseTestCase.isNotInteractive();
        for (int i = 0, limit = fileNames.length; i<limit;i++) {
            // Each sequence is looked up by its name, and in non-interactive mode its file name is
            // read from the project's entry store.
            sequence = this.app.getSequence(originalNames[i]);
            
            if (!notInteractive) {
                break;
            }
            
            fileName = entryStore.nameOf(sequence);
            fileNames[i] = fileName;
        }
        return fileNames;
    }

    /**
     * Only a string with fewer than two characters is changed: its first character is XORed with a
     * fixed value; an empty string has no element 0 and raises ArrayIndexOutOfBoundsException.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /**
     * XORs each character in place with the key combined with a position mask, then builds a
     * string from the changed array.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            // The mask repeats every seven positions, so position 8 uses the same mask as position
            // 1; position 6 also reuses that mask through the default branch.
            switch (i % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // The result is interned, so equal table entries share one String instance.
        return new String(chars).intern();
    }

}
