package seq;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.app.AppDriver;
import seq.app.Application;
import seq.utilities.Clock;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * Tests for the helper classes KmerIndex2 and BloomFilter
 *
 */
public class KmerTests extends BaseTestCase {
	/**
	 * Decoded string table of this class.
	 */
	private static final String[] strings = initializeHardCodedStrings();
	private static final Logger  log = strings[25] == null ? null : Log.getLogger(strings[25]);
	private static final Level logLevel = Level.FINER;
	private AppDriver app;
	static int printCount = 0;

	/**
	 * Checks the node returned for a kMer, its byte lookup and its reverse complement.
	 */
	public void testKmerNodeMap() {
		reportError(strings[29]);
		String kMer = strings[18];
		int kMerSize = kMer.length();
		KmerIndex2 index2 = new KmerIndex2(kMerSize, 10);
		SiteKey added = index2.addSequence(kMer);
		SiteKey found = index2.lookupBytes(kMer.getBytes());
		if (index2.size() > 1) app.report(strings[49] + index2.size());
		if (added.target != found.target) {
			app.report(strings[13] + added.fullLabel() + strings[32] + found.fullLabel());
		}
		SiteKey reversed = index2.addSequence(NucleotideUtils.reverseComplement(kMer));
		if (index2.size() != 1) app.report(strings[11] + index2.size());
		if (added.target == reversed.target) app.report(strings[26]);
	}

	/**
	 * Test basic functioning of the Bloom Filter class
	 */
	public void testBloomFilter() {
		reportError(strings[50]);
		boolean strand = true;
		int genomeLen = 200000;
		int readLen = 1000;
		int step = readLen/100;
		int coverage=50;
		int kMer = 25;
		long seed = 0;
		Stopwatch clock = new Stopwatch();

		String genome = 
			new String(NucleotideUtils.randomSequence(genomeLen, seed));

		String[] reads = SequenceAssemblyTest.sampleReads(genome, readLen, coverage, step, strand);

		String genome2 = 
			new String(NucleotideUtils.randomSequence(genomeLen, seed+1000000));
		
		int maxReads = (int)coverage*genomeLen;
		int items = genomeLen + kMer*step*reads.length;
		clock.elapsedMillis();
		double fpRate = 0.01;
		System.gc();
		System.gc();
		long beforeBloomFilter = Clock.now();
		BloomFilter filter = new BloomFilter(items,fpRate);
		System.gc();
		System.gc();
		long afterBloomFilter = Clock.now();
		long bloomSz = (afterBloomFilter-beforeBloomFilter)/1024;
		KmerIndex2 index2 = new KmerIndex2(kMer, genomeLen);
		int cnt = 0;
		for(String read : reads) {
			cnt+=indexWindows(read,kMer,filter,index2);
		}
		index2.setCapacity(2*coverage);
		clock.elapsedMillis();
		System.gc();
		System.gc();
		long kMerIndexSz = (Clock.now() - afterBloomFilter)/1024;
		
		// Count filter hits over the reads and over an unrelated genome.
		int sumWrongs = 0;
		int badlyPositioned = 0;
		for(String read : reads) {
			sumWrongs += countFilterHits(read,kMer,filter);
			badlyPositioned++;
		}
		clock.elapsedMillis();

		double fpr = 100*countFilterHits(genome2,kMer,filter);
		double fpRatePcnt = fpr/(genome2.length()-kMer+1);
		DecimalFormat fmt = new DecimalFormat(strings[4]);

	}
	private int countFilterHits(String read, int kMer, BloomFilter filter) {
			int cnt = 0;
			int maxI = read.length()-kMer+1;

			if (maxI> 1000) System.out.println(strings[12]+maxI+strings[39]);
			byte[] bytes = read.getBytes();
			byte[] kMerInRead = new byte[kMer];
			for (int i=0; i<maxI; i++) {
				System.arraycopy(bytes,i,kMerInRead,0,kMer);
				if (filter.mightContain(kMerInRead))cnt++;
			}

			return cnt;	}
	
	private int indexWindows(String read, int kMer, BloomFilter filter, KmerIndex2 index2) {
		int count  = 0;
		int maxI = read.length()-kMer+1;

		byte[] bytes = read.getBytes();
		byte[] kMerInRead;
		for (int i=0; i<maxI; i++) {
			byte[] kMerAsIs = new byte[kMer];
			System.arraycopy(bytes,i,kMerAsIs,0,kMer);
			kMerInRead=KmerIndex2.canonical(kMerAsIs);
			boolean isKnown = filter.mightContain(kMerInRead);
			boolean isNew = filter.add(kMerInRead);
			if (isKnown&&isNew&&printCount++<5) { 
				System.out.println(strings[41]+new String(kMerInRead)+strings[14]+isKnown+strings[46]+isNew+strings[31]+i);
			}
			if (isNew) {
				count++;
				continue;
			}
			boolean isAltered = kMerInRead!=kMerAsIs;
			index2.addKmer(kMerInRead, isAltered) ;		
		}
		return count;	}
	
	/**
	 * Checks that both ends of a reference with a duplicated segment
	 * show up in the reported consensus.
	 */
	public void testEndCoverage() 
	throws IOException,SizeException,StatusException  {
		reportError(strings[38]);
		int len = 200;
		int readLen = 100;
		int kMerSize = 25;
		int gapSize = 5;
		int chromSz = kMerSize+gapSize+1;
		int coverage=14;
		int step = 0;
		String genome = 
			new String(NucleotideUtils.randomSequence(len, 0));
		int segment = (int)len/4;
		int segment2 = len/2+kMerSize;
		if (!(segment2-segment>chromSz)) {
			throw new RuntimeException(strings[45]+segment+strings[34]+segment2+strings[6]+chromSz);
		}
		
		String subChrom = genome.substring(segment, segment+chromSz);

		// The second segment is overwritten with a copy of the first one
		String subChrom2 = genome.substring(segment2, segment2+chromSz);
		genome = genome.replace(subChrom2,subChrom);

		String[] reads = SequenceAssemblyTest.sampleReads(genome, readLen, coverage, step, true);
		
		List<Record2> sequences = SequenceAssemblyTest.toSequenceList(null,reads);
		Analyzer analyzer = new Analyzer(kMerSize, sequences);
		analyzer.setWindow(kMerSize );
		SequenceAssemblyTest.printDiagnostics(analyzer.getResults(),genome,null);
		verifyEnds(genome, gapSize,analyzer.getResults());
	}
	
	private void verifyEnds(String reference, int margin, String[] reported) {
		int width = 20; // characters
		String endRef = reference.substring(margin, width);
		String altRef = reference.substring(reference.length()-margin-width,
				reference.length()-margin);
		System.out.println(strings[20] + reference + "\n" + endRef + "\n" + altRef);
		assertContained(endRef,reported);
		assertContained(altRef,reported);
	}
	
	private void assertContained(String segment, String[] results) {
		for (String result : results) {
			if (result.contains(segment) 
					|| NucleotideUtils.reverseComplement(result).contains(segment) ) {
				return;
			}
		}
		app.report(strings[3]+segment+strings[1]);
	}
	
	
	/**
	 * Construct a read set having an internal, short duplicated 
	 * segment and check that clustering reports a single consensus.
	 * 
	 */
	public void testShortRepeatResolution() 
	throws IOException,SizeException,StatusException {
		reportError(strings[35]);
		int len = 200;
		int readLen = 100;
		int kMerSize = 25;
		int gapSize = 5;
		int chromSz = kMerSize+gapSize+1;
		int coverage=14;
		int step = 0;
		String genome = 
			new String(NucleotideUtils.randomSequence(len, 0));
		int segment = (int)len/4;
		int segment2 = len/2+kMerSize;
		if (!(segment2-segment>chromSz)) {
			throw new RuntimeException(strings[45]+segment+strings[34]+segment2+strings[6]+chromSz);
		}
		
		String subChrom = genome.substring(segment, segment+chromSz);

	String subChrom2 = genome.substring(segment2, segment2+chromSz);
		genome = genome.replace(subChrom2,subChrom);

		String[] reads = SequenceAssemblyTest.sampleReads(genome, readLen, coverage, step, true);
		
		List<Record2> sequences = SequenceAssemblyTest.toSequenceList(null,reads);
		Analyzer analyzer = new Analyzer(kMerSize, sequences);
		analyzer.setWindow(kMerSize );
		
		KmerIndex3 index = analyzer.getIndex();
		try {
			Collection<SequencePair> matches = analyzer.collect(sequences, index);
			Alignment2.setStrictMode(false);
			Clusterer clusterer = new Clusterer(matches);
			clusterer.solveDefault();
			Application.printStatus(strings[44]);
			clusterer.mergeClusters();
			List<Record2> consensus = clusterer.buildResults(index.getSequences(), readLen+1);
			
			if (consensus.size()>1) app.report(strings[24]+consensus.size());
		} finally {
			Alignment2.setStrictMode(true);
			index.clear();

		}
	}
	
	/**
	 * Test gap size analysis on a sample read set.
	 * 
	 */
	public void testGapSize() 
	throws IOException,SizeException,StatusException  {
		reportError(strings[15]);
		Object fs = null;
		String dir = TestPaths.readSample();
		String subItem = strings[2];
		FastaReader reader = new FastaReader(dir,subItem);
		List<Record2> reads = reader.read();
		int kMerSize = 25;
		float threshold = 0.5f;
		int minGap = 500;
		int maxReported = 6; // maximum number of consensus reported
		System.out.println(strings[48]);
		Analyzer analyzer = new Analyzer(kMerSize, reads);
		analyzer.setMinLength(19);
		System.out.println(strings[28]);
		analyzer.setThreshold(threshold);
		System.out.println(strings[19]);
		int nSteps = analyzer.run();
		analyzer.setMaxGap(minGap);
		int nBubbles = analyzer.getReportedCount();
		List<Record2> results = analyzer.getAlignments();

		SequenceAssemblyTest.printSequenceList(analyzer.getAlignments(),null,null);
		System.out.println(strings[30]+
				nSteps+strings[43]+nBubbles);
		SizeHistogram gapHisto = new SizeHistogram(results,minGap);
		System.out.println(gapHisto.describe());
		analyzer.finish();
		if (nBubbles>maxReported) app.report(strings[8]+nBubbles+strings[9]+maxReported);
		
		int minLen = 5;
		System.out.println(strings[42]+minLen);
		Analyzer ares = new Analyzer(kMerSize, minLen,reads);
		ares.setMinLength(19);
		int aWin= (int)minGap;
		ares.setWindow(aWin);
		results = ares.getAlignments();
		nBubbles = ares.getReportedCount();

		SequenceAssemblyTest.printSequenceList(ares.getAlignments(),null,null);
		System.out.println(strings[30]+
				nBubbles+strings[51]);
		gapHisto = new SizeHistogram(results,minGap);
		System.out.println(gapHisto.describe());
		ares.finish();
		if (nBubbles>maxReported) app.report(strings[8]+nBubbles+strings[9]+maxReported);
	}
	
	protected void setUp() {
		logOncePerClass(strings[0]);
		app = (AppDriver)AppDriver.getInstance();
		
	}
	
	protected void tearDown() {
		
	}
	
	/**
	 * Test consensus generation on a small simulated read set.
	 * 
	 * @throws StatusException
	 */
	public void testBigCenterBubble() throws StatusException {
		
		reportError(strings[5]);
		float threshold = 0.5f;
		int solutionCount = 1;
		int kMerSize = 25;
		int window = 20;

		Analyzer analyzer = new Analyzer(kMerSize, window);
		String caller = strings[36];

		String[] reads = new String[] {
				strings[21],
				strings[33],
				strings[7],
				strings[17],
				strings[10],
				strings[23],
				strings[37],
				strings[16],
				strings[47],
				strings[27],
				strings[40]};
		analyzer.setReads(reads);	
		analyzer.setThreshold(threshold);
		analyzer.run();
		String[] consensus = analyzer.getResults();
		SequenceAssemblyTest.printSequenceList(analyzer.getAlignments(), caller, reads);
		SequenceAssemblyTest.checkSolutionCount(analyzer,solutionCount);
		SequenceAssemblyTest.assertSequenceEquals(caller,consensus[0],true);
		
 	}
	/**
	 * Simulate random sequence inputs of 200kb.
	 * 
	 * @throws StatusException
	 */
	public void test200kbRandomSeqs() throws StatusException {

		reportError(strings[22]);
		boolean forward = true;
		int genomeLen = 200000;
			int readLen = 100;
    final int coverage = 20;
		int kMerSize = 25;
		int minLen = 1;
		long seed = 0;
		SequenceAssemblyTest.simulateRandomRegionFull( kMerSize, coverage, genomeLen, readLen, 
				minLen, forward, minLen, seed, 72, 115066);

		int step = 2;
    SequenceAssemblyTest.simulateRandomRegionFull(kMerSize, coverage, genomeLen, readLen,
    		step, forward, minLen, seed, 822, 15171);

  }

	//////////////////////////////////////////////////////////////////////
	/////////////// Static Utilities
	private static char[] toCharsAdjusted(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}
	
	private static String xorChars(int seed, char[] chars) {
		for (int i=0; i<chars.length; i++) {
			int pad = 127;
			switch (i%7) {
			 case 0: { pad=105; } break;
			 case 1: { pad=16; } break;
			 case 2: { pad=116; } break;
			 case 3: { pad=2; } break;
			 case 4: { pad=87; } break;
			 case 5: { pad=127; } break;
			 case 6: { pad=127; } break;
			}
			chars[i]^=(seed^pad);
		}
		return new String(chars).intern();
	}
	
	// Each packed block is a series of length-prefixed chunks; the two blocks use different keys.
	private static String[] initializeHardCodedStrings() {
		String[] ends = new String[52];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0013';
		int pos = -1;
		if (packedLength == 0) return ends;
		outer:
		for (;;) {
			int key = 69;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			for (;;) {
				String altered = xorChars(key, toCharsAdjusted(chunk));
				switch (stage) {
				  case 0:
					  ends[count++] = altered;
					  if ((pos += chunkLength) < packedLength) {
						  chunkLength = packed.charAt(pos);
						  break;
					  }
					  return ends;
				  default:
					  ends[count++] = altered;
					  if ((pos += chunkLength) < packedLength) {
						  chunkLength = packed.charAt(pos);
						  continue outer;
					  }
					  packed = "";
					  packedLength = "".length();
					  chunkLength = '\u000f';
					  pos = -1;
					  break;
				}
				key = 110;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
}
