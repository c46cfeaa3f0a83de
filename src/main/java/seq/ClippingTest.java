package seq;

import seq.app.AppDriver;

/**
 * Tests of the clipping functions.
 */

public class ClippingTest extends BaseTestCase {


    // Fields

    private AppDriver           harness;

    private static final String[] strings;


    /**
     * Configures the harness.
     */

    @Override
    protected void setUp( ) {
        logOncePerClass( strings[26] );
        harness = (AppDriver) AppDriver.getInstance();
    }


    /**
     * Resets the harness.
     */

    @Override
    protected void tearDown( ) throws Exception {
        harness.reset( );
    }


    // Methods

    /**
     * Clips and exports a layer, then checks that the sequence length changed
     * on export and is back to its original length after saving.
     */

    public void testHighQualNClipping( ) {
        beginTest( strings[20] );

        ConfigSettings config = harness.getConfig( );

        boolean report = config.isReportCounts( );

        try {
            TestPaths.select( TestPaths.getBaseDirectory(), strings[1] );
            config.setReportCounts( false );
            harness.openDocument( strings[5] );

            // Modify the contig
            String layer = strings[22];
            harness.selectLayer( layer );
            harness.render( );
            Sequence sequence = harness.getSequence( layer );
            int nominalLength = sequence.length( );

            harness.selectLayer( layer );
            harness.export( );

            // Check report for op<start> value
            checkRegionStart( strings[9] );

            int newLength = sequence.length( );
            harness.save( );
            int restoredLength = sequence.length( );

            // Check that clipping actually trimmed the sequence
            assertFalse( strings[18] + nominalLength, nominalLength == newLength );

            // Check that the saved sequence has the original length
            assertEquals( strings[40] + restoredLength +
                    strings[41] + nominalLength,
                    nominalLength, restoredLength );

        } finally {
            config.setReportCounts( report );
            TestPaths.reset();
        }
    }


    /**
     * Clips and exports a document with short fragments.
     */

    public void testClipShortFragements( ) {
        beginTest( strings[30] );

        try {
            TestPaths.select( TestPaths.getBaseDirectory(), strings[1] );
            harness.openDocument( strings[3] );
            harness.applyClip( );
            harness.export( );

        } finally {
            TestPaths.reset();
        }
    }


    /**
     * Runs count clipping with several window and parameter settings.
     */

    public void testCountClippingLargeWindows( ) {

        beginTest( strings[38] );

        try {
            TestPaths.select( TestPaths.getBaseDirectory(), strings[1] );

            // Increase window size
            ConfigSettings config = harness.getConfig( );
            config.setClipPaths( false );
            config.setFastMode( false );
            config.setMaxPoints( 100 );
            config.setPasses( 3 );
            config.setSegments( 36 );

            config.setCountEnabled( false );

            config.setCompact( true );
            config.setLimit( 50 );
            config.setCacheEnabled( false );
            harness.clearState( );
            harness.open( new String[] { }, TestPaths.getDefaultFiles() );

            harness.applyClip( );
            harness.export( );
            harness.setParam( strings[13], 1 );
            harness.setParam( strings[10], 1 );
            harness.setParam( strings[33], 1 );
            harness.setParam( strings[36], 133 );
            harness.setRepeat( 3 );
            harness.save( );

            // Enable counting
            config.setReportCounts( false );
            config.setCountEnabled( true );
            config.setCacheSize( 100 );
            config.setBatchSize( 3 );
            config.setStepCount( 36 );
            harness.applyClip( );
            harness.export( );
            harness.setParam( strings[13], 1 );
            harness.setParam( strings[10], 1 );
            harness.setParam( strings[33], 1 );
            harness.setParam( strings[36], 200 );
            harness.setRepeat( 3 );
            harness.save( );

            // Test with counts reports enabled
            config.setReportCounts( true );
            harness.applyClip( );
            harness.export( );
            harness.setParam( strings[13], 1 );
            harness.setParam( strings[10], 1 );
            harness.setParam( strings[33], 1 );
            harness.setParam( strings[36], 133 );
            harness.setRepeat( 3 );
            harness.save( );

            // Smaller window with larger parameter values
            config.setMaxPoints( 30 );
            config.setCacheSize( 30 );
            harness.applyClip( );
            harness.export( );
            harness.setParam( strings[13], 1 );
            harness.setParam( strings[10], 41 );
            harness.setParam( strings[33], 200 );
            harness.setParam( strings[36], 200 );
            harness.setRepeat( 2 );

        } finally {
            TestPaths.reset();
        }
    }


    /**
     * Clips documents at three different region scales and checks the
     * reported region starts and the clipped ends.
     */

    public void testMaxRegionClipping( ) {
        beginTest( strings[42] );
        try {
            TestPaths.reset();
            ConfigSettings config = harness.getConfig( );
            config.setOutlineOnly( true );

            // Clipping tests
            runClipCase( config, strings[23], 0.1f, strings[46] );
            runClipCase( config, strings[23], 0.05f, strings[14] );
            runClipCase( config, strings[23], 0.02f, strings[44] );

            // Full clip/trim/clip sequence tests
            runFullClipCase( config, strings[8], 0.1f,
                    strings[25],
                    strings[12], strings[6], strings[0] );
            runFullClipCase( config, strings[8], 0.05f,
                    strings[11],
                    strings[12], strings[27], strings[19] );
            runFullClipCase( config, strings[8], 0.01f,
                    strings[39],
                    strings[12], strings[45], strings[29] );

        } finally {
            TestPaths.reset();
        }
    }

    private void runClipCase( ConfigSettings config, String seed, float scale, String outStart ) {
        harness.openDocument( seed );
        config.setRegionScale( scale );
        harness.applyClip( );
        harness.export( );

        // Check report for opening <start> value
        checkRegionStart( outStart );

        harness.reset( );
    }

    private void runFullClipCase( ConfigSettings config, String seed, float scale, String outStart,
                                  String outFront, String inFront, String inRear ) {
        harness.openDocument( seed );
        config.setRegionScale( scale );
        harness.applyClip( );
        harness.trimEnds( );
        harness.applyClip( );
        harness.export( );

        // Check report for opening <start> value
        checkRegionStart( outStart );
        checkClipEnds( outFront, inFront, inRear );
        harness.reset( );
    }


    /**
     * Checks that the start of the front and end of the rear match the
     * given input strings.
     *
     * @param contig  name of a contig
     * @param front   hand-generated string to match at front of path
     * @param rear    hand-generated string to match at end of path
     */

    private void checkClipEnds( String contig, String front,
                                String rear ) {
        if( contig != null ) {
            String path = harness.getSequence( contig ).getString( );
            if( ! path.startsWith( front ) )
                harness.report( strings[37] +
                        contig + strings[31] +
                        path.substring( 0, 6 ) + strings[24] + front );

            if( ! path.endsWith( rear ) )
                harness.report( strings[37] +
                        contig + strings[34] +
                        path.substring( path.length() - 6 ) + strings[24] + rear );
        }
    }


    /**
     * Runs the clip/trim/clip sequence on a document and checks the
     * reported region start.
     */

    public void testMixedClipFromEnds( ) {
        beginTest( strings[2] );
        try {
            TestPaths.select( TestPaths.getBaseDirectory(), strings[1] );

            // Clip, trim the ends, then clip again
            harness.openDocument( strings[8] );
            harness.applyClip( );
            harness.trimEnds( );
            harness.applyClip( );
            harness.export( );

            // Check report for opening <start> value
            checkRegionStart( strings[35] );

        } finally {
            TestPaths.reset();
        }
    }


    /**
     * Generates a Sequence containing a long run of Ns.
     */

    public void testClipJustNs( ) {
        boolean interactive = BaseTestCase.isInteractive( );
        beginTest( strings[28] );
        try {
            TestPaths.select( TestPaths.getBaseDirectory(), strings[1] );
            harness.openDocument( strings[43] );
            harness.getConfig( ).setCompact( true );
            String layer = strings[7];
            Sequence sequence = harness.getSequence( layer );

            // Force a long run of Ns
            sequence.setRange( 35, sequence.length( ) );

            for( int i=0;  i < sequence.length( );  ++i ) {
                sequence.setAt( i, 'N' );
                // Returns without resetting the test paths
                if( interactive ) return;
            }


            harness.setOption( strings[16], true );

            // Exports the contig
            harness.selectSequence( layer );
            harness.export( );
            harness.setRepeat( 1 );
        } catch( Throwable e ) {
            TestPaths.reset();
            throw e;
        }
        TestPaths.reset();
    }



    /**
     * Reports a failure unless the harness status starts with the
     * given annotation.
     *
     * @param annotation  hand-generated string to match at front of the status
     */

    private void checkRegionStart( String annotation ) {
        String start = harness.getStatus();
        if( ! start.startsWith( strings[15] + annotation + strings[32] ) )
            harness.report( strings[4] +
                    annotation + strings[21] +
                    start + "" );
    }


    static {
        String[] decoded = new String[47];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        if (encodedLength > 0) outer:
        while( true ) {
            int key = 115;
            offset++;
            String chunk = encoded.substring( offset, offset + chunkLength );
            int stage = -1;
            while( true ) {
                String value = decodeString( key, toPaddedChars( chunk ) );
                switch( stage ) {
                    case 0:
                        decoded[count++] = value;
                        if( (offset += chunkLength) < encodedLength ) {
                            chunkLength = encoded.charAt( offset );
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if( (offset += chunkLength) < encodedLength ) {
                            chunkLength = encoded.charAt( offset );
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 118;
                offset++;
                chunk = encoded.substring( offset, offset + chunkLength );
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toPaddedChars(String ins) {
        char[] val = ins.toCharArray();
        if(val.length < 2)
            val[0] = (char)(val[0] ^ 'F');
        return val;
    }

    private static String decodeString(int key, char[] val) {
        int mask;
        for (int i = 0, len = val.length; i < len; i++) {
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 70;
                    break;
            }
            val[i] = (char) (val[i] ^ (key ^ mask));
        }
        return new String(val).intern();
    }
}
