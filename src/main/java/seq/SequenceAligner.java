package seq;

import gnu.trove.list.array.TByteArrayList;
import gnu.trove.list.array.TIntArrayList;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.NucleotideUtils;
import seq.utilities.WindowUtils;

/**
 * Sequence aligner that anchors on n-gram matches and fills the gaps between
 * anchors with justified or global alignments.
 */
public class SequenceAligner extends AbstractAligner{

    private static final Logger LOGGER;

    public static java.util.logging.Level logLevel = java.util.logging.Level.FINER;

    private int wordSize = 7;

    private boolean adaptiveWindow = true;

    private int indexStep = 2;

    MatchParams matchParams;

    ScoreSettings scoreSettings;

    private int cnt ;

    private Indexer ngramIndex;



    public SequenceAligner(int wordSize, byte[] data, MatchParams matchParams, ScoreSettings scoreSettings) {
        this.wordSize = wordSize;
        this.data = data;
        this.matchParams = matchParams;
        this.scoreSettings = scoreSettings;
        this.ngramIndex = new Indexer(wordSize, this.data);

        cnt = matchParams.getSampleCount();
    }

    SequenceAligner() {
        matchParams = new MatchParams(1,-2,-4,0);
        ngramIndex = new Indexer(wordSize, data);
        cnt = matchParams.getSampleCount();

        scoreSettings = new ScoreSettings(0.95f,0,0.0f);

    }


    @Override
    protected void reset() {
        this.ngramIndex = new Indexer(wordSize, data);
    }




    public AlignItemList alignToList(byte[] sequence, boolean reverse) {
        // Find all candidate alignment chains
        AlignmentSet allTracks = collectCandidates(sequence,reverse);

        // Convert each chain to an alignment and add the valid ones to the list
        AlignItemList results = new AlignItemList();
        for (TrackList track : allTracks) {

            try {

                if (LOGGER.isLoggable(logLevel)){
                    LOGGER.log(logLevel, messages[34] + track.toDisplayString());
                }
            } catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }
            Alignment4 alignment = alignChain(track);

            try {
                if (LOGGER.isLoggable(logLevel)){
                    LOGGER.log(logLevel, messages[26] + alignment.getSummary());
                }
            } catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }

            try {
                if (alignment != null && alignment.isValid(scoreSettings)) {
                    results.addItem(alignment);

                    if (name != null){
                        alignment.setSubjectName(name);
                    }
                } else{

                    if (LOGGER.isLoggable(logLevel)){
                        LOGGER.log( logLevel, messages[18] + ( alignment != null ? alignment.getSummary() : messages[48] ) );
                    }
                }
            } catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }
        }

        return results;
    }

    final AlignmentSet collectCandidates(byte[] sequence, boolean reverse) {

        this.buffer = sequence;

        Alignment opo = buildPlan(buffer);


        try {

            if (LOGGER.isLoggable(logLevel)){
                LOGGER.log( logLevel,  opo.describe());
            }
        } catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }



        // Create alignments from anchors
        AlignmentSet allTracks = new AlignmentSet(opo, estimateCapacity(sequence.length));
        allTracks.filter(scoreSettings, adaptiveWindow, wordSize, data.length, buffer.length);

        return allTracks;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Helper Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Convert a fragment to an Alignment4 object.
     */
    private Alignment4 toAlignment(Fragment chain) {
        Alignment4 alignment = new Alignment4();

        alignment.setSeq1(new String(chain.first()));
        alignment.setSeq2(new String(chain.second()));
        alignment.setStart1(chain.getStart1());
        alignment.setStart2(chain.getStart2());
        alignment.setEnd1(chain.getStart1() +  chain.firstLength() -1);
        alignment.setEnd2(chain.getStart2() + chain.firstLength() -1);

        alignment.setScore(chain.getScore());

        alignment.setLabel(chain.getLabel());

        // Apply alignment settings
        try {
            alignment.applySettings(matchParams);



            try {
                if (LOGGER.isLoggable(logLevel)){

                    LOGGER.log( logLevel, alignment.getSummary() );
                }} catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }

        } catch (RuntimeException ex) {
            System.out.println(messages[49]+
                    alignment.getSeq1().length());
            System.out.println( messages[1]+
                    alignment.getSeq2().length());
            System.out.println( messages[21]+
                    alignment.getSeq1());
            System.out.println(messages[44]+
                    alignment.getSeq2());
            throw ex;
        }

        return alignment;
    }



    /**
     * {@inheritDoc}
     *
     * <p>Delegates to {@link #alignToList(byte[], boolean)} and
     * returns the first result.
     */
    @Override
    public Alignment4 alignInternal( byte[] sequence, boolean reverse) {

        try {


            if (LOGGER.isLoggable(logLevel)){

                LOGGER.log(logLevel, messages[9] );


                LOGGER.log(logLevel, new String( data ) );
                LOGGER.log(logLevel, new String( sequence ) );
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        AlignItemList alignments = alignToList( sequence, reverse ) ;
        return alignments.getFirst();
    }


    private Alignment4 alignChain(TrackList chain) {

        final int expectedLength = Math.max( data.length, buffer.length );
        TByteArrayList buffer1 = new TByteArrayList(expectedLength);
        TByteArrayList buffer2 = new TByteArrayList(expectedLength);
        // Process each region and the gaps between regions
        for (int i = 0; i < chain.size(); i++) {
            AlignedRegion region = chain.get(i);

            try {

                buffer1.add(region.sliceSeq1(data));
                buffer2.add(region.sliceSeq2(buffer));


                try {
                    if (LOGGER.isLoggable(logLevel)) {
                        LOGGER.log(logLevel, messages[24] + i);
                        LOGGER.log(logLevel, new String(buffer1.toArray()));
                        LOGGER.log(logLevel, new String(buffer2.toArray()));
                    }} catch( RuntimeException ex ) {
                    throw _rethrow ( ex );
                }
            } catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }

            // Handle gap to next region
            if (i < chain.size() - 1) {
                AlignedRegion next = chain.get(i + 1);

                // Align gap region
                Fragment gapRegion = region.alignWith(next, data, buffer);
                Fragment gapFragment = alignFullGlobal(gapRegion, region.getStart1(), next.getStart1());


                try {
                    buffer1.add(gapFragment.first());
                    buffer2.add(gapFragment.second());


                    try {
                        if (LOGGER.isLoggable(logLevel)) {
                            LOGGER.log(logLevel, messages[31] + i);
                            LOGGER.log(logLevel, new String(buffer1.toArray()));
                            LOGGER.log(logLevel, new String(buffer2.toArray()));
                        }} catch( RuntimeException ex ) {
                        throw _rethrow ( ex );
                    }
                } catch( RuntimeException ex ) {
                    throw _rethrow ( ex );
                }
            }
        }

        return finishChain( chain, buffer1, buffer2 );
    }


    private Alignment4 finishChain(TrackList chain, TByteArrayList buffer1, TByteArrayList buffer2) {


        try {


            if (LOGGER.isLoggable(logLevel)){
                LOGGER.log( logLevel,  messages[28]+ scoreSettings.isNearIdentity());
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        buffer1.toArray();
        buffer2.toArray();


        // Align the leading remainder right justified
        Fragment mainAlignment1 =  alignRightJustified(chain.get(0).leadingFragment(data, buffer));


        try {
            if (mainAlignment1 != null) {

                prependBytes(buffer1, mainAlignment1.first());
                prependBytes(buffer2, mainAlignment1.second());
            }
        } catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }



        // Align the trailing remainder left justified
        Fragment last = chain.last().trailingFragment(data, buffer);
        Fragment mainAlignment2 = null;

        try {
            if (last != null && !last.isEmpty()) {


                mainAlignment2 = justifyAlign(last, Justify.LEFT_JUSTIFIED);



                appendBytes(buffer1, mainAlignment2.first());
                appendBytes(buffer2, mainAlignment2.second());


            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        // extract the full alignment
        Fragment result = new Fragment(buffer1.toArray(), buffer2.toArray());


        try {
            if (mainAlignment1 != null && !mainAlignment1.isEmpty()) {

                result.setStart1(mainAlignment1.getAlignStart1());
                result.setStart2(mainAlignment1.getAlignStart2());
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }
        try {
            if (mainAlignment2 != null) {

                result.setEnd1(mainAlignment2.getEnd1());
                result.setEnd2(mainAlignment2.getEnd2());
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        Alignment4 alignment4 = toAlignment(result);

        try {
            if (alignment4.isValid(scoreSettings)) {
                return alignment4;
            }
            if (scoreSettings.isNearIdentity()) {
                return alignment4;
            }
        } catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        refineAlignment(alignment4);
        return alignment4;
    }



    private void refineAlignment(Alignment4 alignment4) {

        final int append1 = alignment4.getLength1();
        final int append2 = alignment4.getLength2();

        final int mlen = Math.min( append1, append2 );

        final int matched = mlen - scoreSettings.getCount();

        try {


            if (LOGGER.isLoggable(logLevel)){

                LOGGER.log( logLevel,
                        messages[16]+mlen+messages[37]+scoreSettings.getCount());

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }
        final int mismatch = Math.round( mlen *( 1 - scoreSettings.getValue() ) );

        try {


            if (LOGGER.isLoggable(logLevel)){

                LOGGER.log( logLevel,
                        messages[17]+ matched+messages[5]+mismatch);

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        final int gapsMax = Math.min(mismatch, matched );

        try {
            if (gapsMax <= 0) {
                return;  // Not enough good positions
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        try {


            if (LOGGER.isLoggable(logLevel)){


                LOGGER.log( logLevel,
                        messages[36]+ scoreSettings.getThreshold()+messages[39]+ gapsMax);

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        // Get aligned sequences
        final byte[] seq1Chars = alignment4.getSeq1().getBytes();
        final byte[] seq2Chars = alignment4.getSeq2().getBytes();


        final int minRun = Math.min(seq1Chars.length,seq2Chars.length);


        try {
            if (seq1Chars.length != seq2Chars.length) {
                throw new RuntimeException(messages[45] + seq1Chars.length + messages[14] + seq2Chars.length+"");
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        // Find difference positions
        final int[] diffPositions = diffPositions(seq1Chars, seq2Chars, gapsMax);


        final int[] diffPositions2 = diffPositions(
                NucleotideUtils.reverseComplement(seq1Chars),
                NucleotideUtils.reverseComplement(seq2Chars), gapsMax);



        try {


            if (LOGGER.isLoggable(logLevel)){


                LOGGER.log( logLevel,
                        messages[19]+( diffPositions == null ? "" : diffPositions.length ) + messages[38] + ( diffPositions2 == null ? "" : diffPositions2.length ) );

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }
        final float appendScore = alignment4.getScore1() + alignment4.getScore2() + alignment4.getScore3();

        // Try splitting in forward direction
        try {


            if (LOGGER.isLoggable(logLevel)){
                LOGGER.log( logLevel,  messages[6]);

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }
        final int bs1Index = findSplit(minRun , diffPositions, appendScore);

        try {
            if (bs1Index >= 0) {
                alignment4.applyIndex(diffPositions[bs1Index],  this.matchParams);

                return;
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        // Try splitting on the reverse complement
        try {


            if (LOGGER.isLoggable(logLevel)){

                LOGGER.log( logLevel,  messages[30]);


            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        final int bs2Index = findSplit(minRun , diffPositions2, appendScore);

        try {
            if (bs2Index >= 0) {
                alignment4.applyIndexB(diffPositions2[bs2Index],  this.matchParams);

                return;
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        // Try splitting on both sides
        try {
            if(diffPositions.length > 0 && diffPositions2.length > 0 ) {


                try {


                    if (LOGGER.isLoggable(logLevel)){
                        LOGGER.log( logLevel,  messages[13]);

                    }} catch( RuntimeException ex ) {
                    throw _rethrow ( ex );
                }


                final int[] combo =  findJointSplit(gapsMax, minRun,  diffPositions, diffPositions2, appendScore);
                try {
                    if (combo != null) {
                        alignment4.applyJoint(diffPositions[combo[0]], diffPositions2[combo[1]], this.matchParams);
                    }} catch( RuntimeException ex ) {
                    throw _rethrow ( ex );
                }
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

    }



    private int[] findJointSplit(int gapsMax, int minRun,  int[] diffPositions, int[] diffPositions2, float appendScore) {

        final int[] xx, yy;
        final boolean xxyy;

        // Iterate over the longer list, pairing with the shorter one
        if (diffPositions.length >= diffPositions2.length) {
            xx = diffPositions;yy = diffPositions2;xxyy = false;
        } else {xx = diffPositions2;yy = diffPositions;xxyy = true;}


        for (int x = 0; x < xx.length; x++) {

            final int xr = xx[x] + 1;

            final int y = Math.min( yy.length -1 , x );

            try {
                if (xr + yy[y] + 1 > gapsMax ) {
                    break;
                }} catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }


            final int yr = xr + (yy[y] + 1);

            final float points = appendScore - x-1 - y-1;
            final float divPoints = minRun - yr;
            final float percent =  1f - (  points / divPoints ) ;

            try {


                if (LOGGER.isLoggable(logLevel)){

                    LOGGER.log( logLevel,
                            messages[2]+( x+1 )+messages[11]+xx[x]+messages[33]+( y + 1 )+messages[8]+yy[y]
                                    +messages[35]+points
                                    +messages[12]+divPoints
                                    +messages[41]+WindowUtils.formatFloat(percent, 3, false));


                }} catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }


            try {


                if (percent >= this.scoreSettings.getThreshold()) {


                    try {


                        if (LOGGER.isLoggable(logLevel)){
                            LOGGER.log( logLevel,  messages[3]);

                        }} catch( RuntimeException ex ) {
                        throw _rethrow ( ex );
                    }

                    if(xxyy) {
                        return new int[]{y, x};

                    }

                    return new int[]{x, y};

                } else {


                    try {


                        if (LOGGER.isLoggable(logLevel)){
                            LOGGER.log( logLevel,  messages[4]);

                        }} catch( RuntimeException ex ) {
                        throw _rethrow ( ex );
                    }

                }

            } catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }

        }

        return null;
    }

    private int findSplit(int minRun, int[] diffPositions, float appendScore) {
        for (int dI = 0; dI < diffPositions.length; dI++){

            final float points = appendScore - dI - 1f;
            final float divPoints =  minRun - (diffPositions[dI] +1);
            final float percent =  1f -  points / divPoints ;

            try {


                if (LOGGER.isLoggable(logLevel)){

                    LOGGER.log( logLevel,
                            messages[2]+( dI+1 )+messages[40]+diffPositions[dI]
                                    +messages[35]+points
                                    +messages[12]+divPoints
                                    +messages[41]+ WindowUtils.formatFloat(percent, 3, false));


                }} catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }


            try {

                if (percent >= this.scoreSettings.getThreshold()) {

                    try {


                        if (LOGGER.isLoggable(logLevel)){

                            LOGGER.log( logLevel,  messages[3]);

                        }} catch( RuntimeException ex ) {
                        throw _rethrow ( ex );
                    }

                    return dI;

                } else {


                    try {


                        if (LOGGER.isLoggable(logLevel)){
                            LOGGER.log( logLevel,  messages[4]);

                        }} catch( RuntimeException ex ) {
                        throw _rethrow ( ex );
                    }

                }

            } catch( RuntimeException ex ) {
                throw _rethrow ( ex );
            }

        }

        return -1;
    }

    private int[] diffPositions(byte[] bytes1, byte[] bytes2, final int length) {


        final TIntArrayList diffList = new TIntArrayList(  length );

        for( int ord = 0; ord < length; ++ord ) {


            if (!NucleotideUtils.equalsIgnoreCase(
                    bytes1[ord], bytes2[ord] )) {


                diffList.add(ord);

            }
        }

        return diffList.toArray();
    }


    private void appendBytes(TByteArrayList buffer1, byte[] bsX1) {
        try {
            if (bsX1 != null && bsX1.length > 0) {
                buffer1.add(bsX1);
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }
    }


    private void prependBytes(TByteArrayList buffer1, byte[] bsX1) {
        try {
            if (bsX1 != null && bsX1.length > 0) {
                buffer1.insert( 0, bsX1);
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }
    }

    /**
     * Align a remaining fragment (right justified).
     *
     * @param remaining Remaining fragment
     *
     * @return Alignment result, or null if remaining is null/empty
     */
    Fragment alignRightJustified(Fragment remaining) {
        return justifyAlign(remaining, Justify.RIGHT_JUSTIFIED);
    }


    /**
     * Align a gap fragment (full global).
     *
     * @param remaining Gap fragment
     *
     * @return Alignment result, or null if remaining is null/empty
     */
    Fragment alignFullGlobal(Fragment remaining, int startx, int endx) {
        return justifyAlign(remaining, Justify.FULL_GLOBAL);
    }

    /**
     * Align a fragment with the given justification.
     *
     * @param remaining Fragment to align
     *
     * @return Alignment result, or null if remaining is null/empty
     */
    Fragment justifyAlign(Fragment remaining, Justify justify) {

        try {
            if (remaining == null || remaining.isEmpty()) {
                return null;  }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        Aligner finaliser = AlignerFactory.create(remaining, justify, this.matchParams);

        try {
            if (LOGGER.isLoggable(logLevel)){

                if (justify == Justify.RIGHT_JUSTIFIED) {

                    LOGGER.log(logLevel, messages[47] + finaliser.getClass().getName());
                } else if (justify == Justify.LEFT_JUSTIFIED) {

                    LOGGER.log(logLevel, messages[23] + finaliser.getClass().getName());
                }
            }

        } catch (RuntimeException ex) {
            throw _rethrow(ex);
        }

        Fragment result = finaliser.alignWith(remaining, this.matchParams);


        try {
            if (result != null) {


                try {
                    if (LOGGER.isLoggable(logLevel)){
                        if( justify == Justify.RIGHT_JUSTIFIED || justify == Justify.LEFT_JUSTIFIED){


                            LOGGER.log(logLevel, messages[43]);
                            LOGGER.log(logLevel, remaining.toAlignedString());
                            LOGGER.log(logLevel, messages[22]);
                            LOGGER.log(logLevel, result.toAlignedString());

                        }

                    }} catch( RuntimeException ex ) {
                    throw _rethrow ( ex );
                }

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        return result;
    }

    /**
     * Pad fragment to equal length.
     *
     * @param fragment Fragment to pad
     *
     * @return Padded fragment
     */
    final Fragment padToEqualLength(Fragment fragment) {
        int len1 = fragment.firstLength();
        int len2 = fragment.secondLength();
        int diff = Math.abs(len1 - len2);
        int maxLen = Math.max(len1, len2);

        byte[] padded = new byte[maxLen];

        byte[] bigger;
        byte[] smaller;

        if (len1 > len2) {
            bigger = fragment.first();
            smaller = fragment.second();
        } else {
            smaller = fragment.first();
            bigger = fragment.second();
        }

        // Copy shorter sequence
        System.arraycopy(smaller, 0, padded, 0, smaller.length);

        // Pad with gaps
        try {
            for (int i = smaller.length; i < padded.length; i++) {
                padded[i] = (byte) '-';
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        Fragment result;
        if (len1 > len2) {
            result = new Fragment( bigger, padded);
        } else {
            result = new Fragment( padded, bigger);
        }

        return result;
    }

    /**
     * Build the {@link Alignment} plan of n-gram anchors for the supplied sequence.
     *
     * @param sequence the query sequence
     * @return a new {@link Alignment} representing n-gram anchors
     */
    Alignment buildPlan(byte[] sequence) {
        return buildPlanWithSize(sequence, indexStep + 2);
    }

    /**
     * Build the n-gram anchor plan for {@code sequence} using a custom step.
     *
     * @param sequence  the query sequence
     * @param stepForm  step passed to the plan
     *
     * @return an {@link Alignment} built from the index
     */
    Alignment buildPlanWithSize(byte[] sequence, int stepForm) {

        buffer = sequence;

        final int  estWnd = estimateWindow(sequence.length);

        List  matches = this.ngramIndex.index(sequence, this.indexStep, estWnd);

        try {


            if (LOGGER.isLoggable(logLevel)){

                LOGGER.log( logLevel,  messages[25]+ ( matches != null ? matches.size() : "" ) +  messages[0]+estWnd+
                        messages[15]+indexStep+messages[32]+sequence.length+messages[27]+data.length);

            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }


        // Create alignment
        return  new Alignment(matches, wordSize,  stepForm, data, sequence);
    }


    private int estimateCapacity(int seqLength) {

        return (int) Math.ceil( Math.min( data.length, seqLength ) * ( 1.0 - scoreSettings.getThreshold() ));
    }


    private int estimateWindow(int seqLength) {
        try {
            if (adaptiveWindow){

                // Fraction of positions allowed to differ
                final double missableRate = 1.0f - scoreSettings.getThreshold();

                // Number of n-gram positions
                final double tokens = (Math.min(seqLength, this.data.length) - wordSize + 1) / indexStep;

                final int missableWin = (int) (missableRate * tokens * wordSize);

                // Extra allowance when the sequence is longer than the target
                int indelsBonus = 0;
                if (seqLength > this.data.length + wordSize){
                    indelsBonus = (seqLength - this.data.length- wordSize + 1) / indexStep;

                }
                final float scoreLimit = scoreSettings.getValue() ;
                if(scoreLimit < 1.0f){

                    double numVars =  1.0 - scoreLimit;

                    indelsBonus += tokens  * numVars;


                }

                final int theWnd = missableWin + indelsBonus;


                try {


                    if (LOGGER.isLoggable(logLevel)){

                        LOGGER.log( logLevel,  messages[29]+ theWnd+messages[46]+(missableRate)+messages[7]+tokens+messages[42]+wordSize+messages[10]+indelsBonus);

                    }} catch( RuntimeException ex ) {
                    throw _rethrow ( ex );
                }

                return theWnd;
            }} catch( RuntimeException ex ) {
            throw _rethrow ( ex );
        }

        return Integer.MAX_VALUE;
    }


    /**
     * Enables or disables the adaptive window calculation.
     *
     * @param adaptiveWindow {@code true} to enable adaptive windowing
     */
    public void setAdaptiveWindow(boolean adaptiveWindow) {
        this.adaptiveWindow = adaptiveWindow;
    }


    /**
     * Sets the minimum score threshold for accepting an alignment.
     */
    public void setScoreThreshold( double threshold ) {
        scoreSettings.setThreshold((float) threshold);
    }

    private static  RuntimeException _rethrow ( RuntimeException p_ex )  { return p_ex; }



    private static char[] toXoredChars(String xored) {

        char[] str = xored.toCharArray();

        if(str.length < 2) str[0] ^= 115;

        return str;
    }


    private static String decodeString(int key, char[] str) {

        char[] result =str;
        int k = key;
        int iter = 0;
        int end =result.length;
        while(iter<end){
            char c = result[iter];

            int k2 = switch( iter % 7 ) {
                case 0-> 82;
                case 1-> 101;
                case 2-> 97;
                case 3-> 115;
                case 4-> 93;
                case 5-> 7;
                default-> 115;
            };

            result[iter] = (char) (c^(k^k2));
            ++iter;
        }


        return new String(result).intern();

    }

    private static final String[] messages;

    static	{

        String[] decoded = new String[ 50 ];
        int count = 0;
        String encoded = "";
        int end = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        int key = 110;
        boolean secondPart = false;

        // Chunks are length-prefixed; the second block uses a different key
        if (end > 0) while( true ) {
            pos++;
            final String chunk = encoded.substring( pos, pos + chunkLength );
            decoded[ count++ ] = decodeString( key, toXoredChars( chunk ) );

            if( ( pos += chunkLength ) < end ) {
                chunkLength = encoded.charAt( pos );
                continue;
            }
            if( secondPart ) {
                break;
            }
            encoded = "";
            end = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 66;
            secondPart = true;
        }

        messages = decoded;
        LOGGER = Log.getLogger( messages[20] == null ? "" : messages[20] );
    }
}
