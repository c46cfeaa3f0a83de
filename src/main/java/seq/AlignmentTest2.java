/*
 * Checks a sequence aligner against random and fixed nucleotide sequences: clipped ends, overhang
 * limits, strand orientation, candidate filtering, region alignment and gap justification. Each
 * test builds a new aligner through createAligner, changes its thresholds or match parameters,
 * aligns, and then passes the result to app.report or to a JUnit assert. Shared helpers hold the
 * repeated setup and checks. Message text and several fixed sequences come from STRINGS, which the
 * static initializer fills through prepareChars and decode before any test runs.
 */
package seq;

import java.util.Arrays;
import java.util.Random;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.WindowUtils;

public class AlignmentTest2 extends BaseTestCase
{
	/**
	 * Every check reports through this driver; it is set in setUp, so it can only be used once
	 * setUp has run.
	 */
	private AppDriver app;

	// Encoded message table, decoded once when the class loads
	private static final String[] STRINGS;

	/**
	 * Reads data as a run of chunks, each preceded by a character that gives its length, and
	 * decodes each chunk into the next free table slot. Chunks read while stage is -1 use key 10.
	 * When the first source runs out, the default branch switches to a second source with its own
	 * starting length, and the loop goes on with stage 0 and key 105 until that source ends and
	 * break outer leaves both loops.
	 */
	static
	{
		String[] table = new String[72];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk; each later length is read from data itself.
		char chunkLength = '\u02f0';
		int offset = -1;
		if (dataLength > 0) outer:
		while (true)
		{
			int key = 10;
			// offset starts at -1, so this step lands on 0 on the first pass; on later passes it
			// steps past the length character.
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true)
			{
				// Each pass decodes with the key for its stage; prepareChars changes only chunks
				// of one character.
				String decoded = decode(key, prepareChars(chunk));
				switch (stage)
				{
					case 0:
						table[count++] = decoded;
						// Adding the chunk length puts offset on the next length character; while
						// that is inside data it becomes the new length, and the inner loop reads
						// another chunk with key 105.
						if ((offset += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(offset);
							break;
						}
						break outer;
					default:
						table[count++] = decoded;
						// Same advance as stage 0, but continue outer restarts with key 10, so
						// every chunk of the first source uses that key.
						if ((offset += chunkLength) < dataLength)
						{
							chunkLength = data.charAt(offset);
							continue outer;
						}
						// First source is used up: switch to the second one, reset the starting
						// length and set offset back to -1 so the shared offset++ below lands on
						// its first character.
						data = "";
						dataLength = "".length();
						chunkLength = '\u0016';
						offset = -1;
						break;
				}
				// Every chunk of the second source is decoded with key 105 at stage 0.
				key = 105;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		STRINGS = table;
	}
	
	@Override
	protected void setUp()
	{
		// setUp runs before every test method, so the message is logged once per class rather than
		// once per test.
		logOncePerClass(STRINGS[39]);
		
		// Fetched again before every test; every report call below goes through this instance.
		app = (AppDriver) AppDriver.getInstance();
	}
	
	/**
	 * Covers unaligned ends that require chewing when clipping.
	 */
	public void testUnalignedEndsRequiringChewInClipping()
	{
		reportError(STRINGS[11]);

		// Each location set clusters its mutations near the start, near the end, or at both ends,
		// and must still give 96 matches out of 100 at identity 0.97 and clip 0.95.
		final int referenceLen = 100, expMatches = 96;
		final float identity = 0.97f, clipPortion = 0.95f;
		// Seed 0 keeps the reference the same on every run, so the expected counts stay fixed.
		final byte[] reference = NucleotideUtils.randomSequence(referenceLen, 0);
		
		final int[] locations1 = {0, 1, 2, 8, 50};
		final int[] locations2 = {0, 1, 3, 8, 50};
		final int[] locations3 = {50, 91, 96, 98, 99};
		final int[] locations4 = {0, 1, 8, 91, 98, 99};

		assertMutatedAlignment(reference, locations1, identity, expMatches, clipPortion);
		assertMutatedAlignment(reference, locations2, identity, expMatches, clipPortion);
		assertMutatedAlignment(reference, locations3, identity, expMatches, clipPortion);
		assertMutatedAlignment(reference, locations4, identity, expMatches, clipPortion);
	}

	private void assertMutatedAlignment(final byte[] reference,
		final int[] locations, final float identity, final int expMatches,
		final float clipPortion)
	{
		// A new Random(1) in each call gives every location set the same series of variant draws,
		// whatever earlier calls did.
		final Random random1 = new Random(1);
		// The query is a copy, so mutating it leaves the reference unchanged for the four calls
		// that share it.
		final byte[] query = Arrays.copyOf(reference, reference.length);

		for (final int location : locations)
			query[location] = NucleotideUtils.randomVariant(query[location], random1);

		final SequenceAligner aligner = createAligner(reference);
		aligner.setScoreThreshold(identity);
		aligner.scoreSettings.setThreshold(clipPortion);
		// The expectation is built from the same identity and clip values the aligner was just
		// given, plus the match count the caller expects.
		final ScoreSettings expScoreSettings = new ScoreSettings(identity, expMatches, clipPortion);
		// The third argument only labels the report messages.
		assertAlignmentMatches(aligner.align(query), expScoreSettings, STRINGS[58]);
	}
	
	/**
	 * Verifies that aligning only the start region can align properly
	 */
	public void testUnalignedStartOnly()
	{
		reportError(STRINGS[70]);

		// Expects 90 matches with clip 0.90; four of the five mutations fall in the first nine
		// bases.
		final int referenceLen = 100, expMatches = 90;
		final float identity = 0.97f, clipPortion = 0.90f;
		final int[] locations = {0, 1, 2, 8, 50};
		final Random random = new Random(1);
		final byte[] reference = NucleotideUtils.randomSequence(referenceLen, 0);
		final byte[] query = Arrays.copyOf(reference, referenceLen);

		for (final int location : locations)
			query[location] = NucleotideUtils.randomVariant(query[location], random);

		final SequenceAligner aligner = createAligner(reference);
		aligner.setScoreThreshold(identity);
		aligner.scoreSettings.setThreshold(clipPortion);
		final ScoreSettings expScoreSettings = new ScoreSettings(identity, expMatches, clipPortion);
		assertAlignmentMatches(aligner.align(query), expScoreSettings, STRINGS[58]);
	}
	
	/**
	 * Verifies that a small number of unaligned ends
	 * on the start and end can be tolerated.
	 */
	public void testUnalignedEnds()
	{
		reportError(STRINGS[2]);

		final int referenceLen = 100;
		final float identity = 0.98f, clipPortion = 0.95f;
		// 100 * 0.95f rounds to 95.0 in float arithmetic, so the cast gives 95; in the same way
		// 100 * 0.98f gives 98 below.
		final int expMatches = (int) (referenceLen * clipPortion);
		final int[] locations = {0, 1, 50, 98, 99};
		final Random random = new Random(1);
		final byte[] reference = NucleotideUtils.randomSequence(referenceLen, 0);
		final byte[] query = Arrays.copyOf(reference, referenceLen);

		for (final int location : locations)
			query[location] = NucleotideUtils.randomVariant(query[location], random);

		final SequenceAligner aligner = createAligner(reference);
		aligner.setScoreThreshold(identity);
		aligner.scoreSettings.setThreshold(clipPortion);
		final ScoreSettings expScoreSettings = new ScoreSettings(identity, expMatches, clipPortion);
		// The same aligner and query are aligned twice, once under each set of thresholds.
		final Alignment4 alignment = aligner.align(query);
		assertAlignmentMatches(alignment, expScoreSettings, STRINGS[23]);
		
		final float identity2 = 0.96f, clipPortion2 = 0.98f;
		final int expMatches2 = (int) (referenceLen * clipPortion2);		
		aligner.setScoreThreshold(identity2);
		aligner.scoreSettings.setThreshold(clipPortion2);
		final ScoreSettings expScoreSettings2 = new ScoreSettings(identity2, expMatches2, clipPortion2);
		
		// Replaces the settings object itself, so for the second run the aligner and the
		// expectation share one ScoreSettings.
		aligner.scoreSettings = expScoreSettings2;
		final Alignment4 alignment2 = aligner.align(query);
		assertAlignmentMatches(alignment2, expScoreSettings2, STRINGS[48]);
		
		// With mutations at 98 and 99, an end below 98 (100 - 2) is reported.
		if (alignment2.getEnd() < (referenceLen - 2))
			app.report(STRINGS[28] + alignment2.getEnd());
	}
	
	private void assertAlignmentMatches(Alignment4 alignment,
		ScoreSettings expScoreSettings, String query)
	{
		// A null alignment and a mismatch are reported separately; the mismatch message includes
		// the alignment summary and the formatted expectation.
		if (alignment == null)
			app.report(STRINGS[36] + query);
		else if (!alignment.matches(expScoreSettings))
			app.report(STRINGS[9] + query + "" +
				alignment.summary() + STRINGS[33] +
				expScoreSettings.format());
	}
	
	public void testOverhangs()
	{
		reportError(STRINGS[17]);
		
		// Both sequences are raw bytes from the string table; only a null alignment counts as a
		// failure here.
		final byte[] shorter = STRINGS[16].getBytes();
		final byte[] longer = STRINGS[56].getBytes();
		final SequenceAligner aligner = createAligner(shorter);
		final Alignment4 alignment = aligner.align(longer);

		if (alignment == null)
			app.report(STRINGS[44]);
	}

	public void testLongOverhang()
	{
		reportError(STRINGS[63]);
		
		final byte[] shorter = STRINGS[13].getBytes();
		final byte[] longer = STRINGS[21].getBytes();
		// The first pair allows a left overhang of at most 10; the second pair allows 12 at each
		// end.
		final int maxOverhang = 10;
		final SequenceAligner aligner = createAligner(shorter);
		// Threshold 0.90 and value 0.80 replace the values from createAligner's
		// ScoreSettings(0.95f, 0, 0).
		aligner.scoreSettings.setThreshold(0.90f);
		aligner.scoreSettings.setValue(0.80f);
		final Alignment4 alignment = aligner.align(longer);

		if (alignment == null)
			app.report(STRINGS[44]);
		
		// Identity is compared against 95 and printed with one decimal place in the message.
		if (alignment.getIdentity() < 95)
			app.report(STRINGS[65] + WindowUtils.formatFloat(alignment.getIdentity(), 1, true) + "");

		if (alignment.getLeftOverhang() > maxOverhang)
			app.report(STRINGS[8] + alignment.getLeftOverhang());
		
		final byte[] shorter2 = STRINGS[19].getBytes();
		final byte[] longer2 = STRINGS[46].getBytes();
		final SequenceAligner aligner2 = createAligner(shorter2);
		// For this pair only, the match parameters (1, -2, -4, 0) set by createAligner are
		// replaced with (1, -3, -3, 0).
		aligner2.matchParams = new MatchParams(1, -3, -3, 0);
		aligner2.scoreSettings.setThreshold(0.90f);
		aligner2.scoreSettings.setValue(0.80f);
		final Alignment4 alignment2 = aligner2.align(longer2);
		
		if (alignment2 == null)
			app.report(STRINGS[44]);
		
		if (alignment2.getIdentity() < 95)
			app.report(STRINGS[65] + WindowUtils.formatFloat(alignment2.getIdentity(), 1, true) + "");
		
		// Both ends are checked here, each with a tolerance of 10 + 2 = 12.
		if (alignment2.getLeftOverhang() > maxOverhang+2 ||
			alignment2.getRightOverhang() > maxOverhang+2)
			app.report(STRINGS[8] +
				alignment2.getLeftOverhang() + STRINGS[43] +
				alignment2.getRightOverhang());
	}

	public void testForwardReverse()
	{
		reportError(STRINGS[20]);

		// The 200-base reference comes from seed 0; shuffleSequence derives the shorter query from
		// it with Random(0) and the arguments 5, 2 and 2.
		final byte[] longer = NucleotideUtils.randomSequence(200, 0);
		final int score = 5, maxLeft = 2, maxRight = 2;
		final byte[] shorter = NucleotideUtils.shuffleSequence(
			longer, new Random(0), score, maxLeft, maxRight);
		final byte[] shorterRev = NucleotideUtils.reverseComplement(shorter);
		final SequenceAligner aligner = createAligner(longer);
		final boolean reverse = true;
		// With the flag set to true, the forward query must align and its reverse complement must
		// not; align at 265 must still find an alignment for the reverse complement.
		final Alignment4 alignment = aligner.alignInternal(shorter, reverse);
		
		if (alignment == null)
			app.report(STRINGS[45]);
		
		final Alignment4 alignmentRev = aligner.alignInternal(shorterRev, reverse);
		
		if (alignmentRev != null)
			app.report(STRINGS[34] + alignmentRev.summary());
		
		final Alignment4 alignmentAny = aligner.align(shorterRev);
			
		if (alignmentAny == null)
			app.report(STRINGS[14]);
	}

	/**
	 * Tests that only a single alignment block is retained.
	 */
	public void testRemoveSecondaryPath()
	{
		reportError(STRINGS[66]);

		final byte[] reference = STRINGS[40].getBytes();
		final SequenceAligner aligner = createAligner(reference);
                // The reference is aligned against itself with the flag false, and exactly one
                // candidate must remain.
                final AlignmentSet alignmentSet = aligner.collectCandidates(reference, false);

		if (alignmentSet.size() != 1)
			app.report(STRINGS[49] + alignmentSet.size());
        }
        
        public void testMiddleRegionAlignment()
	{
		reportError(STRINGS[51]);
		
		final byte[] reference = STRINGS[1].getBytes();
		final byte[] query = STRINGS[12].getBytes();
		final SequenceAligner aligner = createAligner(reference);
		// The plan goes into an AlignmentSet with 8, and the first track must hold at least two
		// regions because get(1) is taken. The stretch between them is aligned with alignWith and
		// then alignFullGlobal between the two region positions; only the result's second sequence
		// is compared.
		final Alignment plan = aligner.buildPlan(query);
		final TrackList trackSequence = new AlignmentSet(plan, 8).get(0);
		final AlignedRegion region1 = trackSequence.get(0), region2 = trackSequence.get(1);
		final Alignment model = region1.alignWith(region2, reference, query);
		final Fragment result = aligner.alignFullGlobal(model, region1.getPosition(), region2.getPosition());
		assertEquals(STRINGS[4], STRINGS[3], new String(result.getSecond()));
	}
        
	/**
	 * Prints the alignment of two fully overlapping sequences.
	 */
	public void test100PctOverlap()
	{
		reportError(STRINGS[32]);
		
		// This aligner is built and thrown away; aligner2 does the work.
		new SequenceAligner();
		final byte[] shorter = STRINGS[41].getBytes();
		final byte[] longer = STRINGS[0].getBytes();
		final SequenceAligner aligner2 = createAligner(shorter);
		// Expects 530 matches at identity 0.97 and clip 0.99, but the test only prints the summary
		// and lengths and asserts nothing.
		aligner2.scoreSettings = new ScoreSettings(0.97f, 530, 0.99f);
		final Alignment4 alignment = aligner2.alignInternal(longer, false);
		System.out.println(alignment.summary());
		System.out.println(STRINGS[47] + shorter.length + STRINGS[27] + longer.length + STRINGS[59] + alignment.getEnd() + STRINGS[52] + alignment.getLength());
	}    

	public void testAddGapsToMatchLength()
	{
		reportError(STRINGS[6]);

		// A default-built aligner is used because padding and justification here take no
		// reference.
		final SequenceAligner aligner = new SequenceAligner();
		final byte[] fwAligned = STRINGS[55].getBytes();
		final byte[] revAligned = STRINGS[31].getBytes();
		final byte[] empty = "".getBytes();
		// The empty side must be padded to fwAligned's length and must match revAligned; the
		// second call swaps the sides to check both directions.
		final Fragment result = aligner.padToEqualLength(new Fragment(fwAligned, empty));
		assertEquals(STRINGS[25], result.getFirstLength(), fwAligned.length);
		app.reportBytes(STRINGS[54], result.getSecond(), revAligned);
		final Fragment result2 = aligner.padToEqualLength(new Fragment(empty, fwAligned));
		assertEquals(STRINGS[25], result2.getSecondLength(), fwAligned.length);
		app.reportBytes(STRINGS[54], result2.getFirst(), revAligned);
	}

	public void testAlignRegions()
	{
		reportError(STRINGS[64]);
		
		final SequenceAligner aligner = new SequenceAligner();
		
		final byte[] fwUnaligned = STRINGS[55].getBytes();
		final byte[] revUnaligned = STRINGS[50].getBytes();
		// For this pair, both FULL_GLOBAL and NOT_JUSTIFIED must give back the inputs unchanged on
		// each side.
		final Fragment result = aligner.justifyAlign(new Fragment(fwUnaligned, revUnaligned), Justify.FULL_GLOBAL);
		app.reportBytes(STRINGS[54], fwUnaligned, result.getFirst());
		app.reportBytes(STRINGS[54], revUnaligned, result.getSecond());
		
		final Fragment result2 = aligner.justifyAlign(new Fragment(fwUnaligned, revUnaligned), Justify.NOT_JUSTIFIED);
		app.reportBytes(STRINGS[54], fwUnaligned, result2.getFirst());
		app.reportBytes(STRINGS[54], revUnaligned, result2.getSecond());
		
		final byte[] top = STRINGS[61].getBytes();
		final byte[] bottom = STRINGS[62].getBytes();
		final Fragment result3 = aligner.justifyAlign(new Fragment(top, bottom), Justify.FULL_GLOBAL);
		app.reportBytes(STRINGS[54], top, result3.getFirst());
		app.reportBytes(STRINGS[54], bottom, result3.getSecond());
		
		// For top2 and bottom2, the top must become expTop2 and the bottom must stay unchanged
		// under FULL_GLOBAL, RIGHT_JUSTIFIED and LEFT_JUSTIFIED alike.
		final byte[] top2 = STRINGS[18].getBytes();
		final byte[] expTop2 = STRINGS[5].getBytes();
		final byte[] bottom2 = STRINGS[15].getBytes();
		final Fragment result4 = aligner.justifyAlign(new Fragment(top2, bottom2), Justify.FULL_GLOBAL);
		app.reportBytes(STRINGS[54], expTop2, result4.getFirst());
		app.reportBytes(STRINGS[54], bottom2, result4.getSecond());
		
		final Fragment result5 = aligner.justifyAlign(new Fragment(top2, bottom2), Justify.RIGHT_JUSTIFIED);
		app.reportBytes(STRINGS[54], expTop2, result5.getFirst());
		app.reportBytes(STRINGS[54], bottom2, result5.getSecond());
		
		final Fragment result6 = aligner.justifyAlign(new Fragment(top2, bottom2), Justify.LEFT_JUSTIFIED);
		app.reportBytes(STRINGS[54], expTop2, result6.getFirst());
		app.reportBytes(STRINGS[54], bottom2, result6.getSecond());
	}	
        
	public void testStartRegionAlignment()
	{
		reportError(STRINGS[22]);
		
		// Both cases use the same query with a different subject.
		assertStartAlignment(STRINGS[1].getBytes(), STRINGS[37].getBytes(),
			STRINGS[24], STRINGS[71], "", "");
		
		assertStartAlignment(STRINGS[1].getBytes(), STRINGS[60].getBytes(),
			STRINGS[68], STRINGS[67], "", "");
	}
            
	public void testEndRegionAlignment()
	{
		reportError(STRINGS[35]);
		
		assertEndAlignment(STRINGS[1].getBytes(), STRINGS[7].getBytes(),
			STRINGS[69], STRINGS[38],  "",  "");
		
		assertEndAlignment(STRINGS[30].getBytes(), STRINGS[53].getBytes(),
			 "", "",  STRINGS[26],  "");
	}
        
        private void assertStartAlignment(byte[] query, byte[] subject,
            String expQuery, String expSubject, String expQueryAligned,
            String expSubjectAligned)
        {
		// The query serves as the aligner's reference, and the subject is planned against it. The
		// first region of the first track is aligned and right-justified, and the asserts check
		// both sides and both aligned forms.
		final SequenceAligner aligner = createAligner(query);
		final Alignment plan = aligner.buildPlan(subject);
		final TrackList trackSequence = new AlignmentSet(plan, 8).get(0);
		final AlignedRegion region1 = trackSequence.get(0);
		final Alignment model = region1.align(query, subject);
		final Fragment startResult = aligner.alignRightJustified(model);
		assertEquals(STRINGS[42], expQuery, NucleotideUtils.bytesToString(startResult.getFirst()));
		assertEquals(STRINGS[57], expSubject, NucleotideUtils.bytesToString(startResult.getSecond()));
		assertEquals(STRINGS[10], expQueryAligned, NucleotideUtils.bytesToString(startResult.getFirstAligned()));
		assertEquals(STRINGS[29], expSubjectAligned, NucleotideUtils.bytesToString(startResult.getSecondAligned()));
        }
   
        private void assertEndAlignment(byte[] query, byte[] subject,
            String expQuery, String expSubject, String expQueryAligned,
            String expSubjectAligned)
        {
		final SequenceAligner aligner = createAligner(query);
		final Alignment plan = aligner.buildPlan(subject);
		final TrackList trackSequence = new AlignmentSet(plan, 8).get(0);
		// Unlike the start helper, this one takes the track's last region, aligns with alignEnd,
		// justifies to the left, and checks the justified forms rather than the aligned ones.
		final AlignedRegion region1 = trackSequence.last();
		final Alignment model = region1.alignEnd(query, subject);
		final Fragment endResult = aligner.justifyAlign(model, Justify.LEFT_JUSTIFIED);
		assertEquals(STRINGS[42], expQuery, NucleotideUtils.bytesToString(endResult.getFirst()));
		assertEquals(STRINGS[57], expSubject, NucleotideUtils.bytesToString(endResult.getSecond()));
		assertEquals(STRINGS[10], expQueryAligned, NucleotideUtils.bytesToString(endResult.getFirstJustified()));
		assertEquals(STRINGS[29], expSubjectAligned, NucleotideUtils.bytesToString(endResult.getSecondJustified()));
        }    
                
        /**
         * Shared factory with cutoff 7, match parameters (1, -2, -4, 0) and ScoreSettings(0.95f,
         * 0, 0). Each call builds new settings objects, so a test that changes them does not
         * affect other tests.
         */
        private SequenceAligner createAligner(final byte[] reference)
        {
            final int cutoff = 7;
            final MatchParams settings = new MatchParams(1, -2, -4, 0);
            final ScoreSettings identity = new ScoreSettings(0.95f, 0, 0);
            return new SequenceAligner(cutoff, reference, settings, identity);
        }

	private static char[] prepareChars(String text)
	{
		// Only chunks shorter than two characters have their first character XORed with 0x45;
		// longer chunks pass through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x45;
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		// Each character is XORed in place with key ^ mask, where the mask repeats every 7
		// positions; for example, index 8 uses the same mask as index 1.
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 69;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		// Interned, so equal table entries share one instance.
		return new String(chars).intern();
	}
}
