/*
 * Marks, for each record, the stretches covered by repeated windows and the long stretches of
 * unique sequence. The constructor adds every record's gap-free value to one shared KmerIndex2 and
 * then scans each record. Each scan stores a forward RangeSet2 of repeated stretches and a
 * backward one of unique stretches at least threshold long; both are printed and kept in tables
 * keyed by record. A window counts as repeated when the index count for its canonicalized bytes
 * exceeds one.
 */
package seq;

import java.util.Collection;
import java.util.Hashtable;

import seq.utilities.NucleotideUtils;

/**
 * Do sliding window scan.
 */
public class WindowScanner {

    private int windowSize, threshold;

    private Hashtable<Record2, RangeSet2> forward, backward;

    public WindowScanner(
            int windowSize,
            Collection<? extends Record2> records,
            int threshold ){

        this.windowSize = windowSize;
        this.threshold = threshold;
        // Records are the keys, so a record equal to an earlier one replaces that record's sets
        // with those from its own scan.
        forward = new Hashtable( 2 * records.size() );
        backward = new Hashtable( 2 * records.size() );

        KmerIndex2 index = new KmerIndex2( windowSize,
        NucleotideUtils.totalLength( records ) );
        for(Record2 k: records ){
            index.add( NucleotideUtils.removeGaps(
            k.getValue() ), null, 0 );
        }
        for (Record2 r: records ){
            RangeSet2 forwardSet = new RangeSet2();
            forward.put( r, forwardSet );
            RangeSet2 backwardSet = new RangeSet2();
            backward.put( r, backwardSet );
            scan( r, index, forwardSet, backwardSet );
            System.out.println(
            messages[0] + forwardSet.describe() );
            System.out.println(
            messages[1] + threshold
            + messages[2] + backwardSet.describe() );
        }
    }

    /**
     * Returns null for a record that was not passed to the constructor.
     */
    public RangeSet2 getForward( Record2 key ){
        return forward.get( key );
    }

    public RangeSet2 getBackward( Record2 key ){
        return backward.get( key );
    }

    private void scan(
            Record2 r,
            KmerIndex2 index,
            RangeSet2 forwards,
            RangeSet2 backwards ){

        byte [] data = r.getValue();
        // Number of window starts. When the data is shorter than a window there are none, and the
        // whole record becomes one unique stretch, kept if it is at least threshold long.
        int limit = data.length - windowSize + 1;
        boolean inRepeatRange = false;
        // starts outside a repeated range
        int windowStart = 0;
        int uniqueStart = 0;

        for(int i = 0; i < limit; ++i ){

            byte [] key = new byte [windowSize];
            System.arraycopy( data, i, key, 0, windowSize );
            key = KmerIndex2.canonical( key );
            try {
                Kmer k = index.lookup( key );
                int count = k.getCount();
                if ( count <= 1 ){
                    // a unique window ends a repeated range
                    if( inRepeatRange ){
                        inRepeatRange = false;
                        // range ends at the end of the previous window
                        forwards.addRange(
                        windowStart, i - 1 + windowSize - 1 );
                        uniqueStart = i + windowSize - 1;
                    }
                }
                else {
                    // a repeated window starts a repeated range
                    if( !inRepeatRange ){
                        // and closes the unique range before it
                        inRepeatRange = true;
                        windowStart = i;
                        // The unique stretch runs from uniqueStart to i-1, and just after a repeat
                        // its size can be negative. For example, uniqueStart 9 and a repeat at 7
                        // give -2, which is dropped for any non-negative threshold.
                        int uniqueSize = i - 1 - uniqueStart + 1;
                        if( uniqueSize >= threshold ){
                            backwards.addRange(
                            uniqueStart, i - 1 );
                        }
                    }
                }
            }
            catch( RuntimeException x ){
                // A failed lookup is printed and the window skipped, leaving the range state
                // unchanged.
                System.out.println( x.getMessage() );
            }
        }
        // Closes whichever stretch is still open at the end of the data.
        if( inRepeatRange ){
            forwards.addRange( windowStart, data.length - 1 );
        }
        else {
            // end at end
            int uniqueSize = data.length - 1 - uniqueStart + 1;
            if( uniqueSize >= threshold ){
                backwards.addRange( uniqueStart, data.length - 1 );
            }
        }
    }

    private static final String [] messages;
    // decodes the packed message table
    static {
        String [] decoded = new String [3];
        int n = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\t';
        int pos = -1;
        if (packedLength > 0) while( true ){
            ++pos;
            decoded[ n ++ ] = decodeString( 31,
            decodeChars( packed.substring( pos, pos + chunk ) ) );
            if( ( pos += chunk ) >= packedLength ){
                break;
            }
            chunk = packed.charAt( pos );
        }
        messages = decoded;
    }

    private static
    char [] decodeChars( String src ) {
        char[] s = src.toCharArray();
        final int K = 115;
        if( s.length < 2 ){
            s[0] ^= K;
        }
        return s;
    }
    private static
    String decodeString(
            int K,
            char[] s) {

        // XORs each character with a mask chosen by its position modulo 7, then with K, and
        // interns the result.
        for(int i = 0, L = s.length; i < L; ++i ){
            char c = s[ i ];
            switch( i % 7 ){
                case 0: c ^= 104;break;
                case 1: c ^= 98;break;
                case 2: c ^= 50;break;
                case 3: c ^= 73;break;
                case 4: c ^= 37;break;
                case 5: c ^= 81;break;
                default: c ^= 115;
            }
            s[ i ] = (char)(c ^ K);
        }
        return new String(s).intern();
    }
}
