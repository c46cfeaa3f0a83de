/*
 * Drives the bbduk task end to end inside a JUnit 3 test. setUp builds an AppDriver harness before
 * each test and tearDown closes it afterwards. The test wires one input file and one temp output
 * file into the task's document, launches the task, sorts the reported errors by count and
 * compares the output size with the input size. Messages come from a string table that the static
 * initializer fills by XOR-decoding length-prefixed segments, and every check in the test reports
 * by logging through the harness rather than by assertions.
 */
package seq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import seq.app.AppDriver;
import seq.utilities.WindowUtils;

/**
 * JUnit 3 test that runs the bbduk tool on a sample input file and checks
 * the reported result and the size of the output file.
 */
public class BbdukTest extends BaseTestCase {

	private AppDriver harness;

	public BbdukTest() {
	}

	@Override
	protected void setUp() {
		logOncePerClass(strings[1]);
		// A fresh harness is made for each test, because tearDown closes the one from the previous
		// test.
		harness = (AppDriver) AppDriver.create();
		
	}

	@Override
	protected void tearDown() {
		harness.close();
	}

	public void testBbduk2() {
		reportError(strings[9]);

		BbdukTool bbduk = BbdukTool.getInstance();
		// Only the first input item and the first output item are wired, each with a one-element
		// file list.
		Environment2 ie = bbduk.document.getInputGroup().getItems().get(0);
		File inFile = new File(TestPaths.getDataDir(), strings[3]);
		List<File> inFiles = new ArrayList<File>(1);
		inFiles.add(inFile);
		ie.setFiles(inFiles);
		String expectedOutputs[] = AnalysisAction.getOutputStrings();
		
		Environment2 oe = bbduk.document.getOutputItems().getItems().get(0);
		// The output keeps the input's file name but sits under the temp directory, so the input
		// in the data directory is left untouched.
		File outFile = new File(TestPaths.getTempDir(), strings[3]);
		List<File> outFiles = new ArrayList<File>(1);
		outFiles.add(outFile);
		oe.setFiles(outFiles);
		
		harness.clearOutput();
		try {			
			bbduk.launchTask();

			Vector<String> vReportedErrs = new Vector<String>();
			harness.readResults(null, vReportedErrs);
			harness.waitForCompletion();
			// Exactly one reported line is the expected case: none or several are logged as
			// problems, and a single line is lowercased before the two table checks.
			if (vReportedErrs.size() == 0)
				harness.logMessage(strings[4]);
			else if (vReportedErrs.size() > 1)
				harness.logAll(vReportedErrs);
			else {
				String outputLine = vReportedErrs.get(0).toLowerCase();
				if (outputLine.contains(strings[6]) || !outputLine.contains(strings[2]))
					harness.logMessage(strings[5] + outputLine + "");
			}
			// The output must come out at or below 90 percent of the input: a 1000-byte input
			// gives a 900-byte threshold, so a 950-byte output is logged and an 850-byte one is
			// not.
			long origSize = inFile.length();
			long outSize = outFile.length();
			double ratio =.90;
			double threshold = origSize * ratio;
			if (outSize > threshold)
				harness.logMessage(strings[7] + WindowUtils.formatSize(outSize, 0, true)
					+ strings[8] + WindowUtils.formatSize(origSize, 0, true)
					+ strings[0] + WindowUtils.formatSize(threshold, 0, true));
		}
		finally {
			// This runs even when the launch or the checks throw, so the temp output never
			// outlives the test.
			if (outFile.exists())
				harness.deleteFile(outFile);
		}
	}

	private static final String[] strings;

	// Decodes the class's string table.
	static {
		// After the preset first segment, each segment is preceded by one char giving its length;
		// that many chars are cut, decoded and stored in order. The first run starts with length
		// 16 and key 94; when its text ends, the default branch reloads encodedString, sets length
		// 19 and resets i, and later passes go through case 0 with key 57 until that text ends and
		// the outer loop is left.
		String[] typoFix0 = new String[10];
		int arrayIx = 0;

		int previousLength = 0;
		String encodedString = "";
		previousLength = encodedString.length();
		char previousValue = 16;
		if (previousLength > 0) stringLoop:
		for (int i = -1;;) {
			int keyChar = 94;
			i++;
			String extract = encodedString.substring(i, i+previousValue);
			for (int pass = -1;;) {
				String newExtract = BbdukTest.xorDecode(keyChar, BbdukTest.toXorChars(extract));
				switch (pass) {
				case 0:
					typoFix0[arrayIx++] = newExtract;
					i += previousValue;
					if (i < previousLength) {
						previousValue = encodedString.charAt(i);		
						break;
					}
					break stringLoop;
					
				default:
					typoFix0[arrayIx++] = newExtract;
					i += previousValue;
					if (i < previousLength) {
						previousValue = encodedString.charAt(i);		
						continue stringLoop;
					}
					encodedString = "";
					previousLength = encodedString.length();
					previousValue = 29;
					i = -1;
					break;
				}
				keyChar = 57;
				i++;
				extract = encodedString.substring(i, i+previousValue);
				pass = 0;
	        }
	    }
		strings = typoFix0;
	}

	private static char[] toXorChars(String in) {
		char[] del = in.toCharArray();
		// single characters get an extra XOR
		if (del.length < 2) {
			// A one-character segment is XORed with 70 here before xorDecode applies its own mask.
			del[0] ^= 70;
		}
		return del;
	}
	
	private static String xorDecode(int startKeyChar, char[] del) {
		int keyChar = startKeyChar;

		for (int i = 0, maxI = del.length ; i < maxI; i++) {
			// The seed cycles through seven values by i mod 7, so positions 0, 7 and 14 share one;
			// keyChar stays fixed, so the mask for a position is keyChar XOR its seed.
			int passNum = i % 7;
			int seed;
			switch (passNum) {
			case 0:
				seed = 35;
				break;
			case 1:
				seed = 52;
				break;
			case 2:
				seed = 72;
				break;
			case 3:
				seed = 14;
				break;
			case 4:
				seed = 45;
				break;
			case 5:
				seed = 66;
				break;
			default:
				seed = 70;
				break;
			}

			int keyMask = keyChar ^ seed;
			del[i] = (char) (del[i] ^ keyMask);
			
		}
		// Interned so that equal decoded strings share one instance.
		return (new String( del)).intern();
	}

}
