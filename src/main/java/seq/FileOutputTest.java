/*
 * Checks that AlignmentFileParser reads sample alignment files into the expected AlignOptions2
 * records by comparing record counts, primer and assembly counts, assembly names, item labels and
 * one StyledItem's fields. Each test builds a path from TestPaths.getDataDir() and an entry of the
 * strings table, parses it, then passes results to checkRecord, readRecord or compareParams.
 * Mismatches go to the shared reporter instead of being thrown, so one test can report several
 * failures. The strings table is filled once by a static initializer that decodes chunks of packed
 * text.
 */
package seq;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import seq.app.AppDriver;

/**
 * A unit test class. Exercises AlignmentFileParser and its relationships
 * with AlignOptions2 and StyledItem.
 */
public class FileOutputTest extends BaseTestCase
{
    /**
     * Runs before the tests so that reporter is set; every check and helper below depends on it.
     */
    protected void setUp()
    {
        printHeader(strings[4]);
        // The result of getInstance() is cast to AppDriver; all failure messages in this class go
        // through this one instance.
        reporter = (AppDriver) AppDriver.getInstance();
    }

    /**
     * Tests parser with a multiple output file.
     */
    public void testReadMultipleOutput()
    {
        log(strings[39]);

        String fileName;
        AlignmentFileParser parser;
        try
        {
            // The data directory is prefixed directly to the table entry, so any path separator
            // must come from one of the two parts.
            fileName = TestPaths.getDataDir() + strings[35];
            parser = new AlignmentFileParser( new File(fileName) );
            int numRecords = parser.getRecordCount();
            // A wrong count is only reported and the test goes on; if fewer than eight records
            // exist, a later elementAt throws ArrayIndexOutOfBoundsException, which the catch
            // reports through its message.
            if ( 8 != numRecords )
            {
                reporter.reportFailure(strings[33] + numRecords);
            }
            Vector optionsList = parser.getRecords();
            // The arguments are the record, the expected primer count, the expected assembly count
            // and the expected name, with null meaning no name; here the first record must hold 6
            // primers and 3 assemblies.
            checkRecord( (AlignOptions2) optionsList.elementAt(0), 6,3, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(1), 15,5, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(2), 5,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(3), 5,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(4), 5,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(5), 1,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(6), 1,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(7), 1,0, null );
        }
        catch (Exception e)
          { reporter.reportFailure( e.getMessage() ); }
    }

    /**
     * Tests a seqTask file.
     */
    public void testReadSeqTaskOutput()
    {
        log(strings[20]);

        String fileName;
        AlignmentFileParser parser;
        try
        {
            fileName = TestPaths.getDataDir() + strings[15];
            parser = new AlignmentFileParser( new File(fileName) );
            int numRecords = parser.getRecordCount();
            // Five records are expected, and each one has a name check of null and zero
            // assemblies.
            if ( 5 != numRecords )
            {
                reporter.reportFailure(strings[7] + numRecords);
            }
            Vector optionsList = parser.getRecords();
            checkRecord( (AlignOptions2) optionsList.elementAt(0), 8,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(1), 2,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(2), 1,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(3), 2,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(4), 2,0, null );
}
        catch (Exception e)
          { reporter.reportFailure( e.getMessage() ); }
    }

    /**
     * Tests the parser with no primers.
     */
    public void testReadNoPrimers()
    {
        log(strings[22]);

        String fileName;
        AlignmentFileParser parser;
        try
        {
            //Read.
            fileName = TestPaths.getDataDir() + strings[21];
            parser = new AlignmentFileParser( new File(fileName) );
            int numRecords = parser.getRecordCount();
            if ( 3 != numRecords )
            {
                reporter.reportFailure(strings[30] + numRecords);
            }
            Vector optionsList = parser.getRecords();
            // Only the first record must carry a name, strings[41], found in either its left or
            // right text; the other two must have none.
            checkRecord( (AlignOptions2) optionsList.elementAt(0), 0,0,strings[41]);
            checkRecord( (AlignOptions2) optionsList.elementAt(1), 0,0, null );
            checkRecord( (AlignOptions2) optionsList.elementAt(2), 1,0, null );
        }
        catch (Exception e)
          { reporter.reportFailure( e.getMessage() ); }
    }

    /**
     * Tests reading an output file that has problems.
     */
    public void testReadProblems()
    {
        log(strings[36]);

        String fileName, expected, observed;
        AlignmentFileParser parser;
        try
        {
            //Read.
            fileName = TestPaths.getDataDir() + strings[8];
            parser = new AlignmentFileParser( new File(fileName) );
            // readRecord reports a failure when the file does not yield exactly one record, but it
            // still returns the first record.
            AlignOptions2 options = readRecord(parser);
            checkRecord( options, 2, 1, null );

            //Check item labels.
            observed = options.findRecord(0,(short)0).getLabel();
            expected = strings[1];
            // If getLabel() returns null, calling equals on it throws a NullPointerException,
            // which the catch below reports.
            if ( ! observed.equals(expected) )
            {
                reporter.reportFailure(strings[37] + expected + strings[28] + observed + "");
            }

            observed = options.findRecord(0,(short)2).getLabel();
            expected = strings[11];
            if ( ! observed.equals(expected) )
            {
                reporter.reportFailure(strings[37] + expected + strings[28] + observed + "");
            }
        }
        catch (Exception e)
          { reporter.reportFailure( e.getMessage() ); }
    }

    /**
     * Tests reading several output files.
     */
    public void testReadOutput()
    {
        log(strings[14]);

        String fileName;
        AlignmentFileParser parser;
        AlignOptions2 options;

        try
        {
            //Read and check read results.
            fileName = TestPaths.getDataDir() + strings[10];
            parser = new AlignmentFileParser( new File(fileName) );
            options = readRecord(parser);
            checkRecord( options, 5,0, null );

            //Check params.
            StyledItem observedParams = options.findRecord(3, (short)2);
            // The item is built with the same rank 3 and kind 2 that were passed to findRecord
            // above, so compareParams's rank and kind checks confirm that the lookup matched.
            StyledItem expectedParams = new StyledItem();
            expectedParams.setKind( (short)2 );
            expectedParams.setRank(3);
            // getBytes() uses the platform's default charset, and compareParams compares the bytes
            // with Arrays.equals.
            expectedParams.setBytes( strings[26].getBytes() );
            expectedParams.setOffset(93);
            // compareParams compares floats with !=, so the parser must produce exactly the float
            // nearest each literal, such as 1.44006f.
            expectedParams.setWeight(1.44006f);
            expectedParams.setScaleX(59.56f);
            expectedParams.setScaleY(57.895f);
            expectedParams.setAngle(   0);
            expectedParams.setDepth(   0);
            expectedParams.setOpacity(41.74f);
            expectedParams.setTint(3.69f);
            compareParams(expectedParams, observedParams);

            //Read and check read results.
            fileName = TestPaths.getDataDir() + strings[38];
            // An exception while reading any one file skips every file after it, because all four
            // share one try block.
            parser = new AlignmentFileParser( new File(fileName) );
            options = readRecord(parser);
            checkRecord( options, 3,1, null );

            //Tolerate no assemblies.
            //Read and check read results.
            fileName = TestPaths.getDataDir() + strings[6];
            parser = new AlignmentFileParser( new File(fileName) );
            options = readRecord(parser);
            // A file without assemblies must still parse to one record with zero primers and zero
            // assemblies, and it must carry the name strings[41].
            checkRecord( options, 0,0, strings[41] );

            //Read and check read results.
            fileName = TestPaths.getDataDir() + strings[32];
            parser = new AlignmentFileParser( new File(fileName) );
            options = readRecord(parser);
            checkRecord( options, 1,0, null );
        }
        catch (Exception e)
          { reporter.reportFailure( e.getMessage() ); }
    }

    /**
     * Checks an options record.
     * @param expectedName Name of the assembly expected; null if no name is expected.
     */
    private void checkRecord(AlignOptions2 options, int countPrimers,
      int countAssembs, String expectedName)
    {
        //Check for name.
        if (expectedName == null)
        {
            //Check that no name appears.
            if ( options.isHasValue() )
              { reporter.reportFailure( options.getRightText() + "" + options.getLeftText() ); }
        }
        else
        {
            //Check that name appears correctly.
            if ( (! expectedName.equals( options.getLeftText() ))
              && (! expectedName.equals( options.getRightText() )) )
            {
                // The name passes if it equals either the left or the right text, so the failure
                // message shows both.
                reporter.reportFailure(strings[17] + expectedName + strings[3] +
                 options.getLeftText() + strings[27] + options.getRightText() + "");
            }
        }

        //Check number of primer records.
        int countObserved = options.getRecordCount();
        // getRecordCount() counts primer records, and getCategoryCount() below counts assembly
        // records.
        if ( countPrimers != countObserved )
            reporter.reportFailure(strings[31] + countPrimers + strings[16] + countObserved);

        //Check number of assembly records.
        countObserved = options.getCategoryCount();
        if ( countAssembs != countObserved )
            reporter.reportFailure(strings[19] + countAssembs + strings[16] + countObserved);
    }

    /**
     * Reads a single record from the parser.  Then checks the number of
     * records and returns the first.
     */
    private AlignOptions2 readRecord(AlignmentFileParser parser)
    {
        //Read and check read results.
        int numRecords = parser.getRecordCount();
        // A count other than one is reported but not fatal; an empty Vector makes elementAt(0)
        // throw, and the exception goes back to the caller's catch.
        if ( 1 != numRecords )
            reporter.reportFailure(strings[40] + numRecords);

        AlignOptions2 options = (AlignOptions2) parser.getRecords().elementAt(0);
        // After a null is reported it is still returned, so a caller that dereferences it throws a
        // NullPointerException that its own catch reports.
        if (options == null)
            reporter.reportFailure(strings[25]);
        return options;
    }

    /**
     * Compares two params records.
     */
    private void compareParams(StyledItem expectedParams,  StyledItem observedParams)
    {
        // Every message starts with this prefix and names the field, the expected value and the
        // observed value, joined by the entries of strings.
        String prefix = strings[12];

        if ( observedParams.getRank() != expectedParams.getRank() )
            reporter.reportFailure(prefix+strings[0]+expectedParams.getRank()+strings[16]+observedParams.getRank());
        if ( observedParams.getKind() != expectedParams.getKind() )
            reporter.reportFailure(prefix+strings[2]+expectedParams.getKind()+strings[16]+observedParams.getKind());
        // The byte arrays are compared, but the message shows getText() for both items.
        if ( ! Arrays.equals(observedParams.getBytes(), expectedParams.getBytes()))
            reporter.reportFailure(prefix+strings[5]+expectedParams.getText()+strings[16]+observedParams.getText());
        if ( observedParams.getOffset() != expectedParams.getOffset() )
            reporter.reportFailure(prefix+strings[13]+expectedParams.getOffset()+strings[16]+observedParams.getOffset());
        if ( observedParams.getWeight() != expectedParams.getWeight() )
            reporter.reportFailure(prefix+strings[24]+expectedParams.getWeight()+strings[16]+observedParams.getWeight());
        if ( observedParams.getScaleX() != expectedParams.getScaleX() )
            reporter.reportFailure(prefix+strings[23]+expectedParams.getScaleX()+strings[16]+observedParams.getScaleX());
        if ( observedParams.getScaleY() != expectedParams.getScaleY() )
            reporter.reportFailure(prefix+strings[42]+expectedParams.getScaleY()+strings[16]+observedParams.getScaleY());
        if ( observedParams.getAngle() != expectedParams.getAngle() )
            reporter.reportFailure(prefix+strings[18]+expectedParams.getAngle()+strings[16]+observedParams.getAngle());
        if ( observedParams.getDepth() != expectedParams.getDepth() )
            reporter.reportFailure(prefix+strings[34]+expectedParams.getDepth()+strings[16]+observedParams.getDepth());
        if ( observedParams.getOpacity() != expectedParams.getOpacity() )
            reporter.reportFailure(prefix+strings[9]+expectedParams.getOpacity()+strings[16]+observedParams.getOpacity());
        if ( observedParams.getTint() != expectedParams.getTint() )
            reporter.reportFailure(prefix+strings[29]+expectedParams.getTint()+strings[16]+observedParams.getTint());
    }

    /**
     * This is set in setUp and never reassigned.
     */
    private AppDriver reporter;

    /**
     * Holds the 43 message and file-name entries; the test methods use them only by index.
     */
    private static final String[] strings;

    // Decodes the packed string table.
    static
    {
        // Entries are filled in order through index.
        String[] decoded = new String[43];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        // A chunk's length is stored as a char; the first chunk's length is set here, and each
        // later length is read from the char that follows the previous chunk.
        char chunkLength = '\u001e';
        int pos = -1;
        // The whole loop is skipped unless packed has content, and decoded is then stored as it
        // is.
        if (packedLength > 0) outer:
        while (true)
        {
            // Chunks of the first segment are decoded with key 18, and the outer loop resets this
            // each time it starts a new chunk.
            int key = 18;
            // This moves pos past the length char so that the substring starts at the chunk's
            // first character.
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String plain = decode(key, toChars(chunk));
                switch (stage)
                {
                    // Stage 0 marks the second segment, where after each chunk the inner loop goes
                    // on with key 52 until the segment ends and the outer loop is left.
                    case 0:
                        decoded[index++] = plain;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    // Stage -1 covers a first-segment chunk, where the outer loop continues for
                    // the next chunk or, at the end of the segment, packed, packedLength,
                    // chunkLength and pos are reloaded for the second segment.
                    default:
                        decoded[index++] = plain;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '@';
                        pos = -1;
                        break;
                }
                // Once the second segment starts, every chunk uses key 52, and pos skips its
                // length char as it does at the top.
                key = 52;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    /**
     * A chunk of one character has that character XORed with 0x1c before decode is applied, and
     * longer chunks pass through unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1c;
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven fixed values by
     * position; for example, position 8 gives 8 % 7 = 1, so mask is 32, and with key 18 the char
     * is XORed with 50.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0: mask = 122; break;
                case 1: mask = 32; break;
                case 2: mask = 37; break;
                case 3: mask = 122; break;
                case 4: mask = 1; break;
                case 5: mask = 81; break;
                default: mask = 28; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }
}
