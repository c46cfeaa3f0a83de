/*
 * Runs JUnit checks on a nucleotide matcher and an alignment gap counter. testBasesMatch checks
 * AmbiguityMatcher.isCompatible on pairs of IUPAC ambiguity letters. testGapPositions checks the
 * run of successive gaps that Alignment5 reports at chosen positions. testFindCutSites puts twenty
 * cut-site spans in the shared sites list, runs findMatches over several sequences, and passes
 * each result with a hand-built expected map to the AppDriver for comparison. Every message,
 * sequence and site text comes from the static strings table, which the static initializer fills
 * when the class loads, before any constructor reads it.
 */
package seq;

import junit.framework.Assert;
import seq.app.AppDriver;

@SuppressWarnings("nls")
public class IupacSiteTest extends BaseTestCase
{
	/**
	 * Sequence texts are taken from the string table by fixed index in the constructor and never
	 * change afterwards; each test converts them to bytes as needed.
	 */
	private final String					sequenceC;
	private final String					sequenceD;
	private final String					sequenceE;
	private final String					sequenceF;
	private final String					sequenceG;
	private final String					sequenceH;
	private final String					sequenceI;
	private final String					sequenceJ;
	private final String					sequenceK;
	private final String					sequenceL;
	
	/**
	 * Obtained in setUp from the static AppDriver.getDriver() and cast, so the driver returned
	 * there must be an AppDriver or setUp fails with a ClassCastException.
	 */
	private AppDriver						finder;
	/**
	 * Recreated in setUp, so each test method starts with its own matcher.
	 */
	private AmbiguityMatcher				matcher;
	/**
	 * Created empty in the constructor and filled only by addSites, which testFindCutSites calls
	 * before its first findMatches.
	 */
	private NamedItemList					sites;		    	    
	    
	public IupacSiteTest( ) 
	{
		sequenceC = strings[41];
		sequenceD = strings[46];
		sequenceE = strings[23];
		sequenceF = strings[24];
		sequenceG = strings[16];
		sequenceH = strings[15];
		sequenceI = strings[11];
		sequenceJ = strings[26];
		sequenceK = strings[21];
		sequenceL = strings[1];
		
		sites = new NamedItemList();
	}

	@Override
	protected void setUp()
	{
		logOncePerClass(strings[6]);

		matcher = new AmbiguityMatcher();
		finder  = (AppDriver) AppDriver.getDriver();
	}

	public void testGapPositions( )
	{
		reportError(strings[50]);

		Alignment5	gappy    = new Alignment5(sequenceL.getBytes(), '-');
		String		message  = strings[31];
		
		// The gappy alignment is built from sequenceL with '-' as the gap character, and its
		// reported length must be 10.
		Assert.assertEquals(message, 10, gappy.getLength());
		
		// Expected counts never fall as the position grows, from 1 at position 0 up to 9 at 119,
		// so any change to how numSuccessiveGapsAt counts runs shows up here.
		checkGapCount(1,   0, gappy);
		checkGapCount(1,   1, gappy);
		checkGapCount(1,   2, gappy);
		checkGapCount(2,   3, gappy);
		checkGapCount(2,  11, gappy);
		checkGapCount(3,  12, gappy);
		checkGapCount(3,  61, gappy);
		checkGapCount(5,  62, gappy);
		checkGapCount(5,  82, gappy);
		checkGapCount(7,  89, gappy);
		checkGapCount(8,  90, gappy);
		checkGapCount(8, 100, gappy);
		checkGapCount(9, 101, gappy);
		checkGapCount(9, 119, gappy);
	}

	private void checkGapCount(int expected, int position, Alignment5 gappy)
	{
		// The message joins two table strings around the position, so a failure reports the
		// position that was checked.
		int		count = gappy.numSuccessiveGapsAt(position);
		
		Assert.assertEquals(new StringBuilder()
				.append(strings[0])
				.append(position)
				.append(strings[34])
				.toString(), expected, count);
	}

	public void testFindCutSites( )
	{
		// The site list is added once, and the same spans are then reused for every sequence. Each
		// findMatches result is compared with a map that lists every site, with empty sets for
		// sites that are not expected to match.
		reportError(strings[8]);

		TextSpan  en1 = createSite(strings[2],  strings[42],   1);
		TextSpan  en2 = createSite(strings[47], strings[56], 1);
		TextSpan  en3 = createSite(strings[57], strings[51], 1);
		TextSpan  en4 = createSite(strings[20],  strings[59],   5);
		TextSpan  en5 = createSite(strings[45],   strings[39],	3);
		TextSpan  en6 = createSite(strings[54],	 strings[30], 8);
		TextSpan  en7 = createSite(strings[35],   strings[3],	2);
		TextSpan  en8 = createSite(strings[28],	 strings[22],   5);
		TextSpan  en9 = createSite(strings[44],   strings[49],   1);
		
		// Captured here and read only at the end of the test, after all comparisons.
		boolean   flipOnError = isNotInteractive();

		TextSpan en10 = createSite(strings[60],  strings[53], 5);

		TextSpan en11 = createSite(strings[13], strings[32], 3);

		TextSpan en12 = createSite(strings[12],   strings[48], 2);
		TextSpan en13 = createSite(strings[29], strings[38], 1);
		
		TextSpan en14 = createSite(strings[40], strings[27], 1);
		
		TextSpan en15 = createSite(strings[43],  strings[55],   1);

		TextSpan en16 = createSite(strings[14],		strings[19], 2);
		TextSpan en17 = createSite(strings[25],   strings[18],			5);

		// Last site has a second cut with a negative cut length
		TextSpan en18 = createSite(strings[58],	 strings[10],			4);
		TextSpan en19 = createSite(strings[36], strings[9],				1);
		// The only site with two cut ends: the five-prime end cuts at 11 and the three-prime end
		// at -8, built through the five-argument createSite.
		TextSpan en20 = createSite(strings[33], strings[37], 11, strings[4], -8);
		
		TextSpan[] sites = { en1,  en2,  en3,  en4,  en5,  en6,  en7,
				   			 en8,  en9, en10, en11, en12, en13, en14,
				   			 en15, en16, en17, en18, en19, en20 };
		
		// Must run before findMatches, which reads this.sites, not the local array of the same
		// name.
		addSites(sites);
		
		StringKeyMap  actual;
		StringKeyMap  expected;

		// analyzeEnds stays false until the final comparison. matchCase is true for the main runs
		// and is negated only for the two extra passes over sequenceJ and sequenceK.
		boolean		analyzeEnds = false;
		boolean		matchCase   = true;
		byte[]		bytes	    = sequenceC.getBytes();
		
		// The first two arguments are the same bytes here. Only the cross-sequence run near the
		// end passes different arrays.
		actual   = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
		expected = new StringKeyMap();

    	expected.put(en1.getText(), new RowSet2(new int[] { 18 }));
    	expected.put(en2.getText(), new RowSet2(new int[] { 10 }));
    	expected.put(en3.getText(), new RowSet2(new int[] { 45 }));
    	expected.put(en4.getText(), new RowSet2(new int[] { 111 }));
    	// Fills in an empty entry for every site not put above, so compare sees a key for each
    	// site.
    	this.addMissingSiteEntries(expected, sites);
    	
    	finder.compare(actual, expected, analyzeEnds);
    	
		bytes = sequenceD.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en1.getText(), new RowSet2(new int[] { 240 }));
    	expected.put(en3.getText(), new RowSet2(new int[] { 267 }));
    	expected.put(en4.getText(), new RowSet2(new int[] { 333 }));
    	expected.put(en5.getText(), new RowSet2(new int[] { 593 }));
    	this.addMissingSiteEntries(expected, sites);
    	
    	finder.compare(actual, expected, analyzeEnds);

    	bytes = sequenceE.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en2.getText(), new RowSet2(new int[] { 299 }));
    	expected.put(en6.getText(), new RowSet2(new int[] { 8 }));
    	this.addMissingSiteEntries(expected, sites);
    	
		finder.compare(actual, expected, analyzeEnds);

		bytes = sequenceF.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en4.getText(), new RowSet2(new int[] { 11 }));
    	// A site found twice in one sequence is expected as one RowSet2 holding both positions in
    	// ascending order.
    	expected.put(en7.getText(), new RowSet2(new int[] { 184, 408 }));
    	expected.put(en8.getText(), new RowSet2(new int[] { 271 }));
    	this.addMissingSiteEntries(expected, sites);
    	
		finder.compare(actual, expected, analyzeEnds);

		bytes = sequenceG.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en2.getText(), new RowSet2(new int[] { 362 }));
    	expected.put(en4.getText(), new RowSet2(new int[] { 10 }));
    	expected.put(en9.getText(), new RowSet2(new int[] { 334 }));
    	this.addMissingSiteEntries(expected, sites);
    	
		finder.compare(actual, expected, analyzeEnds);

		bytes = sequenceH.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en5.getText(), new RowSet2(new int[] { 5 }));
    	expected.put(en6.getText(), new RowSet2(new int[] { 153 }));
    	this.addMissingSiteEntries(expected, sites);
    	
		finder.compare(actual, expected, analyzeEnds);

		bytes = sequenceI.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en2.getText(), new RowSet2(new int[] { 80 }));
    	expected.put(en4.getText(), new RowSet2(new int[] { 51 }));
    	expected.put(en20.getText(), new RowSet2(new int[] { 80, 89 }));
    	this.addMissingSiteEntries(expected, sites);		
    	
		finder.compare(actual, expected, analyzeEnds);

		bytes = sequenceJ.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

		expected.put(en5.getText(), new RowSet2(new int[] { 12 }));
    	expected.put(en6.getText(), new RowSet2(new int[] { 160 }));
    	this.addMissingSiteEntries(expected, sites);		
    	
		finder.compare(actual, expected, analyzeEnds);

		// With case matching off, sequenceJ must give every case-sensitive hit plus en20 at 4 and
		// 176. The extra hits come only from the case setting.
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, !matchCase);
    	expected = new StringKeyMap();

		expected.put(en5.getText(), new RowSet2(new int[] { 12 }));
    	expected.put(en6.getText(), new RowSet2(new int[] { 160 }));
    	expected.put(en20.getText(), new RowSet2(new int[] { 4, 176 }));
    	this.addMissingSiteEntries(expected, sites);		
    	
		finder.compare(actual, expected, analyzeEnds);
		
		bytes = sequenceK.getBytes();
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	expected.put(en5.getText(), new RowSet2(new int[] { 7 }));
    	expected.put(en6.getText(), new RowSet2(new int[] { 155 }));
    	this.addMissingSiteEntries(expected, sites);		
    	
		finder.compare(actual, expected, analyzeEnds);

		// The case-insensitive pass on sequenceK adds en1 at 171 to the two hits found with case
		// matching on.
		actual = matcher.findMatches(bytes, bytes, '-', this.sites, !matchCase);
    	expected = new StringKeyMap();

    	expected.put(en5.getText(), new RowSet2(new int[] { 7 }));
    	expected.put(en6.getText(), new RowSet2(new int[] { 155 }));
    	expected.put(en1.getText(), new RowSet2(new int[] { 171 }));
    	this.addMissingSiteEntries(expected, sites);		
    	
		finder.compare(actual, expected, analyzeEnds);

		// Rows taken from two different sequences
		bytes = sequenceL.getBytes();
		// The rows come from sequenceI and the bytes from sequenceL, and the expected positions
		// are the same as the sequenceI-only run above (80, 51 and 80/89).
		actual = matcher.findMatches(sequenceI.getBytes(), bytes, '-', this.sites, matchCase);
    	expected = new StringKeyMap();

    	// Held in locals so they can be shifted after they are put in the map, ahead of the second
    	// comparison.
    	RowSet2  s20 = new RowSet2(new int[] { 80, 89 });
    	RowSet2  s4  = new RowSet2(new int[] { 51 });
    	RowSet2  s2  = new RowSet2(new int[] { 80 });

    	expected.put(en2.getText(), s2);
    	expected.put(en4.getText(), s4);
    	expected.put(en20.getText(), s20);
    	this.addMissingSiteEntries(expected, sites);		

		finder.compare(actual, expected, analyzeEnds);
    	
		analyzeEnds = true;
		Alignment5 shifter = new Alignment5(sequenceL.getBytes(), '-');
		// Each expected set is shifted by an alignment built from sequenceL. The second compare
		// then uses the same actual map with analyzeEnds set to true.
		s20.shift(shifter);
		s4.shift(shifter);
		s2.shift(shifter);
		
		finder.compare(actual, expected, analyzeEnds);
		
		if (!flipOnError) MenuAction.setActions(new MenuAction[5]);
	}
	
	private void addMissingSiteEntries(StringKeyMap expected, TextSpan[] sites)
	{
		// When isInteractive() returns true, the loop stops after the first site, so only that
		// site can get an empty entry.
		boolean flipOnError = isInteractive();

		for (int i = 0; i < sites.length; i++)
		{
			String	strand = sites[i].getText();
			
			if (!expected.containsKey(strand))
			{
				// An empty set marks a site with no expected match. It is shifted like the other
				// expected sets before being stored.
				RowSet2 rows = new RowSet2(new int[] { });

				rows.shift(new Alignment5(8, 100));
				
				expected.put(strand, rows);
			}

			// Runs after the current site is handled, so the first site is always checked whatever
			// the flag is.
			if (flipOnError) break;
		}	
	}

	private void addSites(TextSpan[] sites)
	{
		// When isNotInteractive() returns false, only the first span is added to this.sites.
		boolean flipOnError = isNotInteractive();
		
		for (int i = 0; i < sites.length; i++)
		{
			this.sites.add(sites[i]);
		
			if (!flipOnError) break;
		}	
	}

	/**
	 * Wraps one CutSite, built from the stripped site text and its cut offset, in a TextSpan keyed
	 * by the full site text. That text is later the key in the expected maps.
	 */
	private TextSpan createSite(String site, String stripped, int cut)
	{
		CutSite		end = new CutSite(stripped, cut);
    	TextSpan	en  = new TextSpan(site, end, "");
    	
    	return en;
	}

	/**
	 * Builds a span with separate five-prime and three-prime CutSites. The three-prime cut may be
	 * negative, as for en20.
	 */
	private TextSpan createSite(String site, String strippedFiveEnd, int fivePrimeCut, String strippedThreeEnd, int threePrimeCut)
	{
		CutSite	 five = new CutSite(strippedFiveEnd, fivePrimeCut);
    	CutSite	three = new CutSite(strippedThreeEnd, threePrimeCut);
    	
    	TextSpan	en  = new TextSpan(site, five, three, "");
    	
    	return en;
	}

	/**
	 * The helpers run in a fixed order. The first failed assertion stops the test, so later groups
	 * are skipped once one fails.
	 */
	public void testBasesMatch( )
	{
		reportError(strings[5]);
		
		checkLowercaseMatches();
		checkIdentityMatches();
		checkNMatches();
		checkVMatches();
		checkPartialMatches();
		checkTransitionMismatches();
		checkNMismatches();
		checkDHVBMismatches();
		checkAmbiguousOverlaps();
		checkAmbiguousMismatches();
	}
	
	private void checkAmbiguousMismatches()
	{
		// Two different two-base or one-base codes are expected to be incompatible in either
		// order. For example, W is not compatible with R, and R is not compatible with W.
		assertMismatches(matcher, 'W', 'R');
		assertMismatches(matcher, 'W', 'K');
		assertMismatches(matcher, 'W', 'Y');
		assertMismatches(matcher, 'W', 'S');
		assertMismatches(matcher, 'W', 'M');
		assertMismatches(matcher, 'W', 'T');
		assertMismatches(matcher, 'W', 'A');
		assertMismatches(matcher, 'W', 'G');
		assertMismatches(matcher, 'W', 'C');

		assertMismatches(matcher, 'R', 'W');
		assertMismatches(matcher, 'R', 'K');
		assertMismatches(matcher, 'R', 'Y');
		assertMismatches(matcher, 'R', 'S');
		assertMismatches(matcher, 'R', 'M');
		assertMismatches(matcher, 'R', 'T');
		assertMismatches(matcher, 'R', 'A');
		assertMismatches(matcher, 'R', 'G');
		assertMismatches(matcher, 'R', 'C');

		assertMismatches(matcher, 'K', 'W');
		assertMismatches(matcher, 'K', 'R');
		assertMismatches(matcher, 'K', 'Y');
		assertMismatches(matcher, 'K', 'S');
		assertMismatches(matcher, 'K', 'M');
		assertMismatches(matcher, 'K', 'T');
		assertMismatches(matcher, 'K', 'A');
		assertMismatches(matcher, 'K', 'G');
		assertMismatches(matcher, 'K', 'C');

		assertMismatches(matcher, 'Y', 'W');
		assertMismatches(matcher, 'Y', 'K');
		assertMismatches(matcher, 'Y', 'R');
		assertMismatches(matcher, 'Y', 'S');
		assertMismatches(matcher, 'Y', 'M');
		assertMismatches(matcher, 'Y', 'T');
		assertMismatches(matcher, 'Y', 'A');
		assertMismatches(matcher, 'Y', 'G');
		assertMismatches(matcher, 'Y', 'C');

		assertMismatches(matcher, 'S', 'W');
		assertMismatches(matcher, 'S', 'K');
		assertMismatches(matcher, 'S', 'Y');
		assertMismatches(matcher, 'S', 'R');
		assertMismatches(matcher, 'S', 'M');
		assertMismatches(matcher, 'S', 'T');
		assertMismatches(matcher, 'S', 'A');
		assertMismatches(matcher, 'S', 'G');
		assertMismatches(matcher, 'S', 'C');

		assertMismatches(matcher, 'M', 'W');
		assertMismatches(matcher, 'M', 'K');
		assertMismatches(matcher, 'M', 'Y');
		assertMismatches(matcher, 'M', 'S');
		assertMismatches(matcher, 'M', 'R');
		assertMismatches(matcher, 'M', 'T');
		assertMismatches(matcher, 'M', 'A');
		assertMismatches(matcher, 'M', 'G');
		assertMismatches(matcher, 'M', 'C');
	}

	private void checkAmbiguousOverlaps()
	{
		// Each first letter shares some bases with the three-base code but not all of them. For
		// example, T is not one of V's bases, so the pair must fail.
		assertMismatches(matcher, 'T', 'V');
		assertMismatches(matcher, 'W', 'V');
		assertMismatches(matcher, 'K', 'V');
		assertMismatches(matcher, 'Y', 'V');
		assertMismatches(matcher, 'C', 'D');
		assertMismatches(matcher, 'Y', 'D');
		assertMismatches(matcher, 'S', 'D');
		assertMismatches(matcher, 'M', 'D');
		assertMismatches(matcher, 'G', 'H');
		assertMismatches(matcher, 'R', 'H');
		assertMismatches(matcher, 'K', 'H');
		assertMismatches(matcher, 'S', 'H');
		assertMismatches(matcher, 'A', 'B');
		assertMismatches(matcher, 'W', 'B');
		assertMismatches(matcher, 'R', 'B');
		assertMismatches(matcher, 'M', 'B');
	}

	private void checkDHVBMismatches()
	{
		// When the first letter is a three-base code, no smaller or different code is expected to
		// accept it, even when their base sets overlap.
		assertMismatches(matcher, 'V', 'D');
		assertMismatches(matcher, 'V', 'H');
		assertMismatches(matcher, 'V', 'B');
		assertMismatches(matcher, 'V', 'W');
		assertMismatches(matcher, 'V', 'R');
		assertMismatches(matcher, 'V', 'K');
		assertMismatches(matcher, 'V', 'Y');
		assertMismatches(matcher, 'V', 'S');
		assertMismatches(matcher, 'V', 'M');
		assertMismatches(matcher, 'V', 'T');
		assertMismatches(matcher, 'V', 'A');
		assertMismatches(matcher, 'V', 'G');
		assertMismatches(matcher, 'V', 'C');
		
		assertMismatches(matcher, 'D', 'V');
		assertMismatches(matcher, 'D', 'H');
		assertMismatches(matcher, 'D', 'B');
		assertMismatches(matcher, 'D', 'W');
		assertMismatches(matcher, 'D', 'R');
		assertMismatches(matcher, 'D', 'K');
		assertMismatches(matcher, 'D', 'Y');
		assertMismatches(matcher, 'D', 'S');
		assertMismatches(matcher, 'D', 'M');
		assertMismatches(matcher, 'D', 'T');
		assertMismatches(matcher, 'D', 'A');
		assertMismatches(matcher, 'D', 'G');
		assertMismatches(matcher, 'D', 'C');
		
		assertMismatches(matcher, 'H', 'V');
		
		assertMismatches(matcher, 'H', 'D');
		assertMismatches(matcher, 'H', 'B');
		assertMismatches(matcher, 'H', 'W');
		assertMismatches(matcher, 'H', 'R');
		assertMismatches(matcher, 'H', 'K');
		assertMismatches(matcher, 'H', 'Y');
		assertMismatches(matcher, 'H', 'S');
		assertMismatches(matcher, 'H', 'M');
		assertMismatches(matcher, 'H', 'T');
		assertMismatches(matcher, 'H', 'A');
		assertMismatches(matcher, 'H', 'G');
		assertMismatches(matcher, 'H', 'C');

		assertMismatches(matcher, 'B', 'V');
		assertMismatches(matcher, 'B', 'H');

		assertMismatches(matcher, 'B', 'D');
		assertMismatches(matcher, 'B', 'W');
		assertMismatches(matcher, 'B', 'R');
		assertMismatches(matcher, 'B', 'K');
		assertMismatches(matcher, 'B', 'Y');
		assertMismatches(matcher, 'B', 'S');
		assertMismatches(matcher, 'B', 'M');
		assertMismatches(matcher, 'B', 'T');
		assertMismatches(matcher, 'B', 'A');
		assertMismatches(matcher, 'B', 'G');
		assertMismatches(matcher, 'B', 'C');
	}

	private void checkNMismatches()
	{
		// N as the first argument is expected to fail against every other code, so compatibility
		// is one-way.
		assertMismatches(matcher, 'N', 'A');
		assertMismatches(matcher, 'N', 'T');
		assertMismatches(matcher, 'N', 'C');
		assertMismatches(matcher, 'N', 'G');
		assertMismatches(matcher, 'N', 'W');
		assertMismatches(matcher, 'N', 'R');
		assertMismatches(matcher, 'N', 'K');
		assertMismatches(matcher, 'N', 'Y');
		assertMismatches(matcher, 'N', 'S');
		assertMismatches(matcher, 'N', 'M');
		assertMismatches(matcher, 'N', 'B');
		assertMismatches(matcher, 'N', 'H');
		assertMismatches(matcher, 'N', 'D');
		assertMismatches(matcher, 'N', 'V');
	}
	
	private void checkTransitionMismatches()
	{
		// Two different plain bases must never be compatible.
		assertMismatches(matcher, 'A', 'G');
		assertMismatches(matcher, 'A', 'T');
		assertMismatches(matcher, 'A', 'C');

		assertMismatches(matcher, 'T', 'G');
		assertMismatches(matcher, 'T', 'C');
		assertMismatches(matcher, 'T', 'A');

		assertMismatches(matcher, 'C', 'T');
		assertMismatches(matcher, 'C', 'G');
		assertMismatches(matcher, 'C', 'A');

		assertMismatches(matcher, 'G', 'C');
		assertMismatches(matcher, 'G', 'T');
		assertMismatches(matcher, 'G', 'A');
	}
	
	private void checkPartialMatches()
	{
		// A plain base is expected to match a two-base code that includes it. For example, A
		// matches M, and G matches R.
		assertMatches(matcher, 'A', 'M');
		assertMatches(matcher, 'C', 'M');
		assertMatches(matcher, 'C', 'S');
		assertMatches(matcher, 'G', 'S');
		assertMatches(matcher, 'C', 'Y');
		assertMatches(matcher, 'T', 'Y');
		assertMatches(matcher, 'G', 'K');
		assertMatches(matcher, 'T', 'K');
		assertMatches(matcher, 'A', 'R');
		assertMatches(matcher, 'G', 'R');
		assertMatches(matcher, 'A', 'W');
		assertMatches(matcher, 'T', 'W');
	}
	
	private void checkVMatches()
	{
		// Each group lists every plain base and two-base code contained in one three-base code.
		// For example, A, C, G, M, R and S match V.
		assertMatches(matcher, 'A', 'V');
		assertMatches(matcher, 'C', 'V');
		assertMatches(matcher, 'G', 'V');
		assertMatches(matcher, 'M', 'V');
		assertMatches(matcher, 'R', 'V');
		assertMatches(matcher, 'S', 'V');

		assertMatches(matcher, 'A', 'D');
		assertMatches(matcher, 'G', 'D');
		assertMatches(matcher, 'T', 'D');
		assertMatches(matcher, 'W', 'D');
		assertMatches(matcher, 'R', 'D');
		assertMatches(matcher, 'K', 'D');

		assertMatches(matcher, 'A', 'H');
		assertMatches(matcher, 'C', 'H');
		assertMatches(matcher, 'T', 'H');
		assertMatches(matcher, 'W', 'H');
		assertMatches(matcher, 'Y', 'H');
		assertMatches(matcher, 'M', 'H');

		assertMatches(matcher, 'C', 'B');
		assertMatches(matcher, 'G', 'B');
		assertMatches(matcher, 'T', 'B');
		assertMatches(matcher, 'K', 'B');
		assertMatches(matcher, 'Y', 'B');
		assertMatches(matcher, 'S', 'B');
	}
	
	private void checkNMatches()
	{
		// Every code as the first argument is expected to match N, the reverse of
		// checkNMismatches.
		assertMatches(matcher, 'A', 'N');
		assertMatches(matcher, 'G', 'N');
		assertMatches(matcher, 'T', 'N');
		assertMatches(matcher, 'C', 'N');
		assertMatches(matcher, 'W', 'N');
		assertMatches(matcher, 'R', 'N');
		assertMatches(matcher, 'K', 'N');
		assertMatches(matcher, 'Y', 'N');
		assertMatches(matcher, 'S', 'N');
		assertMatches(matcher, 'M', 'N');
		assertMatches(matcher, 'B', 'N');
		assertMatches(matcher, 'H', 'N');
		assertMatches(matcher, 'D', 'N');
		assertMatches(matcher, 'V', 'N');
	}

	private void checkLowercaseMatches()
	{
		// Case is ignored on either side, as both 'a' with 'A' and 'B' with 'b' must match.
		assertMatches(matcher, 'a', 'A');
		assertMatches(matcher, 'B', 'b');
		assertMatches(matcher, 'n', 'N');
		assertMatches(matcher, 'd', 'D');
	}
	
	private void checkIdentityMatches()
	{
		// Every code, N included, must be compatible with itself.
		assertMatches(matcher, 'A', 'A');
		assertMatches(matcher, 'G', 'G');
		assertMatches(matcher, 'T', 'T');
		assertMatches(matcher, 'C', 'C');
		assertMatches(matcher, 'W', 'W');
		assertMatches(matcher, 'R', 'R');
		assertMatches(matcher, 'K', 'K');
		assertMatches(matcher, 'Y', 'Y');
		assertMatches(matcher, 'S', 'S');
		assertMatches(matcher, 'M', 'M');
		assertMatches(matcher, 'B', 'B');
		assertMatches(matcher, 'H', 'H');
		assertMatches(matcher, 'D', 'D');
		assertMatches(matcher, 'V', 'V');
		assertMatches(matcher, 'N', 'N');
	}
	
	private void assertMatches(AmbiguityMatcher matcher, char b1, char b2)
	{
		// Taken together, the assertions expect isCompatible(b1, b2) to hold when each base b1 can
		// stand for is also allowed by b2.
		boolean match = matcher.isCompatible(b1, b2);

		Assert.assertTrue(new StringBuilder().append(strings[52]).append(b1)
				.append(strings[17]).append(b2).toString(), match);
	}

	private void assertMismatches(AmbiguityMatcher matcher, char b1, char b2)
	{
		boolean match = matcher.isCompatible(b1, b2);

		Assert.assertFalse(new StringBuilder().append(strings[7]).append(b1)
				.append(strings[17]).append(b2).toString(), match);
	}

	/**
	 * Filled once by the static initializer below. The tests read indexes 0 through 60, matching
	 * the buffer size of 61.
	 */
	private static final String[] strings;
	static
	{
		String[] buffer  = new String[61];
		int 	 bufpos  = 0;

		// Decodes the string table from two encoded blocks, each with its own key
		String   encoded = "";
		int      strlen  = encoded.length();
		// Length of the first chunk. Later chunk lengths are read from the encoded text itself.
		int		 keyLen  = '0';
		int      keyBase = 24;
		boolean  second  = false;
		int      pos1	 = -1;
		// The loop body runs only when the current block has text. It then reads chunk after chunk
		// until the second block ends.
		if (strlen > 0) while (true)
		{
			pos1++;
			// The increment above skips the length character. For example, with keyLen 3 the first
			// chunk is chars 0 to 2, position 3 holds the next length, and the next chunk starts
			// at 4. Each length must fit inside the block, or substring throws.
			String part1 = encoded.substring(pos1, pos1 + keyLen);
			String str1  = xorStrings(keyBase, toCharsPadded(part1));
			buffer[bufpos++] = str1;

			pos1 += keyLen;

			if (pos1 < strlen)
			{
				// The character's numeric value becomes the next chunk length.
				keyLen	= encoded.charAt(pos1);
			}
			else if (!second)
			{
				// Switches to the second block, which has its own key base of 124 and an initial
				// chunk length of 6, and starts again from index 0.
				encoded = "";
				strlen  = encoded.length();
				keyLen  = 6;
				keyBase = 124;
				pos1    = -1;
				second  = true;
			}
			else
			{
				// Reached only once both blocks are used up, so the buffer holds first-block
				// entries followed by second-block entries.
				break;
			}
		}
		
		strings = buffer;
	}
	/**
	 * A chunk shorter than two characters gets its single character XORed with 6 before the main
	 * decode, so the chunk must hold at least one character.
	 */
	private static char[] toCharsPadded(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 6;
		}
		return c;
	}
	/**
	 * Decodes in place: each char is XORed with keyBase ^ key, where key cycles through seven
	 * values by position. For example, with keyBase 24 at i = 8, 8 % 7 = 1 gives key 126, and the
	 * mask is 24 ^ 126 = 102.
	 */
	private static String xorStrings(int keyBase, char[] s) {
		int len = s.length;
		for(int i = 0; i < len; ++i) {
			char c = s[i];
			int key;
			switch(i % 7) {
				case 0: key =   37; break;
				case 1: key =  126; break;
				case 2: key =  108; break;
				case 3: key =   33; break;
				case 4: key =  127; break;
				case 5: key =   10; break;
				default: key =   6; break;
			}
			// Because XOR undoes itself, applying the same mask again gives back the input char.
			s[i] = (char)(c ^ (keyBase ^ key));
		}

		// Interning means equal decoded entries share one String instance.
		return new String(s).intern();
	}
}
