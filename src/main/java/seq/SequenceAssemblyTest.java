package seq;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * Tests assembly of short synthetic reads into the sequences they were taken from.
 */
public class SequenceAssemblyTest extends BaseTestCase 
{
	private static final Logger log;
	private static final Level logLevel;
	private static AppDriver reporter;
	private static final String[] strings;

	// Unpacks the string table and then sets up logging and reporting.
	static
	{
		String[] decoded = new String[116];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		if (packedLength > 0) outer: while ( true )
		{
			int key = 34;
			pos++;
			String chunk = packed.substring( pos, pos + chunkLength );
			int pass = -1;
			while ( true )
			{
				String value = decode( key, toChars( chunk ));
				switch ( pass )
				{
					case 0:
						decoded[ count++ ] = value;
						if (( pos += chunkLength ) < packedLength )
						{
							chunkLength = packed.charAt( pos );
							break;
						}
						break outer;
					default:
						decoded[ count++ ] = value;
						if (( pos += chunkLength ) < packedLength )
						{
							chunkLength = packed.charAt( pos );
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0004';
						pos = -1;
						break;
				}
				key = 31;
				pos++;
				chunk = packed.substring( pos, pos + chunkLength );
				pass = 0;
			}
		}
		strings = decoded;
		log = strings[36] == null ? null : Log.getLogger( strings[36] );
		logLevel = Level.FINER;
		reporter = (AppDriver) AppDriver.getInstance();
	}

	protected void setUp() 
	{
		logOncePerClass( strings[96] );
	}

	protected void tearDown() 
	{
	}
	
	public void testSearchLeftStartBranched() 
	{
		reportError( strings[94] );
		String str1 = strings[0];
		String str2 = strings[11];
		Analyzer sp = new Analyzer( 3, 20 );
		sp.addRead( str1 );
		sp.addRead( str2 );
		sp.dump();
		
		String expected = strings[17];
		checkSearch( sp, strings[43], expected );
		checkSearch( sp, strings[107], expected );
		
		str1 = strings[37].toUpperCase();
		str2 = strings[7].toUpperCase();

		sp = new Analyzer( 3, 20 );
		sp.addRead( str1 );
		sp.addRead( str2 );
		sp.dump();
		
		checkSearch( sp, strings[43], strings[85] );
		checkSearch( sp, strings[17], strings[85] );
		checkSearch( sp, strings[41], strings[105] );
		checkSearch( sp, strings[85], strings[85] );
		checkSearch( sp, strings[105], strings[105] );
		checkSearch( sp, strings[68], strings[105] );
	}

	public void testSearchLeftStart() 
	{
		reportError( strings[6] );
		int k = 3;
		Analyzer sp = new Analyzer( k, 20 );
		String str1 = strings[0];
		sp.addRead( str1 );
		sp.dump();
		
		String e1 = str1.substring( 0, k );
		String e2 = strings[47];
		
		checkSearch( sp, strings[43], e1 );
		checkSearch( sp, strings[107], e1 );
		checkSearch( sp, strings[27], e1 );
		checkSearch( sp, strings[47], e2 );
		checkSearch( sp, strings[38], e2 );
		checkSearch( sp, strings[92], e2 );
	}
	
	private void checkSearch(
		Analyzer sp, 
		String start, 
		String exp )
	{
    	SiteKey s = sp.findSite( start );
    	
    	Alignment3 result = 
			sp.searchLeft( 
				s.target, 
				EnumSet.noneOf( Flag.class ));

    	String seq = result.getBestPath().getSequence();
    	if ( !seq.equals( exp ))
    	{
    		String exp2 = NucleotideUtils.reverseComplement( exp ); 
        	if ( !seq.equals( exp2 ))
        	{
    			reporter.reportFailure( 
    				strings[71] +
    				start + strings[72] +
    				exp + strings[45] +
    				result.getSummary() );
        	}
    	}
	}
	
	public void testDebruijnSimplify() 
	{
		reportError( strings[99] );
		int minCopies = 20;
		String read;
		
		int merSize = 3;
		Analyzer g = new Analyzer( merSize, minCopies );
		
		read = strings[89];

		int expectedPaths = 1;
		
		g.addRead( NucleotideUtils.reverseComplement( read ));
		g.addRead( read );
		
		g.simplify();
		checkSolutionCount( g, expectedPaths );
		assertSequenceEquals( read, g.getPaths()[0], true );
	
		
		merSize = 11;
		g = new Analyzer( merSize, minCopies );
		
		String str1 = strings[81];
		String str2 = strings[80];
		
		g.addRead( NucleotideUtils.reverseComplement( str1 ));
		g.addRead( str2 );
		
		g.simplify();
		checkSolutionCount( g, expectedPaths );
		assertSequenceEquals( str2, g.getPaths()[0], true );
		
		
		g = new Analyzer( merSize, minCopies );
		
		read = strings[28];
		
		g.addRead( NucleotideUtils.reverseComplement( read ));
		g.dump();
		
		g.simplify();
		checkSolutionCount( g, expectedPaths );
		assertSequenceEquals( read, g.getPaths()[0], true );

		
		merSize = 9;
		g = new Analyzer( merSize, minCopies );

		read = strings[29];
		String mismatch = strings[95];
		String expected = strings[95];
		
		g.addRead( NucleotideUtils.reverseComplement( read ));
		g.addRead( read );
		g.addRead( mismatch );
		
		g.simplify();
		checkSolutionCount( g, expectedPaths );
		assertSequenceEquals( expected, g.getPaths()[0], true );

		
		merSize = 11;
		g = new Analyzer( merSize, minCopies );

		String s1 = strings[98];
		String s2 = strings[59];
		expected = strings[26];
		
		g.addRead( NucleotideUtils.reverseComplement( s1 ));
		g.addRead( s1 );
		g.addRead( s2 );
		
		g.simplify();
		checkSolutionCount( g, expectedPaths );
		assertSequenceEquals( expected, g.getPaths()[0], true );
		
	}

	static void assertSequenceEquals( 
		String s1,
		String s2,
		boolean checkComplement ) 
	{
		if ( !s1.equalsIgnoreCase( s2 ))
		{
			if ( !checkComplement ||
				!NucleotideUtils.reverseComplement( s1 ).equalsIgnoreCase( s2 ))
			{
				String msg = null;
				if ( s1.length() != s2.length() )
					msg = 
						strings[77] + 
						s1.length() + strings[115] +
						s2.length() + strings[8] +
						s1 + '\n' + s2 + '\n' +
						NucleotideUtils.reverseComplement( s2 ) + strings[23];
				else
				{
					msg =  strings[1] +
						s1 + strings[109] + s1.length() + strings[108] + 
						s2 + strings[109] + s2.length() + strings[51] +
						NucleotideUtils.reverseComplement( s2 ) + strings[22];
				}
				
				reporter.reportFailure( msg );
			}
		}
	}

	public void test2Parts() 
	{
		reportError( strings[69] );
		int minCopies = 20;
		int solutionCount = 1;
		String read;
		
		int merSize = 11;
		Analyzer g = new Analyzer( merSize, minCopies );
		
		String part1 = strings[75];
		String part2 = strings[97];
		read = strings[101];
		
		g.addRead( part1 );
		g.addRead( part2 );
		g.simplify();
		checkSolutionCount( g, solutionCount );
		assertSequenceEquals( read, g.getPaths()[0], true );
	}
	
	public void testGetPathSequence() 
	{
		reportError( strings[103] );
		int minCopies = 20;
		int merSize = 19;
		int seqLen = 100, nTests = 2000, expectedPaths = 1;
		for ( int seed = 0; seed < nTests; seed++ )
		{
			Analyzer g = new Analyzer( merSize, minCopies );
			String seq = 
				new String( 
					NucleotideUtils.randomSequence( 
						seqLen, 
						seed ));
			
			g.addRead( seq );
			
			g.simplify();
			checkSolutionCount( g, expectedPaths );
			assertSequenceEquals( seq, g.getPaths()[0], true );
		}
	}
	
    public void testReverseComplements() 
	{
    	reportError( strings[33] );
		int minCopies = 20;
		int merSize = 7;
		int pathCount;
		
    	Analyzer g = new Analyzer( merSize, minCopies );
    	String txt = strings[46];
    	g.addRead( txt );
    	g.addRead( NucleotideUtils.reverseComplement( txt ));
    	g.dump();
    	g.simplify();
		checkSolutionCount( g, pathCount = 1 );
    	assertSequenceEquals( txt, g.getPaths()[0], true );

		g = new Analyzer( merSize, minCopies );
		txt = strings[34];
		g.addRead( txt );
		g.addRead( NucleotideUtils.reverseComplement( txt ));
		g.dump();
		g.simplify();
		checkSolutionCount( g, pathCount = 3 );
	}

	public void testLowCoverageRemoval() 
	{
		reportError( strings[35] );
		int minCopies = 20;
		int merSize = 7;

		Analyzer g = new Analyzer( merSize, minCopies );
		int repeats = 10;
		int lowCovRepeats = 1;

		String best = strings[42];
		String alt = strings[63];

		for (int i = 0; i < repeats; i++) 
		{
			// High depth sequence best
			g.addRead( best );
		}
		
		for (int i = 0; i < lowCovRepeats; i++) 
		{
			// Depth 1 sequence (low depth variant)
			g.addRead( alt );
		}
		g.dump();

		// Errors below depth 2 will be removed
		g.removeLowCoverage( 2 );
		g.simplify();

		checkSolutionCount( g, 1 );
		assertSequenceEquals( best, g.getPaths()[0], true );
	}

	
	/** 
	 * @throws StatusException */
	public void testRandomSeqs1PercentError() throws StatusException 
	{
		reportError( strings[78] );
		int nRepeats = 20;
		
		Analyzer g;
		g = simulateRandomRegion( 
			11, nRepeats, 91, 45, 1, true, 1, 0, 1 );
		
		g = simulateRandomRegion( 
			25, nRepeats, 2000, 100, 1, true, 1, 0, 1 );
	}
	
	static Analyzer simulateRandomRegion(
		int merSize,
		int nRepeats,
		int channelLength, 
		int readLen, 
		int errorRate, 
		boolean mayShorten, 
		int minCopies, 
		long randomSeed, 
		int expectedPaths ) throws StatusException
	{
		return simulateRandomRegionFull(
			merSize,
			nRepeats,
			channelLength, 
			readLen, 
			errorRate, 
			mayShorten, 
			minCopies, 
			randomSeed, 
			expectedPaths,
			0 );
	}
	
	static Analyzer simulateRandomRegionFull(
		int merSize,
		int nRepeats,
		int channelLength, 
		int readLen, 
		int errorRate, 
		boolean mayShorten, 
		int minCopies, 
		long randomSeed, 
		int expectedPaths,
		int minLength )
			throws StatusException 
	{
		String seq = new String( NucleotideUtils.randomSequence( channelLength, randomSeed ));
		
		String [] reads = sampleReads( seq, readLen, nRepeats, errorRate, mayShorten );
		
		Stopwatch st = new Stopwatch();
		Analyzer analyzer = assembleReads( merSize, seq, reads, minCopies, expectedPaths, minLength );
		
		System.out.println( 
			strings[54] + 
			channelLength + strings[10] + st.elapsedMillis() + strings[83] );
		
		return analyzer;
	}
	
	/** 
	 * @throws StatusException */
	public void testRandomSeqs2PercentError() throws StatusException 
	{
		reportError( strings[86] );
		Analyzer g;
		g = simulateRandomRegion( 25, 20, 2000, 100, 2, true, 1, 0, 12 );
		
		g = simulateRandomRegionFull( 25, 20, 20000, 100, 2, true, 1, 0, 95, 7329 );
	}
	
	/**
	 * Assembles only the reads that fall inside one region of a 20000 base random sequence.
	 * @throws StatusException 
	 */
	public void test8300RegionRandomSeqs() throws StatusException 
	{
		reportError( strings[24] );
		int readLen = 100;
		int channelLength = 20000;
		int nRepeats = 20;
		boolean mayShorten = true;
		int errorRate = 2;
		long randomSeed = 0;
		int minCopies = 1;
		int merSize = 25;
		int expectedPaths = 1;
		int startRead = 8200, endRead = 8500;
		int nAchievedReads = endRead - startRead;
		
		String seq = new String( NucleotideUtils.randomSequence( channelLength, randomSeed ));
		String [] reads = sampleReadsInRange( seq, readLen, nRepeats, 
			errorRate, mayShorten, startRead, endRead );
		Analyzer a = assembleReads( 
			merSize, 
			seq.substring( startRead, endRead ), 
			reads, minCopies, expectedPaths, nAchievedReads );
	}

	/** 
	 * @throws StatusException */
	public void testTipRemoval() throws StatusException 
	{
		reportError( strings[30] );
		String [] reads = new String[1];
		int minCopies = 10;
		int nReads = 2;

		checkAssembly( 3, strings[0], new String[] { strings[12] }, minCopies, nReads, 1, true );
		
		checkAssembly( 5, strings[88], new String[] { strings[64] }, minCopies, nReads, 1, true );
		checkAssembly( 5, strings[111], new String[] { strings[79] }, 10, 2, 1, true );
		checkAssembly( 7, strings[70], new String[] { strings[32], strings[93] }, 10, 2, 1, true );
		checkAssembly( 7, strings[82], new String[] { strings[100], strings[104] }, 10, 2, 1, true );
	}

	/**
	 * Check that a bubble with relatively low error rate containing a difference inside can
	 * be removed and the output has no error. 
	 * @throws StatusException */
	public void testSharedErrorBubbleRemoval() throws StatusException 
	{
		reportError( strings[58] );
		int minCopies = 8;
		
		checkAssembly( 
			25,
			strings[20],
			new String[] {
				strings[15], 
			    strings[9] },
			minCopies, 1, 1, true );
		
		checkAssembly( 
			25,
			strings[13],
			new String[] {
				strings[110], 
			    strings[60] },
			minCopies, 1, 1, true );
	}
	
	/** 
	 * @throws StatusException */
	public void testBubbleRemoval() throws StatusException 
	{
		reportError( strings[30] );
		int minCopies = 10;
		int nReads = 2;
		
		checkAssembly( 3, strings[0], new String[] { strings[87] }, minCopies, nReads, 1, true );
		checkAssembly( 5, strings[88], new String[] { strings[90] }, minCopies, nReads, 1, true );
		checkAssembly( 7, strings[65], new String[] { strings[62] }, minCopies, nReads, 1, true );
		checkAssembly( 7, strings[65], new String[] { strings[62], strings[5] }, minCopies, nReads, 1, true );
		
		checkAssembly( 7, strings[65], new String[] { strings[62], strings[21], strings[31] }, minCopies, nReads, 1, true );
		
		checkAssembly( 7, strings[65], new String[] { strings[62] }, 2, nReads, 4, false );
		
		checkAssembly( 5, strings[74], new String[] { strings[56] }, 2, 2, 4, false );
	}

	/**
	 * @throws IOException 
	 * @throws StatusException 
	 */
	public void test178kRegion() throws IOException, SizeException, StatusException 
	{
		reportError( strings[40] );
		int merSize = 25;
		String file = TestPaths.getDataDir();
		List<Record2> sl = new FastaReader( file, strings[49] )
			.read();
		
		
		System.out.println( strings[66]);
		Analyzer sp = new Analyzer( merSize, sl );
		
		System.out.println( strings[113]);
		sp.setRatio( 0.5F );
		
		System.out.println( strings[14]);
		int nChords = sp.simplify();
		System.out.println( strings[102] + nChords + strings[25] );
		
		if ( nChords > 1 )
		{
			reporter.reportFailure( strings[39] + nChords );
		}
	}
	
	/**
	 * Test for Repeat finder.
	 * @throws IOException 
	 */
	public void testRepeatFinder() 
		throws IOException, SizeException, StatusException  
	{
		reportError( strings[55] );
		String file = TestPaths.getDataDir();
		List<Record2> seqs = new FastaReader( file, strings[52] )
			.read();
		Record2 target = seqs.get( 0 );
		int [] sizes = { 25, 31 };
		int sizesReg1[] = { 130, 108 };
		int minCopyNumReg1[] = { 14, 16 };
		
		for ( int i = 0; i < sizes.length; i++ ) 
		{
			int windowSize = sizes[ i ];
			System.out.println( strings[76] + windowSize );

			WindowScanner wm = new WindowScanner(
				windowSize, seqs, 500 );

			int numSites = wm.getForward( target ).size();
			if ( numSites != sizesReg1[ i ] )
			{
				reporter.reportFailure( 
					strings[91] +
					sizesReg1[ i ] + strings[45] +
					numSites );
			}
			
			numSites = wm.getBackward( target ).size();
			if ( numSites != minCopyNumReg1[ i ] )
			{
				reporter.reportFailure( 
					strings[50] + minCopyNumReg1[ i ] +
					strings[45] +
					numSites );
			}
		}
	}
	
	static void checkAssembly(
		int merSize, 
		String alignment, 
		String[] reads, 
		int alignmentCopies, 
		int nReads,
		int expectedSolutions,
		boolean returnedSequenceShouldEqualAlignment ) throws StatusException
	{
		log.log( logLevel, strings[19] + alignment );
		
		Analyzer sp = new Analyzer( merSize, 20 );
		
		for ( int i = 0; i < alignmentCopies; i++ )
		{
			if ( i > 0 )
				sp.nextCopy();
			
			sp.addRead( alignment );
		}
		sp.endCopies();

		if ( reads != null && nReads > 0 )
		{
			for ( String read : reads )
			{
				log.log( logLevel, strings[2] + read );

				for ( int i = 0; i < nReads; i++ )
				{
					if ( i > 0 )
						sp.nextCopy();
					
					sp.addRead( read );
				}
				sp.endCopies();
			}
			
			sp.dump();
		}
		
		sp.setRatio( 0.5F );
		sp.simplify();

		log.log( logLevel, strings[53] );
		
		sp.dump();
		
		checkSolutionCount( sp, expectedSolutions );
		
		if ( returnedSequenceShouldEqualAlignment )
			assertSequenceEquals( alignment, sp.getPaths()[0], true );
	}

	static void checkSolutionCount( Analyzer sp, int expectedSolutions ) 
	{
		log.log( logLevel, strings[44] + expectedSolutions +
			strings[18] + sp.getPathCount() );
		
		if ( sp.getPathCount() > expectedSolutions )
		{
			reporter.reportFailure( 
				strings[4] + expectedSolutions +
				strings[45] + sp.getPathCount() );
		}
	}

	static String [] sampleReads( String seq, int readSize, int nRepeats, 
		int errorPercentage, boolean canShorten ) 
	{
		return sampleReadsInRange( seq, readSize, nRepeats, errorPercentage, 
			canShorten, Integer.MIN_VALUE, Integer.MAX_VALUE );
	}
	
	private static String [] sampleReadsInRange( 
		String seq, 
		int readSize, 
		int numRepeats, 
		int errorPercentage, 
		boolean canShorten,
		int startPosition, 
		int endPosition ) 
	{
		int totalLength = ( seq.length() / readSize ) * numRepeats;
		String [] reads = new String[ totalLength ];
		int [] mapping = new int[ totalLength ];
		Random r = new Random( 100 );
		int guaranteedLeft = 5;
		int guaranteedRight = 5;
		int overlap = seq.length() - readSize;
		int pos = 0, i;
		for ( i = 0; i < guaranteedLeft; i++ ) 
		{
			mapping[ pos ] = 0;
			reads[ pos++ ] = seq.substring( 0, readSize );
		}
		
		for ( i = 0; i < guaranteedRight; i++ ) 
		{
			mapping[ pos ] = overlap;
			reads[ pos++ ] = seq.substring( overlap, seq.length() );
		}
		
		int offset = 0;
		for ( i = pos; i < totalLength; i++ ) 
		{
			offset = r.nextInt( overlap );
			mapping[i] = offset;
			reads[i] = seq.substring( offset, offset + readSize );
		}
		
		int done = 0;
		if ( errorPercentage > 0 ) 
		{
			done = 2 * guaranteedLeft;
			for ( ; done < totalLength; done++ ) 
			{
				byte[] sub = reads[done].getBytes();
				NucleotideUtils.mutateBases( sub, r,
					errorPercentage, canShorten );
				reads[done] = new String( sub );
			}
		}
		
		if ( startPosition >= 0 && endPosition < seq.length() )
		{
			reads = filterReadsByRange( reads, mapping, readSize, startPosition, 
				endPosition );
		}
		
		return reads;
	}
	
	private static String[] filterReadsByRange( String[] reads, int[] mapping, int readSize, 
		int startRead, int endRead ) 
	{
		Vector<String> filteredReads = new Vector<String>( reads.length );
		int halfReadSize = Math.min( 50, readSize / 2 );
		
		for ( int i = 0; i < reads.length; i++ )
		{
			if ( mapping[i] >= startRead && mapping[i] + readSize < endRead )
			{
				filteredReads.add( reads[i] );
			} 
			else if ( mapping[i] >= startRead - halfReadSize 
				&& mapping[i] + readSize < endRead )
			{
				int overCounter = startRead - mapping[i];
				filteredReads.add( reads[i].substring( overCounter ) );
			}
			else if ( mapping[i] >= startRead 
				&& mapping[i] + readSize < endRead + halfReadSize )
			{
				int overCounter = mapping[i] + readSize - endRead;
				filteredReads.add( reads[i].substring( 0, readSize - overCounter ) );
			}
		}
		String [] filteredRegion = new String[ filteredReads.size() ];
		filteredReads.copyInto( filteredRegion );
		return filteredRegion;
	}
	
	/**
	 * Assembles the reads; when len is positive only the length of the longest
	 * solution is checked, otherwise it must equal the source sequence.
	 * @throws StatusException 
	 */
	static Analyzer assembleReads( 
		int merSize, 
		String sourcegene, 
		String [] reads, 
		int minCopies, 
		int expectedPaths,
		int len ) throws StatusException
	{
		List<Record2> sl = toSequenceList( sourcegene, reads );
		
		if ( log.isLoggable( logLevel ))
		{
				log.log( logLevel, strings[106] + sourcegene );
		}
		
		Analyzer analyzer = null;
		analyzer = new Analyzer( merSize, 1, sl );
		analyzer.removeLowCoverage( minCopies );
		analyzer.setRatio( 0.5F );
		analyzer.simplify();

		if ( log.isLoggable( logLevel ))
			log.log( logLevel, strings[53] );

		if ( log.isLoggable( logLevel ))
			analyzer.dump();
		
		List<Record2> sol = analyzer.getSolutions();
		checkSolutionCount( analyzer, expectedPaths );

		String maxpath = longestRecordValue(sol);

		if ( len <= 0 )
			assertSequenceEquals( sourcegene, maxpath, true );
		else
			checkMinLength( maxpath, len );
			
		return analyzer;
	}

	static void checkMinLength( String maxpath, int len ) 
	{
		log.log( logLevel, strings[3] +
			len + strings[67] + 
			maxpath.length() + strings[8] + maxpath );

		if ( maxpath.length() < len )
		{
			reporter.reportFailure( 
				strings[48] + len + strings[115] + 
				maxpath.length() + 
				strings[112] );
		}
	}

	static String longestRecordValue( 
		List<Record2> records ) 
	{
		int max = 0;
		Record2 maxSol = records.get( 0 );
		for ( Record2 k : records )
		{
			if ( k.getLength() > max )
			{
				max = k.getLength();
				maxSol = k;
			}
		}
		
		return new String( maxSol.getValue() );
	}

	static List<Record2> toSequenceList( 
		String sourcegene, String [] reads ) 
	{
		List<Record2> sl = new Vector<Record2>( reads.length + 1 );
		
		if ( sourcegene != null && sourcegene.length() > 0 ) 
		{
			ByteRecord r = 
				new ByteRecord(
					strings[57],
					sourcegene.getBytes() );
			sl.add( r );
			
			if ( log.isLoggable( logLevel ))
			{
				log.log( logLevel, "" + r.getName() + "\n" + 
					new String( r.getValue()) );
			}
		}
		
		int tempSeqNum = 100;
		if ( reads != null )
		{
			for (String read : reads) 
			{
				ByteRecord r = 
					new ByteRecord(
						strings[114] + tempSeqNum, 
						read.getBytes() );
				sl.add( r );

				if ( log.isLoggable( logLevel ))
				{
					log.log( logLevel, "" + r.getName() + "\n" +
						new String( r.getValue()) );
				}
				
				tempSeqNum++;
			}
		}
		return sl;
	}

	static void printDiagnostics( 
		String [] paths, 
		String string, 
		String [] reads ) 
	{
		System.out.println( strings[16] );
		
		System.out.println( strings[61] + string );
		
		int i = 0;		
		if ( reads != null && reads.length <= 1000 ) 
		{
			for ( String read : reads ) 
			{
				System.out.println( strings[84] + i + '\n' + read );
				i++;
			}
		}
		
		int j = 0;		
		for ( String path : paths ) 
		{
			System.out.println( strings[73] + j + '\n' + path );
			j++;
		}
	}

	static public void printSequenceList( 
		List<Record2> sl, String gene, String [] reads ) 
	{
		if ( gene != null )
		{
			System.out.println( strings[16] );
			
			System.out.println( strings[61] + gene );
		}
		
		int i = 0;		
		if ( reads != null && reads.length <= 1000 ) 
		{
			for( String read : reads ) 
			{
				System.out.println( strings[84] + i + '\n' + read );
				i++;
			}
		}
		
		int j = 0;		
		for ( Record2 rec : sl )
		{
			System.out.println( "" + rec.getName() + "\n" +
				new String( rec.getValue() ));
			j++;
		}
	}

	// Turns a packed chunk into characters; a one-character chunk is first masked.
	private static char[] toChars( String s )
	{
		char[] chars = s.toCharArray();
		if ( chars.length < 2 )
		{
			chars[0] ^= 0x41;
		}
		return chars;
	}

	// XOR-decodes the characters with the key and a fixed seven-step mask.
	private static String decode( int key, char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			int mask;
			switch ( i % 7 )
			{
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 65;
					break;
			}
			chars[i] = (char) ( chars[i] ^ ( key ^ mask ));
		}
		return new String( chars ).intern();
	}
}
