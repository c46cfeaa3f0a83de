/*
 * Exercises Alignment5, a collection of gap positions built from position arrays or from byte
 * sequences with a gap character, through its lookups contains, gapsBefore, gapsBeforeUngapped and
 * numSuccessiveGapsAt, and through sorting, findNewGaps, getUngappedPositions and
 * createFromReadGaps. Each test first calls reportError with its label, builds an alignment, then
 * compares results with expected values. Mismatches go to the AppDriver fetched in setUp, so setUp
 * must run before any test. Some loops time themselves with a Stopwatch and print the elapsed
 * time. Message text comes from the static strings table, which the static initializer fills
 * before any instance exists.
 */
package seq;

import java.util.Vector;

import seq.app.AppDriver;
import seq.utilities.PrimitiveList;

/**
 * Tests the Alignment5. Can test the performance of the class, and of some of
 * the Alignment5 class search methods.
 */
@SuppressWarnings("unused")
public class GappedPositionsTest extends BaseTestCase {
  /**
   * Receives the failures and position assertions of all tests; it is null until setUp assigns it.
   */
  private AppDriver reporter;


  /**
   * Prepares the test and fetches the driver that reports failures.
   */
  @SuppressWarnings("WeakerAccess")
  protected void setUp() {
    logOncePerClass( strings[19] );
    reporter = ( AppDriver ) AppDriver.getInstance();
  }


  /**
   * Generates a gaps array with gaps at the even positions. Then exhaustively
   * tests contains() method at all positions.
   */
  public void testContains() {
    reportError( strings[34] );

    // With 10000 entries and a multiplier of 2 the alignment holds 0, 2, 4, ..., 19998, and its
    // second constructor argument evaluates to 20000.
    int firstArgument = 10000;
    int moduloAndMultiplierArgument = 2;

    Alignment5 aln5 = new Alignment5( firstArgument, moduloAndMultiplierArgument * firstArgument );
    for ( int i = 0; i < firstArgument; i++ ) {
      aln5.add( i * moduloAndMultiplierArgument );
    }
    Stopwatch timer = new Stopwatch();
    // Each pass probes an entry and the position right after it, e.g. i = 3 expects 6 to be
    // contained and 7 not to be.
    for ( int i = 0; i < firstArgument; i++ ) {
      int positionOfGap = i * 2; // 0,2,4,6....
      int positionAfterGap = positionOfGap + 1;  // 1,3,5,7...
      if ( !aln5.contains( positionOfGap ) ) {
        reporter.fail( strings[13] + positionOfGap );
      }
      int gaps = aln5.contains( positionAfterGap ) ? 1 : 0;
      if ( gaps != 0 ) {
        reporter.fail( strings[11] + positionAfterGap );
      }
    }
    // Prints the number of positions probed (20000) and the milliseconds since timer was created,
    // which covers the lookup loop but not the construction above.
    System.out.println( strings[23] + moduloAndMultiplierArgument * firstArgument + strings[28] + timer
        .elapsedMillis() + strings[22] );
  }


  /**
   * Tests the gapped positions of a consensus, also after inserting a new
   * base into a copy of it.
   */
  public void testGappedPositionsForStringBufferInsert() {
    reportError( strings[21] );
    String consensus = strings[ 6 ];
    // '-' is passed as the character that marks gaps in the consensus bytes.
    Alignment5 aln5 = new Alignment5( consensus.getBytes(), '-' );

    // insert ungapped consensus.
    reporter.assertPositions( aln5, new int[]{} );

    // insert gapped consensus with one new base.
    Alignment5 tmpAln5 = aln5.copy();
    tmpAln5.insertAt( 1 );
    reporter.assertPositions( tmpAln5, new int[]{} );

    // compare the modified copy with the original positions
    reporter.assertPositions( tmpAln5, aln5.toArray() );
  }


  public void testGapsBefore() {
    reportError( strings[18] );
    // buildGapped(100000, 5) holds 0, 5, 10, ..., 499995.
    int upperArgument = 100000;
    int increment = 5;
    Alignment5 aln5 = buildGapped( upperArgument, increment ).copy();
    Stopwatch timer = new Stopwatch();
    // gaps before at 0 does not have a mapping.
    for ( int i = 1; i < upperArgument; i++ ) {
      // Position i * 5 is the (i + 1)th entry, and gapsBefore should count the i entries below it,
      // e.g. position 15 has 0, 5, 10 before it, giving 3.
      int position = i * increment;
      int expectedResult = i;
      int gaps = aln5.gapsBefore( position );
      if ( gaps != expectedResult ) {
        reporter.fail( strings[2] + i + strings[20] + gaps );
      }
    }
    // The printed time covers only the first loop.
    System.out
        .println( strings[14] + upperArgument + strings[26] + timer.formatElapsed() + strings[32] );

    for ( int i = 0; i < upperArgument; i++ ) {
      // One past an entry that entry counts too, so position 16 expects 4 (0, 5, 10, 15); this
      // loop can start at 0 because position 1 expects 1.
      int position = i * increment + 1;
      int expectedResult = i + 1;
      int gaps = aln5.gapsBefore( position );
      if ( gaps != expectedResult ) {
        reporter.fail( strings[2] + i + strings[20] + gaps );
      }
    }
  }


  public void testGapsBeforeUngapped() {
    reportError( strings[30] );
    // buildGapped(1000000, 2) holds 0, 2, 4, ..., 1999998.
    int upperArgument = 1000000;
    int increment = 2;
    Alignment5 aln5 = buildGapped( upperArgument, increment );
    Stopwatch timer = new Stopwatch();
    // verify that when accessing gap free positions, the 'gapBeforePosition'
    // value is as expected (when between ungapped positions) for quick search
    // methods.
    for ( int i = 0; i < upperArgument; i++ ) {
      // At the even position 2i the expected count is i, e.g. position 6 expects 3 for the entries
      // 0, 2, 4 below it.
      int position = i * increment;
      int expectedResult = i;
      int gaps = aln5.gapsBeforeUngapped( position );
      if ( gaps != expectedResult ) {
        reporter.fail( strings[2] + i + strings[20] + gaps );
      }
    }
    System.out
        .println( strings[23] + upperArgument + strings[1] + timer.formatElapsed() + strings[32] );

    for ( int i = 0; i < upperArgument; i++ ) {
      // At the odd position 2i + 1 the entry 2i is counted as well, so position 7 expects 4.
      int position = i * increment + 1;
      int expectedResult = i + 1;
      int gaps = aln5.gapsBeforeUngapped( position );
      if ( gaps != expectedResult ) {
        reporter.fail( strings[2] + i + strings[20] + gaps );
      }
    }
  }


  /**
   * Construct an Alignment5 instance where the multiples of increment are gaps
   */
  private Alignment5 buildGapped( int upperArgument, int increment ) {
    // Entries are i * increment for i from 0 to upperArgument - 1, e.g. (4, 5) gives 0, 5, 10, 15,
    // which is ascending for a positive increment; sortAscending is still applied before
    // returning.
    int[] gapFreePositions = new int[ upperArgument ];
    for ( int i = 0; i < upperArgument; i++ ) {
      gapFreePositions[ i ] = i * increment;
    }
    Alignment5 alignment = Alignment5.fromArray( gapFreePositions );
    alignment.sortAscending();
    return alignment;
  }


  public void testNumSuccessiveGapsAt() {
    reportError( strings[17] );
    // The array holds runs: 0 once, 1 twice, 2 three times, 4 twice, 7 six times and no 9; the
    // checks below expect each run's length, and 0 for the absent position 9.
    int[] gapPositions = new int[]{ 0, 1, 1, 2, 2, 2, 4, 4, 7, 7, 7, 7, 7, 7 };
    Alignment5 alignment = Alignment5.fromArray( gapPositions );

    checkNumSuccessiveGapsAt( alignment, 0, 1 );
    checkNumSuccessiveGapsAt( alignment, 1, 2 );
    checkNumSuccessiveGapsAt( alignment, 2, 3 );
    checkNumSuccessiveGapsAt( alignment, 4, 2 );
    checkNumSuccessiveGapsAt( alignment, 7, 6 );
    checkNumSuccessiveGapsAt( alignment, 9, 0 );
  }


  private void checkNumSuccessiveGapsAt( Alignment5 alignment, int position, int num ) {
    // On a mismatch the message reports the position, the expected count and the actual count.
    int i = alignment.numSuccessiveGapsAt( position );
    if ( i != num ) {
      reporter.fail( strings[4] + position + strings[35] + num + strings[20] + i );
    }
  }


  public void testSorting() {
    reportError( strings[27] );
    int[] sorted = new int[]{

    };
    int[] gapFreePositions = new int[]{

    };
    int[] revSorted = {

    };
    // Alternating the sort direction on one alignment, then sorting a fresh one descending first,
    // covers both orders of calls; repeating a direction must give the same positions.
    Alignment5 alignment = Alignment5.fromArray( sorted );
    reporter.assertPositions( alignment, sorted );
    alignment.sortAscending();
    reporter.assertPositions( alignment, gapFreePositions );
    alignment.sortDescending();
    reporter.assertPositions( alignment, revSorted );
    alignment.sortAscending();
    reporter.assertPositions( alignment, gapFreePositions );
    alignment.sortDescending();
    reporter.assertPositions( alignment, revSorted );

    alignment = Alignment5.fromArray( sorted );
    alignment.sortDescending();
    reporter.assertPositions( alignment, revSorted );
    alignment.sortAscending();
    reporter.assertPositions( alignment, gapFreePositions );
  }


  public void testFindNewGaps() {
    reportError( strings[8] );
    String read = strings[ 36 ];
    String subRead = strings[ 33 ];
    Alignment5 aln5 = new Alignment5( subRead.getBytes(), '-' );
    Alignment5 tst;
    // findNewGaps is given the full read's bytes and the result is compared with the expected gap
    // positions.
    tst = aln5.findNewGaps( read.getBytes() );
    int[] expect = new int[]{};
    reporter.assertPositions( tst, expect );

    tst = aln5.findNewGaps( subRead.getBytes() );
    // For a sequence compared with itself, the expected result is given as null rather than an
    // empty array.
    reporter.assertPositions( tst, null );

    // Each block below rebuilds aln5 from another sub-read and compares it with the same read.
    subRead = strings[ 7 ];
    aln5 = new Alignment5( subRead.getBytes(), '-' );
    tst = aln5.findNewGaps( read.getBytes() );
    expect = new int[]{};
    reporter.assertPositions( tst, expect );

    subRead = strings[ 29 ];
    aln5 = new Alignment5( subRead.getBytes(), '-' );
    tst = aln5.findNewGaps( read.getBytes() );
    expect = new int[]{};
    reporter.assertPositions( tst, expect );

    subRead = strings[ 16 ];
    aln5 = new Alignment5( subRead.getBytes(), '-' );
    tst = aln5.findNewGaps( read.getBytes() );
    expect = new int[]{};
    reporter.assertPositions( tst, expect );

    subRead = strings[ 31 ];
    aln5 = new Alignment5( subRead.getBytes(), '-' );
    tst = aln5.findNewGaps( read.getBytes() );
    expect = new int[]{};
    reporter.assertPositions( tst, expect );
  }


  public void testGetUngappedPositions() {
    reportError( strings[10] );
    String sequence = strings[ 25 ];
    // Here '*' rather than '-' is passed as the gap character.
    PrimitiveList positions = new Alignment5( sequence.getBytes(), '*' ).getUngappedPositions();
    PrimitiveList expect = PrimitiveList.fromInts( 2, new int[]{} );
    reporter.assertListsEqual( expect, positions );
  }


  public void testCreateFromReadGaps() {
    reportError( strings[3] );
    int[] expectedGappedReadPositions = new int[]{};
    int[] expectedGappedReadPositions2 = new int[]{};
    int[] expectedGappedReadPositions3 = new int[]{};
    Alignment5 read1 = new Alignment5( strings[ 9 ].getBytes(), '*' );
    Alignment5 read2 = new Alignment5( strings[ 5 ].getBytes(), '*' );
    Alignment5 read3 = new Alignment5( strings[ 24 ].getBytes(), '*' );
    // aln51 to aln53 refer to the same objects as read1 to read3; only aln51 is reassigned later.
    Alignment5 aln51 = read1;
    Alignment5 aln52 = read2;
    Alignment5 aln53 = read3;
    checkGappedPositions( aln51, expectedGappedReadPositions );
    checkGappedPositions( aln52, expectedGappedReadPositions2 );
    checkGappedPositions( aln53, expectedGappedReadPositions3 );

    Vector alns = new Vector( 3 );
    alns.add( aln51 );
    alns.add( aln52 );
    alns.add( aln53 );
    // The result built from 10 and the three read alignments replaces aln51 and is checked against
    // expect.
    aln51 = Alignment5.createFromReadGaps( 10, alns );
    int[] expect = new int[]{
    };

    checkGappedPositions( aln51, expect );

  }


  private void checkGappedPositions( Alignment5 gaps, int[] expected ) {
    // allow for the fact that gaps may be null or empty.
    if ( ( gaps == null || gaps.size() == 0 ) && ( expected == null
        || expected.length == 0 ) ) {
      return;
    }
    int bufSize = gaps.size();
    if ( bufSize != expected.length ) {
      reporter.fail( strings[12] + expected.length + strings[20] + bufSize );
    }
    // Mismatches are gathered into one message, one line per index with expected and actual
    // values, so a single fail call reports them all.
    String errInfo = "";
    for ( int i = 0; i < bufSize; i++ ) {
      int actual = gaps.get( i );
      if ( actual != expected[ i ] ) {
        errInfo += strings[0] + i + strings[15] + expected[ i ] + strings[20] + actual + "\n";
      }
    }
    if ( errInfo.length() > 0 )
      reporter.fail( errInfo );
  }


  /**
   * Returns the string's characters; a one-character string has its character XORed with 0x6b, and
   * an empty string throws ArrayIndexOutOfBoundsException at schars[0].
   */
  private static char[] toChars( String s ) {
    char[] schars = s.toCharArray();
    if ( schars.length < 2 ) {
      schars[0] ^= 0x6b;
    }
    return schars;
  }


  /**
   * XORs each character in place with key ^ mask, where mask cycles through seven values by index
   * modulo 7, so decoding the output again with the same key restores the input; the result is
   * interned.
   */
  private static String decode( int key, char[] schars ) {
    for ( int i = 0; i < schars.length; i++ ) {
      int mask;
      switch ( i % 7 ) {
        case 0:
          mask = 18;
          break;
        case 1:
          mask = 27;
          break;
        case 2:
          mask = 42;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 76;
          break;
        case 5:
          mask = 42;
          break;
        default:
          mask = 107;
          break;
      }
      schars[i] ^= key ^ mask;
    }
    return new String( schars ).intern();
  }
  private static final String[] strings;
  static {
    // Has 37 slots, filled in order by the two loops below.
    String[] starray = new String[37];
    int i = 0;
    String s = "";
    int l = s.length(), i3 = -1;
    char k1 = '\u0015';
    // The first chunk's length is k1's initial value; after each chunk i3 lands on a length
    // character, which is read into k1 and skipped by the next i3 += 1, and the loop ends once i3
    // reaches the end of s.
    if (l > 0) for (;;) {
      i3 += 1;
      starray[i++] = decode( 21, toChars( s.substring( i3, i3 + k1 ) ) );
      i3 += k1;
      if ( i3 >= l ) {
        break;
      }
      k1 = s.charAt( i3 );
    }
    s = "";
    l = s.length();
    k1 = (char) 13;
    i3 = -1;
    // The second segment uses the same layout with key 69 and a first length of 13, continuing to
    // fill from the current i, which is not reset.
    if (l > 0) for (;;) {
      i3 += 1;
      starray[i++] = decode( 69, toChars( s.substring( i3, i3 + k1 ) ) );
      i3 += k1;
      if ( i3 >= l ) {
        break;
      }
      k1 = s.charAt( i3 );
    }
    strings = starray;
  }
}
