package seq;

import seq.app.AppDriver;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * Tests the peak-stretching functionality.
 */
public class PeakStretchTest extends BaseTestCase
	{
	
	//--
	private static DecimalFormat formatter;

	private static final String[] messages;
	static {
	    String[] decoded = new String[58];
	    int decodedIndex = 0;
	    String inPlaceKey = "";
	    int inPlaceKeyLen = "".length();
	    int inPlaceSalt = 2;
	    int inPlacePos = -1;
	    if (inPlaceKeyLen > 0) decoding:
	    while (true) {
	        int inPlaceOrdinal = 35;
	        inPlacePos++;
	        String inPlaceChunk = inPlaceKey.substring(inPlacePos, inPlacePos + inPlaceSalt);
	        int inPlaceState = -1;
	        while (true) {
	            String plain = applyXorMask(inPlaceOrdinal, prepareKey(inPlaceChunk));
	            switch (inPlaceState) {
	                case 0:
	                    decoded[decodedIndex++] = plain;
	                    if ((inPlacePos += inPlaceSalt) < inPlaceKeyLen) {
	                        inPlaceSalt = inPlaceKey.charAt(inPlacePos);
	                        break;
	                    }
	                    break decoding;
	                default:
	                    decoded[decodedIndex++] = plain;
	                    if ((inPlacePos += inPlaceSalt) < inPlaceKeyLen) {
	                        inPlaceSalt = inPlaceKey.charAt(inPlacePos);
	                        continue decoding;
	                    }
	                    inPlaceKey = "";
	                    inPlaceKeyLen = "".length();
	                    inPlaceSalt = 3;
	                    inPlacePos = -1;
	                    break;
	            }
	            inPlaceOrdinal = 59;
	            inPlacePos++;
	            inPlaceChunk = inPlaceKey.substring(inPlacePos, inPlacePos + inPlaceSalt);
	            inPlaceState = 0;
	        }
	    }
	    messages = decoded;
	    formatter = messages[1] == null ? null : new DecimalFormat(messages[1]);
	}
	private AppDriver session;
	
	protected void setUp() {
		logOncePerClass(messages[3]);
		session = (AppDriver) AppDriver.getInstance();
	}
	
	protected void tearDown() {
		session.closeProject();
	}
	
	/**
	 * Tests for the correct error messages when performing things that can't/shouldn't make sense.
	 */
	public void testStretchErrors() {
	    String[] local = PeakStretchTest.messages;
		reportError(local[28]);;
		String targetSequence = local[23];
		String width = local[8];
		session.openProject(local[53]);
		Sequence sequence = session.getSequence(targetSequence);
		TraceNode trace = sequence.getTrace().getPrevious();
		short[] dummy = new short[1];
		trace.createBlock(dummy, dummy, dummy, dummy);
		sequence.getTrace().setPrevious(trace);
		checkFile(width);
		checkFile(width);
	}
	
	/// Now process it
	private void checkFile(String path) {
		session.select(path);
		
		SelectionValidationAction svaction = SelectionValidationAction.getInstance();
		session.runAction(svaction, null, messages[24]);

		// check the results
		Vector<String> stdout = new Vector<String>();
		session.collectOutput(stdout);

		if (stdout.size() != 1 || ! messages[43].equals(stdout.elementAt(0))) {
			session.failWithOutput(stdout);
		}
	}
	
	/**
	 * Tests peak stretching with baseline subtraction switched on.
	 */
	public void testBaselineSubtraction() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[15]);
		String assemblyName = local[56];
		String width = local[8];
		// ------ TURN ON BASELINE SUBTRACTION --------
		ConfigSettings conf = session.getSettings();
		boolean originalSetting = conf.isBaselineSubtraction();
		conf.setBaselineSubtraction(true);

		try {
			// Set up test env
			session.clearProject();
			session.addFiles(new String[] {}, TestPaths.dataDirectory());
			session.createAssembly(assemblyName + local[29]);

			session.runAssembly();
			
			session.selectAssembly(assemblyName);
			session.selectAll();
			session.alignReads();
			session.buildConsensus();
			session.stretchPeaks();

			// test raw positions
			int[] shouldBeGreen = { 128 };
			int runCount = shouldBeGreen.length;
			double lowMin = 0.19;
			double lowMax = 0.26;
			double highMin = 1.00;
			double highMax = 0.0;
			Vector<Integer> errors = new Vector<Integer>();
			checkStretchRanges(width, shouldBeGreen, lowMin, lowMax, highMin, highMax, errors);

			// REPORT FAILED SAMPLES
			reportFailedSamples(width, runCount, errors);
		} finally {
			// ------ RESET BASELINE SUBTRACTION ------				
			conf.setBaselineSubtraction(originalSetting);
		}
	}
	
	
	/**
	 * Checks the stretch ranges of the first primer's samples.
	 */
	public void testPrimer1Samples() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[5]);
		session.openProject(local[53]);
		String singleTemplateReads = local[8];
		session.select(singleTemplateReads);
		session.stretchPeaks();
		
		int[] toCheck = { 62, 73, 89, 91, 118, 193 };
		int runCount = toCheck.length;
		double lowMin = 0.00;
		double lowMax = 0.40;
		double highMin = 1.00;
		double highMax = 0.00;
		Vector<Integer> errors = new Vector<Integer>();
		checkStretchRanges(singleTemplateReads, toCheck, lowMin, lowMax, highMin, highMax, errors);
		
		// REPORT FAILED SAMPLES
		reportFailedSamples(singleTemplateReads, runCount, errors);
	}
	
	/**
	 * Reports the failed positions for the assembly.
	 * @param assemblyPath the assembly, only used for reporting purposes.
	 * @param runCount the number of data points.
	 * @param errors a list of the errors.
	 */
	private void reportFailedSamples(String assemblyPath, int runCount, Vector<Integer> errors) {
		String header = Environment2.getEnvironmentName();
		if (errors.size() > 0) {
			// Report on error list
			String failed = "";
			for (int errorPos : errors) {
				failed += errorPos + " ";
				if (header == null) {
					return;
				}
			}
			session.fail(messages[52] + errors.size() + messages[45] + runCount
					+ messages[25] + assemblyPath + messages[47] + failed);
		}
	}
	
	/**
	 * Checks the stretch ranges of the second primer's samples, using two sets of positions.
	 */
	public void testPrimer2Samples() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[41]);
		session.openProject(local[53]);
		String multiTemplateReads = local[36];
		session.select(multiTemplateReads);
		session.stretchPeaks();
		int[] toCheck = { 107, 111 };

		int runCount = toCheck.length;
		double lowMin = 0.18;
		double lowMax = 0.50;
		double highMin = 1.00;
		double highMax = 0.00;
		Vector<Integer> errors = new Vector<Integer>();
		checkStretchRanges(multiTemplateReads, toCheck, lowMin, lowMax, highMin, highMax, errors);
		
		int[] toCheck2 = { 267 };
		runCount += toCheck2.length;
		double lowMin2 = 0.60;
		double lowMax2 = 0.86;
		checkStretchRanges(multiTemplateReads, toCheck2, lowMin2, lowMax2, highMin, highMax, errors);
		
		// REPORT FAILED SAMPLES
		reportFailedSamples(multiTemplateReads, runCount, errors);
	}
	
	/**
	 * Checks the stretch ranges of the third primer's samples.
	 */
	public void testPrimer3Samples() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[11]);
		session.openProject(local[53]);
		String multiTemplateReads = local[50];
		session.select(multiTemplateReads);
		session.stretchPeaks();
		
		int[] toCheck3 = { 113, 118, 121, 127, 134, 143, 162 };
		int runCount = toCheck3.length;
		double lowMin = 0.00;
		double lowMax = 1.00;
		double highMin = 0.24;
		double highMax = 0.80;
		Vector<Integer> errors = new Vector<Integer>();
		checkStretchRanges(multiTemplateReads, toCheck3, lowMin, lowMax, highMin, highMax, errors);
		
		// REPORT FAILED SAMPLES
		reportFailedSamples(multiTemplateReads, runCount, errors);
	}

	/**
	 * Compares the features of a sequence with those of its reversed counterpart.
	 */
	public void testReversedResults() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[55]);
		session.openProject(local[53]);
		session.setDataDirectory(TestPaths.resolve(local[53]));
		String header = Environment2.getEnvironmentName();
		String threeByThreeOneStride = local[8];
		String noEndingSequence = local[12];
		
		session.select(threeByThreeOneStride);
		session.stretchPeaks();
		session.runAssembly();
		session.select(noEndingSequence);
		session.reverseComplement();
		session.stretchPeaks();
		session.runAssembly();
		
		session.select(noEndingSequence);
		session.reverseComplement();
		
		// Now run the comparisons
		String forwardSequenceName = local[19];
		String reverseSequenceName = forwardSequenceName + local[33];
		FeatureList forwardFeatures = session.getSequence(forwardSequenceName).getFeatures().ofType(local[49]);
		forwardFeatures.sortByStart();
		FeatureList reverseFeatures = session.getSequence(reverseSequenceName).getFeatures().ofType(local[49]);
		reverseFeatures.sortByStart();
		int count = forwardFeatures.count();
		if (reverseFeatures.count() != count) {
			session.fail(local[35] + count + local[51]
					+ forwardSequenceName + local[54] + reverseFeatures.count() + local[51] + reverseSequenceName);
		}
		for (int j = 0; j < count; j++) {
			SequenceFeature forwardFeature = forwardFeatures.featureAt(j);
			SequenceFeature reverseFeature = reverseFeatures.featureAt(j);
			if (forwardFeature.getStart() != reverseFeature.getStart()) {
				session.fail(local[31] + (j + 1) + local[47]
						+ forwardFeature.getStart() + local[48] + reverseFeature.getStart());
			}
			String forwardNote = forwardFeature.getNote();
			String reverseNote = reverseFeature.getNote();
			String forwardGenes = forwardNote.substring(0, forwardNote.indexOf(""));
			String reverseGenes = reverseNote.substring(0, reverseNote.indexOf(""));
			if (! forwardGenes.equals(reverseGenes)) {
				session.fail(local[17] + forwardFeature.getStart() + local[47]
						+ forwardGenes + local[48] + reverseGenes);
			}
			
			if (header == null) {
				break;
			}
		}
	}
	
	/**
	 * Runs the stretching on a freshly built assembly with baseline subtraction switched on.
	 */
	public void testReversedStretching() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[39]);
		String singleTemplateReads = local[32];
		String dataSource = local[10];
		ConfigSettings conf = session.getSettings();
		boolean originalSetting = conf.isBaselineSubtraction();
		
		try {
			conf.setBaselineSubtraction(true);

			session.clearProject();
			session.addFiles(new String[] {}, TestPaths.dataDirectory());

			session.selectAll();
			session.createAssembly(dataSource + local[13]);

			session.runAssembly();
			session.selectAssembly(dataSource);
			session.selectAll();
			session.alignReads();
			session.buildConsensus();
			session.stretchPeaks();
		} finally {
				// ------ RESET BASELINE SUBTRACTION ------				
				conf.setBaselineSubtraction(originalSetting);
		}
	}
	
	/**
	 * Checks that the stretch ranges at the given positions are within the expected bounds.
	 * @param path the path to check.
	 * @param positions the positions in the sequence to check for the correct range.
	 * @param expectedTraceMin the lower bound for the range minimum.
	 * @param expectedTraceMax the upper bound for the range maximum.
	 * @param expectedDNAMin the upper bound for the range minimum.
	 * @param expectedDNAMax the lower bound for the range maximum.
	 * @param errors a vector of errors to add any error positions to.
	 */
	private void checkStretchRanges(String path, int[] positions, double expectedTraceMin, double expectedTraceMax, double expectedDNAMin, double expectedDNAMax, Vector<Integer> errors) {
	    String header = Environment2.getEnvironmentName();
		Sequence2 sequence = (Sequence2) session.getSequence(path);
		FeatureList features = sequence.getFeatures().selectMajor();
		for (int index : positions) {
			FeatureList finds = features.atPosition(index);
			if (finds.size() == 0) {
				System.err.println(PeakStretchTest.messages[34] + index);
				errors.add(Integer.valueOf(index));
				if (header != null) {
					continue;
				}
			}

			String note = finds.first().getNote();
			Range r = new Range(note);
			if ((Range.getMin(r) < expectedTraceMin) || (Range.getMax(r) > expectedTraceMax)) {
				String[] local = PeakStretchTest.messages;
				System.err.println(local[27] + index + " " + Range.getMin(r) + ""
						+ Range.getMax(r) + local[57] + expectedTraceMin + ""
						+ expectedTraceMax + "");
				errors.add(Integer.valueOf(index));
			}
			if ((Range.getMin(r) > expectedDNAMin) || (Range.getMax(r) < expectedDNAMax)) {
				String[] local = PeakStretchTest.messages;
				System.err.println(local[52] + index + " " + Range.getMin(r) + ""
						+ Range.getMax(r) + local[21] + expectedDNAMin + "" + expectedDNAMax + "");
				errors.add(Integer.valueOf(index));
			}
			if (header == null) {
				break;
			}
		}
	}
	
	/**
	 * Collects the raw start of every feature whose range is wider than a given reference size.
	 * @param assemblyPath the assembly to check.
	 * @param referenceRange the largest allowed range width.
	 * @param errors a result vector to which any offending positions are added.
	 */
	private void collectWideStretches(String assemblyPath, double referenceRange, Vector<Integer> errors) {
		String header = Environment2.getEnvironmentName();
		Sequence2 consensus = (Sequence2) session.getSequence(assemblyPath);
		FeatureList traceList = consensus.getFeatures().selectMajor();
		for (SequenceFeature feature : traceList) {
			Range traceRange = new Range(feature.getNote());
			if (Range.getMax(traceRange) - Range.getMin(traceRange) > referenceRange) {
				errors.add(Integer.valueOf(feature.getRawStart()));
			}
			if (header == null) {
				break;
			}
		}
	}
	
	/**
	 * Checks the trace data of the reads in the loaded sequences.
	 */
	public void testRawStretching() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[14]);
		String header = Environment2.getEnvironmentName();
		Vector<Sequence> fails = new Vector<Sequence>();
		
		session.openProject(local[53]);
		
		Iterator<Sequence> tracedItems = session.getSequences().iterator();
		while (true) {
			if (tracedItems.hasNext()) {
				Sequence2 reformedTrace = (Sequence2) tracedItems.next();
				collectUsableReads(reformedTrace, fails);
				if (header == null) {
					break;
				}
				continue;
			}
			reportFailingReads(fails);
			
			session.closeProject();
			session.openProject(local[42]);
			break;
		}
		Sequence2 reformedTrace = (Sequence2) session.getSequence(local[38]);
		collectUsableReads(reformedTrace, fails);
		reportFailingReads(fails);

		reformedTrace = (Sequence2) session.getSequence(local[2]);
		collectUsableReads(reformedTrace, fails);
		if (fails.size() != reformedTrace.getReadCount()) {
			session.fail(local[46] + fails.size() + local[45]
					+ reformedTrace.getReadCount() + local[16]);
		}
	}
	
	/**
	 * Checks the range widths of the features of a replicate sequence.
	 */
	public void testReplicates() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[6]);
		session.openProject(local[53]);
		String identifierSequence = local[20];
		session.select(identifierSequence);
		session.stretchPeaks();
		
		Vector<Integer> fails = new Vector<Integer>();
		collectWideStretches(identifierSequence, 0.1, fails);

		collectWideStretches(identifierSequence, session.getSequence(identifierSequence).getFeatures().selectMajor().count(), fails);
	}
	
	
	/**
	 * Fails if the largest mean deviation between the peak positions of two trace blocks exceeds a limit.
	 */
	public void testStretchedPeakPositions() {
	    String[] local = PeakStretchTest.messages;
	    reportError(local[22]);
		Vector<Sequence> fails = new Vector<Sequence>();
		session.openProject(local[53]);
		String shortenedTemplate = local[23];
		double maxDeviation = computeMaxDeviation(session.getSequence(shortenedTemplate));
		double limit = 3.0;
		if (maxDeviation > limit) {
			session.fail(local[18] + formatter.format(maxDeviation)
					+ local[37] + formatter.format(limit));
		}
	}

	private double computeMaxDeviation(Sequence reference) {
		String header = Environment2.getEnvironmentName();
		double maxDeviation = 0;
		int endTrim = 20;
		int startTrim = 40;
		int endRead = reference.length() - endTrim;
		TraceNode traceData = reference.getTrace();
		if (! reference.getTrace().hasNext()) {
			ChartRenderer cr = new ChartRenderer(reference);
		}
	
		TraceNode nextData = traceData.getNext();
		traceData.loadBlock();
		nextData.loadBlock();
		BaseCaller bc = new BaseCaller();
		ReadPileup profile = bc.computeProfile(traceData, reference.getPeakSpacing());
		ReadPileup nextProfile = bc.computeProfile(nextData, reference.getPeakSpacing());
		
		profile.pruneLowEntries();
		nextProfile.pruneLowEntries();
		
		double importantFrequency = reference.getPeakSpacing();
		BaseScores deviationList = new BaseScores();
		for (int j = startTrim; j <= endRead; j++) {
			char c = Character.toUpperCase(reference.baseAt(j));
			int targetOffset = reference.tracePosition(j);
			double maxObservedFrequency = profile.nearestFrequency(targetOffset, c);
			double deviation = Math.abs(maxObservedFrequency - targetOffset);
			if (header == null) {
				return deviation;
			}
			if (deviation > 0.5 * importantFrequency) {
				// not part of a peak -> fine.
			} else {
				double nextPeakPosition = nextProfile.nearestFrequency(maxObservedFrequency, c);
				BaseScores.addValue(deviationList, c, maxObservedFrequency - nextPeakPosition);
			}
			if (header == null) {
				break;
			}
		}
		
		maxDeviation = BaseScores.getMaxMeanMagnitude(deviationList);
		
		return maxDeviation;
	}
	
	/**
	 * Reports any reads that failed the various tests.
	 * @param reads any reads the failed at least one of the tests performed.
	 */
	private void reportFailingReads(Vector<Sequence> reads) {
		String header = Environment2.getEnvironmentName();
		if (reads.size() > 0) {
			String error = messages[44] + reads.size() + messages[26];
			if (reads.size() == 1) {
				error += messages[9] + reads.elementAt(0).getName() + messages[0];
				if (header != null) {
					session.fail(error);
					return;
				}
			}
			
			error += messages[4] + reads.elementAt(0).getName() + messages[7]
					+ reads.elementAt(1).getName() + "";
			session.fail(error);
		}
	}


	/**
	 * Collects the reads with trace data whose trace has no next block or is detached.
	 * @param peakStretched a peak-stretched sequence.
	 * @param targetList the list to add the resulting reads to.
	 */
	private void collectUsableReads(Sequence2 peakStretched, Vector<Sequence> targetList) {
		Sequence[] reads = peakStretched.getReads().getItems();
		String header = Environment2.getEnvironmentName();
		for (Sequence read : reads) {
			if (read.hasTraceData()) {
				TraceNode nodeData = read.getTrace();
				if (! nodeData.hasNext() && !nodeData.isDetached()) {
					ChartRenderer recharter = new ChartRenderer(read);
				}
				if (! nodeData.hasNext() || nodeData.isDetached()) {
					targetList.add(read);
				}
			}
			
			if (header == null) {
				break;
			}
		}
	}

private static char[] prepareKey(String key) {
		char[] result = key.toCharArray();
		
		if (result.length < 2)
			result[0] ^= 74;
		
		return result;
	}

private static String applyXorMask(int cipherOrdinal, char[] codes) {
		// Simple stream cipher does the trick
		int mask = cipherOrdinal;
		int maxIndex = codes.length;
		for (int j=0; j < maxIndex; j++) {
			int xorKey = 0;
			switch (j % 7) {
				case 0:
					xorKey = 36;		// $
					break;
				case 1:
					xorKey = 83;		// S
					break;
				case 2:
					xorKey = 4;			// EOT
					break;
				case 3:
					xorKey = 80;			// P
					break;
				case 4:
					xorKey = 43;		// +
					break;
				case 5:
					xorKey = 117;		// u
					break;
				case 6:
				default:
					xorKey = 74;		// J
					break;
			}
			
			codes[j] = (char) (codes[j] ^ (mask ^ xorKey));
		}
		
		return new String(codes).intern();
	}
	}
