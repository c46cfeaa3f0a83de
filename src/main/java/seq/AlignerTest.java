package seq;

import java.io.PrintStream;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

public class AlignerTest extends BaseTestCase
{
	private AppDriver logger;
	
	@Override
	protected void setUp()
	{
		logOncePerClass(strings[53]);
		logger = (AppDriver) AppDriver.getInstance();
	}

	
	/**
	 * Verify that all symmetry cases of aligner sequence order are tested
	 * appropriately.
	 * 
	 * @throws StatusException from the aligner
	 */
	public void testSequenceOrder() throws StatusException
	{
		reportError(strings[47]);
		
	    byte[] dna1 = strings[81].getBytes();
	    byte[] dna2 = strings[8].getBytes();
		int type = 0;
		int endGuess = 20;
		
		BandOptions bandOp = new BandOptions();
		bandOp.setTrace(true);
			
		Alignment4 result1 = bandOp.alignAt(dna1, dna2, type, endGuess);
		System.out.println(result1.getSummary());
		
		Alignment4 result2 = bandOp.alignAt(dna2, dna1, type, endGuess);
		System.out.println(result2.getSummary());
		
		assertEquals(strings[3],
					 result1.getScore(),
					 result2.getScore());
		
		assertEquals(strings[65],
				 result1.getStart1(),
				 result2.getStart2());
		
		assertEquals(strings[14],
				 result1.getStart2(),
				 result2.getStart1());
	}
	
	
	/**
	 * Verify that read incompatibilities (indels) are not being reported as
	 * substitutions.
	 */
	public void testIndelSeparation()
	{
		reportError(strings[51]);
		
		String seedSequence = strings[90];
		
		String queryBases = combine(seedSequence,
									"" + seedSequence.
										substring(0, seedSequence.length() - 1));
		
		ReportPrinter report = computeComplement(queryBases, 1);
		report.printTo(System.err);
		
		Assert.assertEquals(strings[16],
							report.label,
							seedSequence);
	}
	

	/**
	 * Compute the element-wise merger of two sequences.  For any element at an
	 * index that is out of range for one of the input sequences, this method
	 * will use the same index value from the other input sequence.
	 *
	 * @param sequence1 some sequence
	 * @param sequence2 some other sequence
	 * @return the merged sequence
	 */
	private String combine(String sequence1, String sequence2)
	{
		boolean isNotInteractive = isNotInteractive();
		
		int charCount = Math.max(sequence1.length(), sequence2.length());
		StringBuffer combinedSequence = new StringBuffer(charCount);
		
		int positionNumber = 0;
		while (positionNumber < charCount)
		{
			char field1 = positionNumber < sequence1.length() ?
					sequence1.charAt(positionNumber) :
					sequence2.charAt(positionNumber);
			char field2 = positionNumber < sequence2.length() ?
					sequence2.charAt(positionNumber) :
					sequence1.charAt(positionNumber);
			
			combinedSequence.append(NucleotideUtils.addBase(field1, field2));
			
			positionNumber++;
			if (!isNotInteractive)
				break;
		}
		
		String mix = new String(combinedSequence);
		
		System.err.println(strings[35]
				            + sequence1
				            + "\n"
				            + sequence2
				            + "\n"
				            + mix);
		
		return mix;
	}
	

	/**
	 * Compute a synthetic complement sequence for the given sequence.
	 *
	 * @param sequence base sequence
	 * @param isolation offset between each position and the position it is
	 *                  compared with
	 * @return the complement report
	 */
	private ReportPrinter computeComplement(String sequence, int isolation)
	{
		boolean isInteractive = isInteractive();
		
		if (isolation < 0)
			throw new RuntimeException(strings[52]
			                                      + isolation);
		
		ReportPrinter report = new ReportPrinter();
		int sequenceLength = sequence.length();
		
		// Use a normalized form based on the given sequence.
		String normalizedSource = sequence.toUpperCase();

		// Working copy, read at each position and updated at the offset
		// position.
		StringBuffer label = new StringBuffer(normalizedSource);
		
		// Receives the base that matched at each offset position.
		StringBuffer description = new StringBuffer(normalizedSource);
		
		// Receives the other base at each offset position; becomes the
		// report label.
		StringBuffer version = new StringBuffer(normalizedSource);
		
		for (int position = 0; position < (sequenceLength - isolation); position++)
		{
			char sourceFeature = label.charAt(position);
			
			if (isInteractive)
				return report;

			// Do not attempt to process ambiguities.
			if (NucleotideUtils.isAmbiguous(sourceFeature))
				throw new RuntimeException(strings[36]
	                                        + sourceFeature
	                                        + strings[15]
	                                        + position
	                                        + strings[41]);
			
			// Extract the reference value for this position.
			char referenceFeature = label.charAt(position + isolation);
			
			char dualityFeature = classifyBase(referenceFeature);
			
			char complementFeature = complementBase(referenceFeature);
			
			if (dualityFeature == sourceFeature)
			{
				description.setCharAt(position + isolation, dualityFeature);
				label.setCharAt(position + isolation, complementFeature);
				version.setCharAt(position + isolation, complementFeature);
			}
			else if (complementFeature == sourceFeature)
			{
				description.setCharAt(position + isolation, complementFeature);
				label.setCharAt(position + isolation, dualityFeature);
				version.setCharAt(position + isolation, dualityFeature);
			}
			else
				throw new RuntimeException(strings[82]
					                        + sourceFeature
					                        + strings[61]
					                        + dualityFeature
					                        + strings[32]
					                        + complementFeature);
		}
		
		report.label = new String(version);
		report.description = new String(description);
		report.version = normalizedSource;
		
		return report;
	}
	
	
	/**
	 * Get the first of A, C and G that is compatible with the given feature,
	 * or T if none of them is.
	 *
	 * @param feature some feature
	 * @return a representative base
	 */
	private char classifyBase(char feature)
	{
		char result;
		if (NucleotideUtils.isAdenineCompatible(feature))
			result = 'A';
		else if (NucleotideUtils.isCytosineCompatible(feature))
			result = 'C';
		else if (NucleotideUtils.isGuanineCompatible(feature))
			result = 'G';
		else
			result = 'T';
		
		return result;
	}
	
	
	/**
	 * Get the first of T, G and C that is compatible with the given feature,
	 * or A if none of them is.
	 *
	 * @param feature some feature
	 * @return a representative compatible base
	 */
	private char complementBase(char feature)
	{
		char result;
		if (NucleotideUtils.isThymineCompatible(feature))
			result = 'T';
		else if (NucleotideUtils.isGuanineCompatible(feature))
			result = 'G';
		else if (NucleotideUtils.isCytosineCompatible(feature))
			result = 'C';
		else
			result = 'A';
		
		return result;
	}
	

	public void testMultiPartAlignWithGapsInOverlap()
	{
		reportError(strings[26]);

	  String seq =  null;
		
		float savedThreshold = AlignItemList.getThreshold();
		AlignItemList.setThreshold(70);

		try{
			checkAlignment(strings[25],
				            strings[83],
				            strings[89],
				            seq);
		}
		finally{
			AlignItemList.setThreshold(savedThreshold);
		}
		
		assertAlignment(strings[88],
					strings[40],
			            strings[31]);
		
		// Test with the two sequences swapped
		assertAlignment(strings[40],
				        strings[88],
	                    strings[45]);
	}	

	public void testMultiPartAlign()
	{
		reportError(strings[17]);
		
		assertAlignment(strings[59],
					    strings[5],
					    strings[77]);
		
		assertAlignment(strings[58],
					    strings[33],
					    strings[10]);
	}

	public void testMultiPartAlignUnalignedInternal()
	{
		reportError(strings[64]);
		
		assertAlignment(strings[34],
					    strings[5],
					    strings[73]);
	}

	public void testMultiPartAlignWithLargeInternalGaps()
	{
		reportError(strings[48]);
		
		assertAlignment(strings[13],
			    	    strings[23],
			    	    strings[9]);
	}
	
	public void testMultiPartAlignWithGaps()
	{
		reportError(strings[7]);
		
		assertAlignment(strings[22],
						strings[19],
						strings[38]);
		
		assertAlignment(strings[78],
					    strings[60],
					    strings[68]);	
	}
		  
	public void testLargeGapError062409()
	{
		reportError(strings[2]);

		assertAlignment(strings[20],
				    	strings[85],
				    	strings[21]); 
		
		assertAlignment(strings[29],
			    		strings[85],
			    		strings[21]); 
	}
	
	public void testMultiPartAlignWithManyGapsInSeq2()
	{
		reportError(strings[28]);
		
		assertAlignment(strings[80],
					    strings[71],
					    strings[46]);
	}
	
	private void assertAlignment(String targetSequence,
			                     String querySequence,
							     String queryAlignmentVersion)
	{
		checkAlignment(targetSequence,
					   querySequence,
					   null,
					   queryAlignmentVersion);
	}
	
	
	private void checkAlignment(String targetSequence,
			                     String querySequence,
			                     String targetAlignmentVersion,
			                     String queryAlignmentVersion)
	{
      	int mask = 0;
		int trackableQuality = 25;
	
		BandOptions bandingOptions = new BandOptions();
		bandingOptions.align(new SequenceData(strings[86],
				                                targetSequence),
					             new SequenceData(strings[30],
			                                    querySequence),
					    mask,
					    trackableQuality);
		
		if (targetAlignmentVersion != null)
		{	// Check the target alignment version.
			String targetAlignmentReading = bandingOptions.getTargetAlignment();
			if (!targetAlignmentVersion.equalsIgnoreCase(targetAlignmentReading))
			{
				bandingOptions.printAlignment(50);
				
				System.err.println(strings[67]
				                       + targetSequence);
				System.err.println(strings[56]
				                       + querySequence);
				logger.fail(strings[55]
			               + targetAlignmentReading
			               + ""
			               + targetAlignmentVersion);
			}
		}
		
		if (queryAlignmentVersion != null)
		{	// Check the query alignment version.
			String queryAlignmentReading = bandingOptions.getQueryAlignment();
			if (!queryAlignmentVersion.equalsIgnoreCase(queryAlignmentReading))
			{
				bandingOptions.printAlignment(50);
				
				System.err.println(strings[67]
				                       + targetSequence);
				System.err.println(strings[56]
				                       + querySequence);
				logger.fail(strings[63]
				               + queryAlignmentReading
				               + ""
				               + queryAlignmentVersion);
			}
		}
	}
	

	/** 
	 * Test aligner on short sequences
	 * @throws StatusException 
	 */

	public void testAlignShortSequences() throws StatusException
	{
		reportError(strings[4]);

		SequenceData sequence1 = new SequenceData(strings[86],
		                                                      strings[79]);
		SequenceData sequence2 = new SequenceData(strings[30],
	                                          strings[49]);

		int startPos = 0;
		int predictedDivergence = 25;
		
		BandOptions bandingOptions = new BandOptions();
		
		// Only verify that short sequences can be aligned at all; the results
		// are not checked.
		bandingOptions.align(sequence1,
				                sequence2,
                    startPos,
                    predictedDivergence);
	} 
	
	
	/** 
	 * Test aligner on non matching sequences
	 * @throws StatusException
	 */

	public void testAlignNonMatchingSequences() throws StatusException
	{
		reportError(strings[72]);

		String aSeq = strings[57];
		String bSeq = strings[66];
		
		SequenceData sequence1 = new SequenceData(strings[86],
		                                      aSeq);
		SequenceData sequence2 = new SequenceData(strings[30],
	                                          bSeq);
		
		int maxLen = Math.max(sequence1.getLength(),
				              sequence2.getLength());

		int startPos = 0;
		int predictedDivergence = 25;
		
		BandOptions bandingOptions = new BandOptions();
		bandingOptions.align(sequence1,
				                sequence2,
                    startPos,
                    predictedDivergence);
		
		bandingOptions.printAlignment(50);
		String targetAlignmentMap = bandingOptions.getTargetAlignment();
		String queryAlignmentMap = bandingOptions.getQueryAlignment();
		
		Assert.assertEquals(strings[24],
				                    maxLen,
				                    targetAlignmentMap.length());
		
		Assert.assertTrue("",
				                bSeq.equalsIgnoreCase(queryAlignmentMap));	
	} 
	
	/** 
	 * Test aligner with a single base match at the start
	 * Test one base long sequences with a common base
	 * @throws StatusException 
	 * 
	 */

	public void testAlignSingleBaseMatchAtStart() throws StatusException
	{
		reportError(strings[39]);

		String aSeq = strings[70];
		String bSeq = strings[66];
		
		SequenceData sequence1 = new SequenceData(strings[86],
                aSeq);
		SequenceData sequence2 = new SequenceData(strings[30],
				                                  bSeq);

		final int maxLen = Math.max(sequence1.getLength(),
				                                sequence2.getLength());
		
		int startPos = 0;
		int predictedDivergence = 25;
		
		BandOptions bandingOptions = new BandOptions();
		bandingOptions.align(sequence1,
		            sequence2,
                startPos,
                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		String targetAlignmentMap = bandingOptions.getTargetAlignment(); 
		Assert.assertEquals(strings[24],
	                      maxLen,
	                      targetAlignmentMap.length());
		
	    final float minFinalQuality = 0;
		float finalQuality = bandingOptions.getFinalQuality();
		Assert.assertTrue(strings[74]
                             + finalQuality
                             + strings[75],
                          finalQuality > minFinalQuality);
		
		bandingOptions.align(sequence2,
			             sequence1,
	             startPos,
	             predictedDivergence);
		
		bandingOptions.printAlignment(50);
		targetAlignmentMap = bandingOptions.getTargetAlignment(); 
		Assert.assertEquals(strings[24],
	                      maxLen,
	                      targetAlignmentMap.length());
		
		finalQuality = bandingOptions.getFinalQuality();
		Assert.assertTrue(strings[74]
	                    + finalQuality
	                    + strings[75],
		               finalQuality > minFinalQuality);
	} 
	
	
	/** 
	 * Test aligner with a single base match at the end
	 * Test one base long sequences with a common base
	 * @throws StatusException 
	 * 
	 */

	public void testAlignSingleBaseMatchAtEnd() throws StatusException
	{
		reportError(strings[12]);

		String aSeq = strings[50];
		String bSeq = strings[66];
		
		SequenceData sequence1 = new SequenceData(strings[86],
                aSeq);
		SequenceData sequence2 = new SequenceData(strings[30],
				                                  bSeq);

		int startPos = 0;
		int predictedDivergence = 25;
		
		BandOptions bandingOptions = new BandOptions();
		bandingOptions.align(sequence1,
		                sequence2,
	                startPos,
	                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		
	    final float minFinalQuality = 0;
		
		float finalQuality = bandingOptions.getFinalQuality();
		
		Assert.assertTrue(strings[74]
                             + finalQuality
                             + strings[75],
                          finalQuality > minFinalQuality);
		
		bandingOptions.align(sequence2,
			                 sequence1,
	                startPos,
	                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		
		finalQuality = bandingOptions.getFinalQuality();
		Assert.assertTrue(strings[74]
	                    + finalQuality
	                    + strings[75],
		               finalQuality > minFinalQuality);
	} 
	
	
	/** 
	 * Test aligner with ambiguous nucleotides
	 * @throws StatusException 
	 * 
	 */

	public void testAlignWithAmbiguities() throws StatusException
	{
		reportError(strings[54]);

		String primerSequence = strings[87];
		String targetSequence1 = strings[6];
		String targetSequence2 = strings[18];
		String targetSequence3 = strings[11];
		String targetSequence4 = strings[76];

		SequenceData primerReadObject = new SequenceData(strings[62],
	                                                primerSequence);

		SequenceData readObject1 = new SequenceData(strings[27],
				                                  targetSequence1);
		SequenceData readObject2 = new SequenceData(strings[69],
				                                  targetSequence2);
		SequenceData readObject3 = new SequenceData(strings[1],
				                                  targetSequence3);
		SequenceData readObject4 = new SequenceData(strings[0],
				                                  targetSequence4);

		int startPos = 0;
		int predictedDivergence = 5;
		
		BandOptions bandingOptions = new BandOptions();

		bandingOptions.align(primerReadObject,
		            readObject1,
                startPos,
                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		
		bandingOptions.align(primerReadObject,
					            readObject2,
			                startPos,
			                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		
		bandingOptions.align(primerReadObject,
					            readObject3,
			                startPos,
			                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		
		bandingOptions.align(primerReadObject,
					            readObject4,
			                startPos,
			                predictedDivergence);
		
		bandingOptions.printAlignment(50);
		
	} 
	
	
	/** 
	 * Test for really slow large alignments.
	 * Set wordsize to 10 and check that alignments don't take too long.
	 */
	public void testSlowLargeAlignments()
	{
		reportError(strings[43]);
		
		final String testString = strings[84];
		boolean isNotInteractive = isNotInteractive();
		
		String query5 = testString + testString + testString + testString + testString;
		String query25 = query5 + query5 + query5 + query5 + query5;
		String query125 = query25 + query25 + query25 + query25 + query25;
		
		byte[] query = (query125 + query125 + query125).getBytes();
		
		SeqAligner largeSimilarSequences = new SeqAligner(query);
		
		int wordSize = 10;
		largeSimilarSequences.setWordSize(wordSize);
		
		largeSimilarSequences.setThreshold(10);
			
		Stopwatch stopwatch = new Stopwatch();
		largeSimilarSequences.searchBytes(query, false);
		long elapsedTime = stopwatch.elapsedMillis();
		
		long goalTime = 60000 / 5; 
		if (elapsedTime > goalTime)
		{
			logger.error(strings[44]
			                          + elapsedTime
			                          + strings[37]
			                          + goalTime);
			if (isNotInteractive)
				return;
		}
		
		logger.info(strings[42]
		               + elapsedTime
		               + strings[37]
		               + goalTime);
	}
	

	/**
	 * Holds the sequences produced by a complement computation.
	 */
	class ReportPrinter
	{
		private String label;
		private String description;
		private String version;
		
		private ReportPrinter() { }		
		
		private void printTo(PrintStream target)
		{
			target.println(label);
			target.println(description);
			target.println(version);
		}
	}


	/**
	 * Return the given exception unchanged.
	 * 
	 * @param e
	 *            the exception
	 * @return the same exception
	 */
	private static Exception wrapException(Exception e)
	{
		return e;
	}

	
	/**
	 * Throw the given throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
	{
		throw (T) e;
	}
	
	
	private static final String[] strings;
	static
	{
		String[] decoded = new String[91];
		int count = 0;
		String key = "";
		int tempLength = key.length();
		int tempFragmentLength = 5;
		int currentOffset = -1;
		
		if (tempLength > 0) outer:
		while (true)
		{
			int seed = 86;
			currentOffset++;
			String tempFragment = key.substring(currentOffset,
					                       currentOffset + tempFragmentLength);
			int scrambleType = -1;
			while (true)
			{
				String tempValue = decodeString31(seed,
									             prepareChars7(tempFragment));

				switch (scrambleType)
				{
				case 0:
					decoded[count++] = tempValue;

					if ((currentOffset += tempFragmentLength) < tempLength)
					{
						tempFragmentLength = key.charAt(currentOffset);
						break;
					}

					break outer;
				
				default:
					decoded[count++] = tempValue;

					if ((currentOffset += tempFragmentLength) < tempLength)
					{
						tempFragmentLength = key.charAt(currentOffset);
						continue outer;
					}

					key = "";
					tempLength = key.length();
					tempFragmentLength = 110;
					currentOffset = -1;
					break;
				}

				seed = 91;
				currentOffset++;
				tempFragment = key.substring(currentOffset,
						             currentOffset + tempFragmentLength);
				scrambleType = 0;
			}
		}
		strings = decoded;
	}
	
	
	/**
	 * Prepare a string token for decoding; a single character token is
	 * adjusted first.
	 *
	 * @param name the token to prepare
	 * @return the character array representation of the token
	 */
	private static char[] prepareChars7(String name)
	{
		int key = 96;
		char[] source = name.toCharArray();
		
		if (source.length < 2)
			source[0] = (char) (source[0] ^ key);
		
		return source;
	}
	
	
	/**
	 * Decode an encoded string.
	 *
	 * @param seed the encoding seed value
	 * @param name the characters to decode
	 * @return the decoded string
	 */
	private static String decodeString31(int seed, char[] name)
	{
		int counter = 0;
		int scramble;
		
		char[] fragment = name;
		int service = seed;
		int boundary = name.length;
		
		while (counter < boundary)
		{
			char[] input = fragment;
			int sequence = service;
			int length = boundary;
			int offset = counter;

			char symbol = input[offset];
			switch (offset % 7)
			{
			case 0:
				scramble = 15;
				break;
			case 1:
				scramble = 15;
				break;
			case 2:
				scramble = 16;
				break;
			case 3:
				scramble = 5;
				break;
			case 4:
				scramble = 76;
				break;
			case 5:
				scramble = 61;
				break;
			default:
				scramble = 96;
			}
			input[offset] = (char) (symbol ^ (sequence ^ scramble));
			
			fragment = input;
			boundary = length;
			service = sequence;
			counter++;
		}
		
		return new String(fragment).intern();
	}
}
