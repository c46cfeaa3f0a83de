/*
 * Tests a sequence index built by RecordMerger. Each test loads or generates sequences, builds the
 * index from them, queries it through a SeedFinder and passes any mismatch to app.report. The
 * labels and file names the tests use come from a string table that the static initializer decodes
 * once with toCharKey and decrypt. setUp fetches the shared AppDriver before each test, and every
 * test reads app when it reports.
 */
package seq;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

public class SequenceIndexTest extends BaseTestCase {
	
	@SuppressWarnings("unused")
	private AppDriver app;

	/**
	 * Has 19 slots that the static initializer fills in decode order. Tests read it at fixed
	 * positions, so the chunk order decides which text each index holds.
	 */
	private static final String[] decodedStrings5;

	// Decodes the string table from two encoded segments, each a run of length-prefixed chunks.
	static {
		String[] strings = new String[19];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u2cc8';
		int pos = -1;
		// Each pass reads one length-prefixed chunk. After a chunk, pos lands on the char that
		// gives the next chunk's length, and the pos++ at the top of the loop steps past that
		// char.
		if (length > 0) outer: while (true) {
			// Salt for the first segment. The second segment uses 118, which is set further down.
			int key = 9;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int segment = -1;
			while (true) {
				int previousSegment = segment;
				String decoded = decrypt(key, toCharKey(chunk));
				// segment starts at -1, so first-segment chunks take the default branch. When that
				// segment runs out, the second segment and its first chunk length are loaded and
				// segment becomes 0. Case 0 ends all decoding once the second segment runs out.
				switch (segment) {
					case 0:
						strings[count++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						strings[count++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = ""
								.length();
						chunkLength = '\u0013';
						pos = -1;
						break;
				}
				key = 118;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				segment = 0;
			}
		}
		decodedStrings5 = strings;
	}

    @Override
    protected void setUp() {
        logOncePerClass(decodedStrings5[2]);
        // The cast assumes getInstance returns an AppDriver. Any other type throws
        // ClassCastException before any test runs.
        app = (AppDriver) AppDriver.getInstance();
    }

    /** Index repetitive sequences and look up a second set of sequences against them. */
    public void testSimpleRepeats()
        throws StatusException, SizeException, IOException, ClassNotFoundException {
        String[] decodedStrings = decodedStrings5;
        reportError(decodedStrings[12]);
        String stringProperty = ScoreSettings.getLabel();
        String dbFName = decodedStrings[0];
        List<Record2> records = new TextRecordLoader(decodedStrings[5], dbFName).getEntries();
        // Sets index capacity at 700 per database record. For example, 50 records give 35000.
        long maxSize = records.size() * 700;
        RecordMerger idx = new RecordMerger(maxSize, new ScoreSettings(0.95f, 0, 0.0f));

        // The index must be built before the SeedFinder below queries it.
        idx.buildIndex(records, null);
        String seqDbFName = decodedStrings[7];
        List<Record2> testSeqs = new TextRecordLoader(decodedStrings[5], seqDbFName).getEntries();
        int scanned = 0;
        int maxTested = testSeqs.size();
        // Because maxTested equals the list size, the division is 0 for a non-empty list. Math.max
        // then makes the stride 1, so sequences are visited in order.
        int skipCt = Math.max(1, testSeqs.size() / (2 * maxTested));
        int nHitSeqs = 0;
        int nHits = 0;
        int nSeqsHit = 0;
        SeedFinder finder = new SeedFinder(idx);
        for (int i = 0; scanned < maxTested; i += skipCt) {
            Record2 seqRecord = testSeqs.get(i);
            // sequences shorter than the index depth are skipped
            if (seqRecord.getLength() < idx.getDepth()) {
                continue;
            }
            // Only sequences at least as long as the index depth count toward maxTested.
            ++scanned;

            // Collect the set of 1st-best near-matches; then apply
            // a more sensitive alignment.  Collect our own best-hit
            // list.
            CompactingMap hits = finder.scoreCandidates(seqRecord.getValue());
            int nh = hits.size();
            if (nh > 0) {
                SeqAligner aligner = new SeqAligner(seqRecord.getValue());
                aligner.setThreshold(10);
                ++nSeqsHit;
                nHits += nh;
                if (nh > 1) {
                    ++nHitSeqs;
                }
                // The map is frozen before its entries are read by position below.
                hits.freeze();
                // Walks down from the last entry and visits at most four, because of hi > nh - 5.
                // For example, nh = 7 visits 6, 5, 4 and 3.
                for (int hi = nh - 1; hi >= 0 && hi > nh - 5; -- hi) {
                    // secondAt gives a position in records, which is used to fetch the candidate
                    // sequence for alignment.
                    int hitIndex = hits.secondAt(hi);
                    hits.firstAt(hi);
                    Record2 bestHit = records.get(hitIndex);
                    byte[] bestBytes = bestHit.getValue();
                    aligner.align(bestBytes);
                }
            }
        }
        // Exactly one hit is expected across all scanned queries. Any other total is reported with
        // both counts.
        int expectedHits = 1;
        if (nHits != expectedHits) {
            app.report(decodedStrings[3] + expectedHits + decodedStrings[13] + nHits);
        }
    }

    /** Do a database-into-itself scan. */
    public void testSimpleLookup()
        throws StatusException, SizeException, IOException {
        String stringProperty = ScoreSettings.getLabel();
        String[] decodedStrings = decodedStrings5;
        reportError(decodedStrings[11]);
        String seqDbFName = decodedStrings[8];
        List<Record2> testSeqs = new TextRecordLoader(decodedStrings[5], seqDbFName).getEntries();
        long maxSize = seqDbFName.length();
        RecordMerger idx = new RecordMerger(maxSize, new ScoreSettings(0.95f, 0, 0.0f));

        // The index is built from the same sequences it is queried with, so an empty candidate map
        // is reported with the query's position i.
        idx.buildIndex(testSeqs, null);
        SeedFinder finder = new SeedFinder(idx);
        for (int i = 0; i < testSeqs.size(); i ++) {
            byte[] test = testSeqs.get(i).getValue();
            CompactingMap hits = finder.scoreCandidates(test);
            if (hits.size() < 1) {
                app.report(decodedStrings[18] + i);
            }
        }
    }

    /** Scan the index with the full-length sequences it was built from. */
    public void testRandomSeqLookup() {
        String deLabel = ScoreSettings.getLabel();
        String[] decodedStrings = decodedStrings5;
        reportError(decodedStrings[1]);
        int testSeqs = 10000;
        int seqLength = 1000;
        // Capacity covers every generated base: 10000 × 1000 = 10,000,000.
        RecordMerger idx = new RecordMerger(testSeqs * seqLength, new ScoreSettings(0.95f, 0, 0.0f));
        idx.setDepth(seqLength);

        List<byte[]> dbSeqList = NucleotideUtils.randomSequences(testSeqs, seqLength, 0L);
        Stopwatch watch = new Stopwatch();
        idx.populate(dbSeqList);
        // test of the indexed-query method.
        watch.reset();

        // Gives 10000, so every generated sequence is queried once.
        int nTests = Math.min(testSeqs, 100000);
        int nHitSeqs = 0;
        int nHits = 0;
        Vector<String> hits = new Vector<String>();
        SeedFinder finder = new SeedFinder(idx);
        for (int i = 0; i < nTests; i ++) {
            byte[] test = dbSeqList.get(i);
            // Every tenth query (i = 0, 10, 20…) is reverse-complemented. Its top candidate must
            // still be i, so lookups have to match the opposite strand as well.
            if (i % 10 == 0) {
                // ensure that a few queries harness reverse-complemented sequences.
                test = NucleotideUtils.reverseComplement(test);
            }
            CompactingMap list;
            list = finder.scoreCandidates(test);
            int nh = list.size();
            nHits += nh;
            if (nh > 1) {
                ++nHitSeqs;
            }
            // The entry at position 0 is compared with i, the query's own position in dbSeqList. A
            // differing value is kept as a message.
            int topList = list.secondAt(0);
            if (topList != i) {
                hits.add(decodedStrings[17]
                             + i + decodedStrings[16]
                             + topList);
            }
        }
        // One hit per query is expected, so the total must equal nTests.
        if (nHits != nTests) {
            app.report(decodedStrings[14]
                           + nHits + decodedStrings[4]
                           + nTests + decodedStrings[9]);
        }
        // The summary reports how many queries missed their own sequence, along with nTests and
        // testSeqs.
        if (hits.size() > 0) {
            app.report(decodedStrings[15] + hits.size()
                           + decodedStrings[10] +
                           nTests
                           + decodedStrings[6] +
                           testSeqs + ")");
        }
    }

    private static AbortException rethrow(AbortException e) {
        // Returns its argument unchanged.
        return e;
    }

    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk has that char XOR-ed with 0x27 before decrypting. Longer chunks pass
        // through unchanged. An empty string would throw at chars[0].
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    /** Decodes an encoded literal by XOR-ing each char with the salt and a position-dependent key. */
    private static String decrypt(int salt, char[] chars) {
        // XORs each char with salt ^ key, where key cycles through seven values by i % 7. For
        // example, salt 9 at i = 0 gives 9 ^ 66 = 75. The array is changed in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 28;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ key));
        }
        // intern makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
