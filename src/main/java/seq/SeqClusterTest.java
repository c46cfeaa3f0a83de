/*
 * Runs the clustering task through PrimaryTask on two inputs, a generated FASTA file holding one
 * random sequence in two lengths and a data file, then looks for an expected string in the harness
 * output. Both tests funnel into clusterAndCheck, which sets the task's input file and a global
 * minimum parameter, launches the task and logs through the harness when the reported-error count
 * is zero or above one or when the expected text is absent. setUp makes a fresh AppDriver and
 * tearDown closes it around each test. Messages and item names come from a static XOR-decoded
 * string table.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

/**
 * JUnit 3 tests that run the sequence clustering task on input files and
 * check the produced output.
 */
public class SeqClusterTest extends BaseTestCase {

	private AppDriver harness; // Basic tester object

	private static final String[] strings;

	// Decodes the class's string table.
	static {
		// The decoding follows the same length-prefixed scheme as the other test class, with 12
		// slots: the first run uses length 4 and key 7, and after the reload the second run uses
		// length 19 and key 112.
		String[] decoded = new String[12];
		int arrayIx = 0;

		int previousLength = 0;
		String encodedString = "";
		previousLength = encodedString.length();
		char previousValue = 4;
		if (previousLength > 0) stringLoop:
		for (int i = -1;;) {
			int keyChar = 7;
			i++;
			String extract = encodedString.substring(i, i+previousValue);
			for (int pass = -1;;) {
				String newExtract = SeqClusterTest.xorDecode(keyChar, SeqClusterTest.toXorChars(extract));
				switch (pass) {
				case 0:
					decoded[arrayIx++] = newExtract;
					i += previousValue;
					if (i < previousLength) {
						previousValue = encodedString.charAt(i);
						break;
					}
					break stringLoop;

				default:
					decoded[arrayIx++] = newExtract;
					i += previousValue;
					if (i < previousLength) {
						previousValue = encodedString.charAt(i);
						continue stringLoop;
					}
					encodedString = "";
					previousLength = encodedString.length();
					previousValue = 19;
					i = -1;
					break;
				}
				keyChar = 112;
				i++;
				extract = encodedString.substring(i, i+previousValue);
				pass = 0;
			}
		}
		strings = decoded;
	}
	
	@Override
	protected void setUp() {
		logOncePerClass(strings[10]);
		// A new harness is made for each test and closed in tearDown.
		harness = (AppDriver) AppDriver.create();
		
	}

	@Override
	protected void tearDown() {
		harness.close();
	}

	/**
	 * Clusters a file made of one random sequence in two lengths
	 * and checks the produced output.
	 */
	public void testMixedLengthIdenticalSeqs() throws IOException {
		reportError(strings[9]);
		String[] expectedOutputs = AnalysisAction.getOutputStrings(); 
		String expect = strings[5];
		harness.clearOutput();
		final int minSeqLen = 250;
		final int maxSeqLen = 350;
		int numOfEachSeq = 50;
		String fullSeq = new String(NucleotideUtils.randomSequence(maxSeqLen, 0L));
		// startIx = (350 - 250) / 2 = 50, so shortSeq is characters 50 to 299 of the 350-long
		// sequence, trimmed by 50 at each end.
		int startIx = (maxSeqLen - minSeqLen) / 2;
		String shortSeq = fullSeq.substring(startIx,startIx+minSeqLen);
		// first half short copies, second half full length, the last one short again
		int numSeqs = 2*numOfEachSeq;
		File qFile = null;
		String seqs[] = new String[numSeqs];
		for (int i = 0; i < numOfEachSeq; i++)
			seqs[i] = shortSeq;
		for (int i = numOfEachSeq; i < seqs.length; i++)
			seqs[i] = fullSeq;
		// Overwriting index 99 leaves 51 short copies and 49 full-length ones out of 100.
		seqs[seqs.length-1] = shortSeq;
		try {
			qFile = new File( TestPaths.getTempDir(),strings[8]);
			FastaWriter.write(seqs, qFile);		
			// The global minimum of 200 is below the 250-long short copy; the data-file test
			// passes 650 instead.
			clusterAndCheck(qFile, expect, 200);
		}
		finally {	
			// qFile stays null if building the File throws, hence the null check before deleting.
			if (qFile != null && qFile.exists())
				harness.deleteFile(qFile);
		}
	}
	

	public void testClusterBoldSeqs() {
		reportError(strings[7]);
		String expect = strings[6];

		harness.clearOutput();
		
		// This file is read from the data directory and is not deleted, unlike the generated file.
		File qFile = new File(TestPaths.getDataDir(),strings[3]);
		
		clusterAndCheck(qFile, expect, 650);

	}

	void clusterAndCheck(File qFile, String expect, int globalMin) {
		// Items are looked up by name, ignoring case; the input item gets a one-element file list
		// and the parameter item receives globalMin.
		Environment2 ie = PrimaryTask.getInstance().document.getInputGroup()
				.findItemIgnoreCase(strings[2]);
		String expectedOutputs[] = AnalysisAction.getOutputStrings();
		ArrayList<File> list = new ArrayList<File>();
		list.add(qFile);
		ie.setFiles(list );
		ie = PrimaryTask.getInstance().document.getParameterItems()
				.findItemIgnoreCase(strings[11]);
		ie.setValue(globalMin);
		
		PrimaryTask.getInstance().launchTask();

		Vector<String> vReportedErrs = new Vector<String>();
		harness.readResults(vReportedErrs);
		// One reported error passes this check without logging; the expected-text check below runs
		// whatever the count.
		if (vReportedErrs.size() == 0)
			harness.logMessage(strings[4]);
		else if (vReportedErrs.size() != 1) {
			harness.logAll(vReportedErrs);
		}
		String output = harness.getOutput();
		// This is a plain substring test on the whole output, so expect may appear anywhere in it.
		if (output.contains(expect) == false) {
			harness.logMessage(strings[1]+expect+strings[0]+output+""); 
		}
	}

	private static char[] toXorChars(String in) {
		char[] del = in.toCharArray();
		// single characters get an extra XOR
		if (del.length < 2) {
			// A one-character segment is XORed with 43 before xorDecode applies its mask.
			del[0] ^= 43;
		}
		return del;
	}

	private static String xorDecode(int startKeyChar, char[] del) {
		int keyChar = startKeyChar;

		for (int i = 0, maxI = del.length ; i < maxI; i++) {
			// The seed for a position depends only on i mod 7, and keyChar stays fixed through the
			// loop, so each mask is keyChar XOR that seed.
			int passNum = i % 7;
			int seed;
			switch (passNum) {
			case 0:
				seed = 91;
				break;
			case 1:
				seed = 69;
				break;
			case 2:
				seed = 117;
				break;
			case 3:
				seed = 38;
				break;
			case 4:
				seed = 85;
				break;
			case 5:
				seed = 127;
				break;
			default:
				seed = 43;
				break;
			}

			int keyMask = keyChar ^ seed;
			del[i] = (char) (del[i] ^ keyMask);

		}
		// Interning makes equal decoded strings share one instance.
		return (new String( del)).intern();
	}

}
