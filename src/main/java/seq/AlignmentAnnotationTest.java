/*
 * Drives the sequence application through the shared AppDriver and checks what it produces against
 * entries of the static strings table, reporting each pass or fail through the driver. setUp
 * fetches the driver and resets TestPaths before every test, and tearDown shuts the driver down
 * after it. Tests that change ConfigSettings save the old values first and put them back in
 * finally blocks, so later tests start from the same settings. checkTranslation and checkFirstRow
 * are the shared comparison helpers, and padWithGaps edits a sequence in place before it is shown.
 */
package seq;

import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;
import seq.utilities.BitUtil;
import seq.utilities.NucleotideUtils;
import seq.utilities.TextFormatter;

public class AlignmentAnnotationTest extends BaseTestCase {

	/**
	 * Set again by every setUp, so each test works with the instance that was current when it
	 * started.
	 */
	private AppDriver driver;
	
	protected void setUp() {
		logOncePerClass(strings[96]);
		driver = (AppDriver)AppDriver.getInstance();
		TestPaths.reset();
	}

	protected void tearDown() {
		// Paired with setUp: each test gets one driver and shuts it down when it ends, even if it
		// failed.
		driver.shutdown();
	}

    /**
     * Each call pairs an input with its expected translation, and a null expectation means the
     * translation itself must be null. Some pairs appear twice, which only repeats the same check.
     */
    public void testAmbiguityTranslations() {
		    	reportError(strings[117]);

		    	checkTranslation(strings[57], strings[133]);
		    	checkTranslation(strings[20], strings[111]);
		    	checkTranslation(strings[16], strings[7]);
		    	checkTranslation(strings[33], strings[101]);
		    	checkTranslation(strings[73], null);
		    	checkTranslation(strings[134], strings[130]);
		    	checkTranslation(strings[30], strings[59]);
		    	checkTranslation(strings[42], null);
		    	
		    	checkTranslation(strings[62], strings[108]);
		    	checkTranslation(strings[40], strings[108]);
		    	checkTranslation(strings[14], strings[108]);
		    	checkTranslation(strings[66], strings[108]);
		    	
		    	checkTranslation(strings[19], strings[7]);
		    	checkTranslation(strings[29], strings[111]);
		    	checkTranslation(strings[99], null);
		    	
		    	checkTranslation(strings[49], strings[119]);
		    	
		    	checkTranslation(strings[97], strings[110]);
		    	checkTranslation(strings[85], strings[110]);
		    	checkTranslation(strings[12], strings[110]);
		    	checkTranslation(strings[9], strings[110]);
		    	checkTranslation(strings[51], strings[110]);
		    	
		    	checkTranslation(strings[90], strings[17]);
		    	checkTranslation(strings[89], strings[17]);
		    	checkTranslation(strings[116], strings[98]);

		    	checkTranslation(strings[35], null);
		    	
    	checkTranslation(strings[44], null);
    	checkTranslation(strings[107], null);
    	checkTranslation(strings[74], null);
    	checkTranslation(strings[104], null);
    	checkTranslation(strings[6], null);
    	checkTranslation(strings[8], null);
    	checkTranslation(strings[41], null);
    	checkTranslation(strings[50], null);
    	checkTranslation(strings[84], null);
    	checkTranslation(strings[103], strings[10]);
    	
    	checkTranslation(strings[21], strings[69]);
    	checkTranslation(strings[132], strings[69]);
    	checkTranslation(strings[129], strings[10]); 
    	 
    	checkTranslation(strings[25], strings[64]); 
    	checkTranslation(strings[79], strings[64]); 
    	checkTranslation(strings[82], strings[64]); 
    	checkTranslation(strings[54], strings[64]); 
    	checkTranslation(strings[48], strings[64]); 
    	checkTranslation(strings[126], strings[64]); 
    	checkTranslation(strings[126], strings[64]); 
    	 
    	checkTranslation(strings[22], null); 
    	checkTranslation(strings[23], null); 
    	checkTranslation(strings[28], null); 
    	checkTranslation(strings[93], null); 
    	checkTranslation(strings[65], null); 
    	checkTranslation(strings[58], null); 
    	checkTranslation(strings[109], null); 
    	checkTranslation(strings[83], null); 
    	checkTranslation(strings[46], null); 
      
    	checkTranslation(strings[94], strings[114]); 
    	checkTranslation(strings[94], strings[114]); 
    	 
    	checkTranslation(strings[1], strings[120]); 
    	 
    	checkTranslation(strings[3], strings[34]); 
    	checkTranslation(strings[71], strings[34]); 
    	checkTranslation(strings[102], strings[34]);  

    	checkTranslation(strings[68], strings[27]);  
    	checkTranslation(strings[122], strings[27]);  

    	checkTranslation(strings[86], strings[127]);  
    	checkTranslation(strings[2], strings[127]);  
    	 
    	checkTranslation(strings[11], strings[60]);  
    	checkTranslation(strings[68], strings[27]);  
    	checkTranslation(strings[75], strings[60]); 
    	checkTranslation(strings[122], strings[27]); 
    	 
    	checkTranslation(strings[38], strings[115]);  
    	checkTranslation(strings[106], strings[115]);  
    	checkTranslation(strings[95], strings[115]);  
    	checkTranslation(strings[81], strings[115]);  
    	checkTranslation(strings[5], strings[115]); 
    	 
    	checkTranslation(strings[118], strings[120]);  
    	 
    	checkTranslation(strings[36], null); 
    	checkTranslation(strings[67], null); 
    	checkTranslation(strings[91], null); 
    	checkTranslation(strings[113], null); 
    	checkTranslation(strings[112], strings[15]); 
    }

	/**
	 * Picks the translator by counting ambiguous codes: with none, BitUtil.translate with 1 is
	 * used, but interactive mode replaces that result with translateAmbiguities; with any
	 * ambiguous code, translateAmbiguities is always used.
	 */
	private void checkTranslation(String ambiguityString, String expectedString) {
		boolean isInteractive = BaseTestCase.isInteractive(); 
		
		String translateAmbiguities;
		if (NucleotideUtils.countAmbiguous(ambiguityString) == 0) {
			translateAmbiguities = BitUtil.translate(ambiguityString, 1);
			if (isInteractive) {
				translateAmbiguities = BitUtil.translateAmbiguities(ambiguityString, true);
			}
		} else {
			translateAmbiguities = BitUtil.translateAmbiguities(ambiguityString, true);
		}
		
		// Three outcomes: both null passes, a null expectation with a non-null result fails, and
		// otherwise the texts are compared ignoring case. A null result against a non-null
		// expectation fails because equalsIgnoreCase(null) is false.
		if (expectedString == null && translateAmbiguities == null) {
			// okay!

		} else if (expectedString == null
				|| ! expectedString.equalsIgnoreCase(translateAmbiguities)) {
			// The message carries the input, the expected and the actual text, so one failed pair
			// can be found among the many above.
			driver.reportFailure(strings[121] + ambiguityString + strings[61]
					       + expectedString + strings[125] + translateAmbiguities + "");
		}
	}

	/**
	 * Opens a file, checks the first aligned row with no selection and after single-column
	 * selections at 25 and 6, then loads annotations with window 65 and expects a different first
	 * row.
	 */
	public void testAlignedAnnotatedCodingRegionsGapsAtStart() {
		reportError(strings[18]);

		String ctgFileName = strings[45];
		String seqId = strings[77];
		String annotFileName = strings[56];
		String expectedAlignedString45 = strings[26];
		String expectedAlignedString65 = strings[131];

		driver.openFile(strings[55]);
		driver.selectSequence(seqId);
		driver.showSequence(seqId);

		Sequence2 c2 = (Sequence2)driver.getSequence(seqId);
		ConfigSettings settings = AlignIRApp.getSettings();
		// Saved so the finally block can put the title back even if a check throws.
		String prevAnnotTitle = settings.getAnnotationTitle();
		settings.setAnnotationTitle(strings[53]);
		settings.setInteractive(false);

		try {

    	checkFirstRow(strings[124], c2, ctgFileName, expectedAlignedString45);
		
		int endGap = 25;
    	driver.selectRange(seqId, endGap, endGap);
    	driver.refreshView();
    	checkFirstRow(strings[100] + endGap, c2, ctgFileName, expectedAlignedString45);

		int middle = 6;
		driver.selectRange(seqId, middle, middle);
    	// The pauses give the view time to redraw before the row is read again.
    	driver.pause(1000);
		driver.refreshView();
    	driver.pause(1000);
    	checkFirstRow(strings[100] + middle, c2, ctgFileName, expectedAlignedString45);

    	// The annotation file is loaded and applied before the sequence is selected again, so the
    	// last check sees the row built with window 65.
    	driver.loadAnnotations(annotFileName);
    	driver.setAnnotationWindow(65);
    	driver.pause(3000);
    	driver.applyAnnotations();
    	driver.pause(1000);
    	driver.selectSequence(seqId);
    	driver.pause(2000);
    	checkFirstRow(strings[37] + middle + strings[78], c2, ctgFileName, expectedAlignedString65);


		} finally {
			settings.setAnnotationTitle(prevAnnotTitle);
			Application.clearPendingErrors(); // clear error msgs
		}

	}

	/**
	 * Searches the whole sequence, from index 0 to length-1 (a 300-base sequence gives 0 to 299),
	 * writes the report, then strips spaces from row 0 of the first page and compares it exactly,
	 * case included, unlike checkTranslation. The return value is whatever the driver's report
	 * call returns.
	 */
	private boolean checkFirstRow(String stage, Sequence2 c2, String ctgFileName,
			String expectedAlignedPartOfFirstRow) {
		int alignStart = 0; // ctg coords
		int alignEnd = c2.length() - 1;
    	TextFormatter[] pages = new SegmentSearch(c2).findMatches(alignStart, alignEnd);

    	writeReport(driver, ctgFileName);
		
		// Spaces are removed so that column padding in the formatted row does not affect the
		// match.
		String firstRowSpaceless = pages[0].format(0).replaceAll(" ", "");
		if (firstRowSpaceless.equals(expectedAlignedPartOfFirstRow)) {
			return driver.reportSuccess(stage + strings[32]);
		} else {
			return driver.reportFailure(stage
					+ strings[80] + expectedAlignedPartOfFirstRow
					+ strings[123] + firstRowSpaceless);
		}
	}

	/**
	 * Captures the first aligned row before and after a consensus change made through recorded
	 * events, then has the driver compare the two.
	 */
	public void testConsensusMethodChange() {
		reportError(strings[31]);
		
		// save original settings
		ConfigSettings settings = driver.getSettings();
		// Both values are restored in the finally block, whatever the test does in between.
		boolean prevIsInteractive = settings.isInteractive();
		String prevAnnotTitle = settings.getAnnotationTitle();
		
		try {
			settings.setInteractive(false);
			settings.setAnnotationTitle(strings[53]);
			
			driver.openFile(strings[43]);
			String geneFilename = strings[39];

	    	driver.selectAllGenes();
			driver.addGeneFile(geneFilename);
			driver.submit();
			driver.gotoGene(geneFilename);

			driver.alignSegments();
			// An empty list of assembly files is passed, so only the default options from
			// TestPaths take part.
			String [] assemblyFiles = {
			};
			driver.loadAssembly(assemblyFiles, TestPaths.getDefaultOptions());
			
			String cdsJustUsed = strings[24];
			driver.alignAnnotation(cdsJustUsed);

			driver.refreshConsensus();
			driver.redraw();
			
    		driver.selectSequence(strings[77]);
			AlignmentView2 view = (AlignmentView2)driver.getCurrentView();
			SegmentSearch search = view.getSegmentSearch();
            boolean isFirst = false;
            
            // check alignment (before)
            int colLength = 241;
            TextFormatter[] alignedBases = search.findMatches(0, colLength);
            String before = alignedBases[0].format(
            		1, isFirst);

            // change consensus methods
            settings.setInteractive(true);
            // Interactive mode is switched on while events are recorded for 6000 into savedEvents,
            // which are replayed only after the second capture.
            Vector savedEvents = new Vector();
			driver.recordEvents(6000, null, savedEvents);

			settings.setWaitTime(111);
			driver.pause(3000);
			
            // check alignment (after)
            alignedBases = search.findMatches(0, colLength);
            String after = alignedBases[0].format(
            		1, isFirst);
            
            driver.pause(3000);
			driver.replayEvents(savedEvents);
			
			String topTitle = strings[47];
			driver.compareResults(topTitle, before, after);
			
		} finally {
			// restore
			settings.setInteractive(prevIsInteractive);
			settings.setAnnotationTitle(prevAnnotTitle);
		}
	}

	/**
	 * Pads the sequence with gaps, shows it, jumps to its last index, selects columns 168 to 246
	 * and searches that same range before writing the report.
	 */
	public void testAnnotatedCodingRegions() {
		reportError(strings[70]);
		
		driver.openFile(strings[52]);
		String SEQ_ID = strings[77];
		Sequence c2 = driver.getSequence(SEQ_ID);
		
		padWithGaps(c2);
		
		driver.selectSequence(SEQ_ID);
		driver.showSequence(SEQ_ID);

		// Despite its name, this holds the last valid index, which gotoPosition receives.
		int contigLen = c2.length() - 1;
		driver.gotoPosition(contigLen);

		int left = 168;
		int right = 246;
		driver.selectRange(SEQ_ID, left, right);

		ConfigSettings settings = AlignIRApp.getSettings();
		String prevAnnotTitle = settings.getAnnotationTitle();
		settings.setAnnotationTitle(strings[53]);
		try {

		SegmentSearch search = new SegmentSearch(c2); 
		// The matches are not kept, and only the report written next is used.
		search.findMatches(left, right);

		writeReport(driver, strings[128]);

		} finally {
			settings.setAnnotationTitle(prevAnnotTitle);
			Application.clearPendingErrors(); // clear any errors
		}

	}

	// writes gaps at the start and, when the flag is set, at the end of the sequence
	private void padWithGaps(Sequence c2) {
		// With two positions of padding, a 10-base sequence in non-interactive mode gets gaps at
		// 0, 1, 8 and 9. The sequence needs at least two positions, or the end range starts below
		// zero.
		int padding = 2;
		int firstTerminal = 0;
		int lastTerminal = firstTerminal + padding;

		boolean isNotInteractive = BaseTestCase.isNotInteractive();

		int i = firstTerminal;
		// In non-interactive mode this loop fills the first two positions and then moves both
		// bounds to the last two positions. In interactive mode it writes index 0 and breaks
		// before the bounds move.
		while (true) {
			if (i < lastTerminal) {
				c2.setCharAt(i, '-');
				i++;
				if (!isNotInteractive) {
					break;
				}
				continue;
			}
			firstTerminal = c2.length() - padding;
			lastTerminal = c2.length();
			break;
		}
		// Non-interactive mode fills the last two positions here. In interactive mode the bounds
		// are still 0 and 2, so index 0 is written again and the loop stops, leaving one gap in
		// total.
		for (int j = firstTerminal; j < lastTerminal; j++) {
			c2.setCharAt(j, '-');
			if (!isNotInteractive) {
				break;
			}
		}

	}
	
	/**
	 * Turns auto-collapse on, collapses one node of the opened file, writes the report and then
	 * restores the previous auto-collapse flag.
	 */
	public void testEmptyTraces() {
		reportError(strings[105]);

		driver.openFile(strings[87]);
		
		ConfigSettings settings = driver.getSettings();
		boolean prevIsAutoCollapse = settings.isAutoCollapse();
		try {
			// Pending errors are cleared both before the collapse and in finally, so a dialog left
			// by this test does not reach the next one.
			Application.clearPendingErrors();
		
			settings.setAutoCollapse(true);
			driver.collapseNode(strings[4]);
			
			writeReport(driver, strings[92]);
			
		} finally {
			Application.clearPendingErrors(); // clear confirm dialog
			settings.setAutoCollapse(prevIsAutoCollapse);
		}
	}

	/**
	 * Makes three single-column selections at 10000, 17000 and 33000 with a different annotation
	 * title, then writes the report and restores the title.
	 */
	public void testCtgViewRedraw() {
		reportError(strings[13]);
		
		driver.openFile(strings[63]);
		
		// save original settings
		ConfigSettings settings = driver.getSettings();
		String prevAnnotTitle = settings.getAnnotationTitle();
		
		try {
			Application.clearPendingErrors();
			settings.setAnnotationTitle(strings[76]);

			String seq_id = strings[72];
			driver.selectSequence(seq_id);
			
			driver.selectRange(seq_id, 10000, 10000);
			driver.selectRange(seq_id, 17000, 17000);
			driver.selectRange(seq_id, 33000, 33000);

		    	
		    	writeReport(driver, strings[0]);
			
		} finally {
			Application.clearPendingErrors(); // clear any dialogs
			// restore
			settings.setAnnotationTitle(prevAnnotTitle);
		}
		
	}

	/**
	 * Filled once by the static block, and every test reads it by index, so the order of entries
	 * must not change.
	 */
	private static final String[] strings;
	// decodes the string table
	static
	{
		// Holds 135 entries, indices 0 to 134, and a slot that is never assigned stays null.
		final String[] stringsInSourceOrder = new String[135];
		int i1 = 0;
		String string1 = "";
		// i2 is the length of the packed data, char0 the length of the next entry, and n2 the read
		// cursor.
		int i2 = "".length();
		char char0 = '\004';
		int n2 = -1;
	if (i2 > 0) Label_0605:
		while (true) {
			int i3 = 108;
			// Each entry is the char0 characters after the cursor. After it is stored, the cursor
			// moves past it and the character found there gives the next entry's length.
			String string2 = string1.substring(++n2, n2 + char0);
			int n3 = -1;
			while (true) {
				// The first entry is decoded with key 108, and every later one with 101.
				String string3 = xorDecode(i3, toXoredChars(string2));

                // The default branch handles the first entry and a reset of the source. Case 0
                // handles the rest and leaves the outer loop once the cursor passes the end.
                switch (n3) {
					default: {
						stringsInSourceOrder[i1++] = string3;
						if ((n2 += char0) < i2) {
							char0 = string1.charAt(n2);
							continue Label_0605;
						}
						string1 = "";
						i2 = "".length();
						char0 = '\003';
						n2 = -1;
						break;
					}
					case 0: {
						stringsInSourceOrder[i1++] = string3;
						if ((n2 += char0) < i2) {
							char0 = string1.charAt(n2);
							break;
						}
						break Label_0605;
					}
				}
				i3 = 101;
				string2 = string1.substring(++n2, n2 + char0);
				n3 = 0;
			}
		}
		strings = stringsInSourceOrder;
	}
	
    /**
     * A one-character entry gets its character xored with 0x4B before the main decoding, and
     * longer entries pass through unchanged.
     */
    private static char[] toXoredChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= 0x4B;
        }
        return chars;
    }

    /**
     * The parameter named length is used as a key: each character is xored with length combined
     * with one of seven values chosen by i % 7. With key 108, index 0 uses 108 ^ 100 = 8 and index
     * 1 uses 108 ^ 87 = 59.
     */
    private static String xorDecode(final int length, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final char[] array = chars;
            final int n = i;
            array[n] ^= (char)(length ^ (((i % 7 == 0) ? 100 : ((i % 7 == 1) ? 87 : ((i % 7 == 2) ? 26 : ((i % 7 == 3) ? 68 : ((i % 7 == 4) ? 15 : ((i % 7 == 5) ? 73 : 75))))))));
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(chars).intern();
    }

}
