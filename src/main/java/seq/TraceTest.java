/*
 * Exercises trace handling through the AppDriver: repeated open-compute-save cycles, reloading
 * trace blocks after release, encoding and decoding them with BaseCodec, and rebuilding traces
 * from deltas. Most tests open a project by name from the string table and walk every read of
 * every assembly, fetching its TraceNode and loading a BaseProfile with four short channels.
 * Results are reported per read through reportSuccess or reportFailure rather than by assertions,
 * with mismatch details printed to standard error. countMismatches and countDifferences share one
 * print cap, NEWLINE_PER_INT.
 */
package seq;

import java.util.Iterator;

import seq.app.AppDriver;

/**
 * Tests opening and saving traces, reversing them, compressing them and
 * restoring them from their deltas.
 */
public class TraceTest extends BaseTestCase {

    private AppDriver driver;
    private static final String[] strings;

    // the string table is stored encoded in two parts
    static {
        // The table holds up to 50 entries; each part is split into chunks whose first length
        // comes from firstLengths and whose later lengths sit as one char ahead of each chunk, and
        // the running count fills the table across both parts.
        String[] decoded = new String[50];
        int count = 0;
        String[] parts = { "", "" };
        char[] firstLengths = { '\u0011', '\u0014' };
        int[] keys = { 119, 114 };
        for( int part=0; part<parts.length; ++part ) {
            String data = parts[part];
            int length = data.length();
            char chunkLength = firstLengths[part];
            int index = 0;
            if (length > 0) while( true ) {
                decoded[count++] = decrypt( keys[part], unmask( data.substring( index, index + chunkLength ) ) );
                index += chunkLength;
                if( index >= length ) break;
                chunkLength = data.charAt( index );
                ++index;
            }
        }
        strings = decoded;
    }

    protected void setUp() {
        logOncePerClass( strings[18] );
        driver = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() {
        driver.closeProject();
    }

    public void testOpenTracesAndSave() {
        setDescription( strings[46] );

        String[] fileNames = new String[]{ strings[39],
                                           strings[10],
                                           strings[13],
                                           strings[27],
                                           strings[44],
                                           strings[41],
                                           strings[37] };
        String traceFolder = TestPaths.getDataDirectory() + strings[5];
        String outputFile = strings[5] + FileNames.getDefaultExtension() ;

        // Each of the 50 passes reopens the project and repeats the whole open-compute-save
        // sequence; the pass index is also handed to setIteration before saving.
        for( int i=0; i<50; ++i ) {
            System.err.println( strings[33] + i);
            driver.openProject( strings[11] );
            try {
                driver.openFiles( fileNames );
                driver.refresh();
                driver.compute();
                driver.setIteration( i );
                driver.saveAs( traceFolder, outputFile );
            }
            finally {
                // Closing and deleting the output folder sit in finally, so they run even when a
                // step throws, and hasErrors is checked only after this cleanup, once per pass.
                driver.closeProject();
                driver.deleteOutput( traceFolder );
            }
            if(TestPaths.hasErrors()) driver.reportFailure( strings[42] );
        }
    }

    public void testReversing() {
        setDescription( strings[25] );

        driver.openProject( strings[9] );
        Sequence2[] assemblies = driver.getProject().getAssemblies();
        new BaseCodec();

        // For every read the block is loaded, the node is released twice and the block is loaded
        // again; the two loads must agree in all four channels.
        for( int i=0; i<assemblies.length; ++i ) {
            Iterator iter = assemblies[i].getReads().iterator();
            while( iter.hasNext() ) {
                Sequence s = (Sequence)iter.next();
                TraceNode tn = s.getTrace();
                BaseProfile trace = tn.loadBlock();
                tn.release();
                tn.release();
                BaseProfile reversed = tn.loadBlock();

                int difference = 0;
                difference += countDifferences( trace.getValuesA(), reversed.getValuesA() );
                difference += countDifferences( trace.getValuesC(), reversed.getValuesC() );
                difference += countDifferences( trace.getValuesG(), reversed.getValuesG() );
                difference += countDifferences( trace.getValuesT(), reversed.getValuesT() );

                // difference sums the four per-channel counts, where a length mismatch contributes
                // -1 from countDifferences.
                if( difference != 0 ) driver.reportFailure( strings[35] + s +
                                                    strings[6] + difference );
            }
        }
    }

    public void testTraceCompression() {
        setDescription( strings[48] );

        measureCompression( strings[15] );
        measureCompression( strings[2] );
        measureCompression( strings[22] );
        measureCompression( strings[29] );
        measureCompression( strings[36] );
        measureCompression( strings[17] );
        measureCompression( strings[21] );
        measureCompression( strings[19] );
    }

    private void measureCompression( String testName ) {
        driver.openProject( testName );

        Stopwatch timer = new Stopwatch();
        int countTraces = 0;
        double totalOriginalSize = 0.0;
        double totalCompressedSize = 0.0;

        Sequence2[] assemblies = driver.getProject().getAssemblies();
        BaseCodec encoder = new BaseCodec();

        for( int i=0; i<assemblies.length; ++i ){
            Iterator iter = assemblies[i].getReads().iterator();
            while( iter.hasNext() ){
                Sequence s = (Sequence)iter.next();

                ++countTraces;

                // read trace block
                TraceNode tn = s.getTrace();
                BaseProfile trace = tn.loadBlock();

                int bases = tn.getLength();

                // The timer is stopped before transform, encode and decode and started again after
                // decode, so those calls fall between a stop and the next start.
                timer.stop();

                // transform takes the base count and each channel at start offset 0; its output is
                // what the codec encodes and what the decoded values are compared against.
                short[] encoded = tn.transform(
                        bases,
                        trace.getValuesA(), 0,
                        trace.getValuesC(), 0,
                        trace.getValuesG(), 0,
                        trace.getValuesT(), 0 );

                byte[] compressed = encoder.encode( encoded );
                // raw size: four channels of two-byte values
                int encodedSize = 2 * 4 * bases;
                int newSize = compressed.length;
                totalOriginalSize += encodedSize;
                totalCompressedSize += newSize;

                // compression percentage
                int compression = newSize * 100 / encodedSize;

                // validate compression / extraction
                short[] decoded = encoder.decode( compressed );
                timer.start();

                // The decoded values must match the encoded input exactly; a length mismatch makes
                // countDifferences return -1, which also lands in the failure branch.
                int errors = countDifferences( encoded, decoded );
                if(errors==0){
                    driver.reportSuccess(strings[47]+s.getName());
                }
                else {
                    driver.reportFailure( strings[43]+s.getName());
                }
            }
        }

        // Both figures use floating-point division, so a zero trace count yields NaN or Infinity
        // here instead of an exception, and a NaN percentage casts to 0.
        float avgTimeSpent = (float)timer.elapsedMillis() / (float)countTraces;
        // This is a ratio over all traces, not an average of per-trace percentages: totals of 4000
        // and 1000 bytes give (int)(100.0*1000/4000) = 25.
        int totalPercentage = (int)( 100.0 * totalCompressedSize / totalOriginalSize );

        logInfo( strings[3]+testName );
        logInfo( strings[34]+avgTimeSpent +
                 strings[23]+ timer.formatElapsed() +
                 strings[1]+ countTraces +
                 strings[31]+ totalPercentage + "" );
    }

    public void testTraceSharpening() {
        setDescription( strings[7] );

        driver.openProject( strings[9] );
        checkChannels( driver.findSequence( strings[39] ).getTrace().loadBlock() );
    }

    private void checkChannels( BaseProfile trace ) {
        checkChannel( trace.getValuesA(), 'a' );
        checkChannel( trace.getValuesC(), 'c' );
        checkChannel( trace.getValuesG(), 'g' );
        checkChannel( trace.getValuesT(), 't' );
    }

    // reports a channel that is missing, empty or all zeros
    private void checkChannel( short[] values, char base ) {
        if( values == null || values.length == 0 ) {
            driver.reportFailure( strings[30] + base );
            return;
        }
        // One nonzero value anywhere is enough to pass; a channel that reaches the end of the loop
        // is all zeros and gets the second failure message.
        for( int i=0; i<values.length; ++i ) {
            if( values[i] != 0 ) return;
        }
        driver.reportFailure( strings[0] + base );
    }

    /**
     * Caps console output: the pre-increment test ++count < 10 prints only mismatches 1 through 9
     * while counting goes on, so 12 mismatches print 9 lines and still return 12.
     */
    private static final int NEWLINE_PER_INT = 10;

    public void testDeltaUndelta() {
        setDescription( strings[12] );

        driver.openProject( strings[9] );
        Sequence2[] assemblies = driver.getProject().getAssemblies();
        for( int i=0; i<assemblies.length; ++i ){
            Iterator iter = assemblies[i].getReads().iterator();
            while( iter.hasNext() ){
                Sequence s = (Sequence)iter.next();

                System.err.println( strings[28] + s.getName());

                TraceNode tn = s.getTrace();

                BaseProfile trace = tn.loadBlock();
                // computeDeltas gets the base count and the four channels at offset 0, and
                // cumulativeSum's output is then checked value by value against a freshly loaded
                // trace.
                short[] valuesSum = tn.computeDeltas(
                        tn.getLength(),
                        trace.getValuesA(), 0,
                        trace.getValuesC(), 0,
                        trace.getValuesG(), 0,
                        trace.getValuesT(), 0 );

                short[] recovered = tn.cumulativeSum( valuesSum );

                int errors = countMismatches( tn, recovered );
                if( errors==0 ) {
                    driver.reportSuccess( strings[38]+ s.getName());
                }
                else {
                    driver.reportFailure( strings[45]+ s.getName());
                }
            }
        }
    }

    // compares recovered values, channel after channel, with the trace
    private int countMismatches( TraceNode tn, short[] recovered ) {
        // The count is shared by all four channels, so the print cap applies to the total, not to
        // each channel.
        int countMismatches = 0;
        int bases = tn.getLength();

        // check all four channels for trace discrepancies
        BaseProfile trace = tn.loadBlock();
        for( int i=0; i<bases; ++i ) {
            // check channel A
            short originalValue = trace.getValuesA()[i];
            if( originalValue != recovered[i] ) {
                if(++countMismatches<NEWLINE_PER_INT) System.err.println( strings[14]+i +
                                                strings[8]+ originalValue +
                                                strings[16]+ recovered[i] );
            }

            // check channel C
            originalValue = trace.getValuesC()[i];
            // Channel C is the second block of recovered: with bases = 100, position 5 of C is
            // recovered[105]; G and T follow at offsets 2*bases and 3*bases.
            if( originalValue != recovered[i+bases] ){
                if(++countMismatches<NEWLINE_PER_INT) System.err.println( strings[26]+ i +
                                                strings[8]+ originalValue +
                                                strings[16]+ recovered[i+bases] );
            }

            // check channel G
            originalValue = trace.getValuesG()[i];
            if( originalValue != recovered[i+2*bases] ) {
                if(++countMismatches<NEWLINE_PER_INT) System.err.println( strings[20]+i +
                                                strings[8]+ originalValue +
                                                strings[16]+ recovered[i+2*bases] );
            }

            // check channel T
            originalValue = trace.getValuesT()[i];
            if( originalValue != recovered[i+3*bases] ) {
                if(++countMismatches<NEWLINE_PER_INT) System.err.println( strings[32]+i +
                                                strings[8]+ originalValue +
                                                strings[16]+ recovered[i+3*bases] );
            }
        }

        System.err.println( strings[49]+ bases +
                            strings[24]+ countMismatches );
        return countMismatches;
    }

    // counts differing values of two arrays, or -1 if their lengths differ
    private int countDifferences( short[] a, short[] b ) {
        int countMismatches = 0;
        // Arrays of different lengths return -1 at once, with nothing compared or printed.
        if( a.length != b.length ) {
            return -1;
        }
        for( int j=0; j<a.length; ++j ) {
            if( a[j] != b[j] ) {
                if(++countMismatches<NEWLINE_PER_INT) System.err.println( strings[4]+j + strings[8]+a[j] + strings[40]+ b[j] );
            }
        }
        return countMismatches;
    }

    /**
     * Only single-char chunks are changed here, by XORing their one char with 0x26; longer chunks
     * pass through as they are.
     */
    private static char[] unmask( String s ) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask chosen by its position mod 7, so the mask sequence
     * repeats every seven chars; the result is interned.
     */
    private static String decrypt( int key, char[] chars ) {
        for( int i=0; i<chars.length; ++i ) {
            int mask;
            switch( i % 7 ) {
                case 0: mask = 80; break;
                case 1: mask = 88; break;
                case 2: mask = 3; break;
                case 3: mask = 40; break;
                case 4: mask = 117; break;
                case 5: mask = 89; break;
                default: mask = 38; break;
            }
            chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
        }
        return new String( chars ).intern();
    }
}
