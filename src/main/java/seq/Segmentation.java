/*
 * Cuts a vertical stack of rows into segments of fixed coordinate span for a SequencePanel. The
 * constructor measures every row through label and feature layers, which it creates and installs
 * on the panel, and keeps running bottom coordinates. buildSegments turns these into FlagState
 * segments whose span is width over zoom, and ensureLayout rebuilds them only when width or zoom
 * change. Lookups map a coordinate, shifted by the panel's scroll state, back to rows.
 */
package seq;

import java.util.ArrayList;
import java.util.List;

import seq.app.AlignIRApp;
import seq.app.Application;

class Segmentation {

    /**
     * Holds the running bottom coordinate of each row, so its values never decrease; offsets holds
     * each row's label offset.
     */
    private int [] ends;
    private int [] offsets;

    private int total;

    private int count;

    private List<FlagState> segments;
    /**
     * Width and zoom of the last build, checked by isStale.
     */
    private int lastPos;
    private double lastValue;

    final SequencePanel owner;

    /**
     * Preference key whose stored boolean decides whether the first segment reserves 30 units for
     * labels.
     */
    private static final String tag =
    decodeString( 65, decodeChars( "" ));

    private Segmentation(
            SequencePanel owner,
            int n,
            int segmentWidth,
            Sequence seq ){

        this.owner = owner;

        final int [] marker = SequenceViewPanel2.getMarker();
        total = 0;
        ends = new int [n];
        offsets = new int [n];

        // estimate the component heights for this alignment
        int featureHeight = owner.getRowHeight();
        int fontHeight = owner.getCharWidth();
        owner.annotationLayer = new LabelPainter(
        seq, n, segmentWidth, owner.getMetrics(),
        fontHeight, owner.gapped ? owner.groupSize : 0 );
        owner.featureLayer = new SegmentView(
        seq, n, segmentWidth, owner.getRowHeight(),
        owner.gapped ? owner.groupSize : 0 );

        // A row's height is the panel row height plus the feature stack plus the label offset, so
        // heights 20, 25 and 30 give ends 20, 45, 75 and a total of 75. With the marker set, only
        // row 0 is measured and the other entries stay zero.
        for( int i = 0; i < n; i++ ){
            int o = owner.annotationLayer.getOffset( i );
            int componentHeight =
            featureHeight + owner.featureLayer.maxStack( i ) + o;
            total += componentHeight;
            offsets[ i ] = o;
            ends[ i ] = total;
            if( marker != null ){
                break;
            }
        }
    }

    /**
     * The trailing argument is ignored; it only selects this constructor.
     */
    Segmentation(
            SequencePanel owner,
            int n,
            int segmentWidth,
            Sequence seq,
            ConstructorMarker tag ){

        this( owner, n, segmentWidth, seq );
    }

    public int layoutCount(
            int width,
            double zoom ){

        ensureLayout( width, zoom );
        return count;
    }

    /**
     * Make sure that segment state is up to date.
     */
    protected void
    ensureLayout(
            int width,
            double zoom ){

        // count is zero until the first build, so the first call always builds; later calls
        // rebuild only when width or zoom differ exactly from the cached pair.
        if( count == 0 || isStale( width, zoom )){
            buildSegments( width, zoom );
            lastPos = width;
            lastValue = zoom;
        }
    }

    /**
     * Like endOf and maxSpan, this refreshes the layout first. It returns the segment's first row,
     * endOf returns its last row, and maxSpan returns its stored start coordinate minus one,
     * floored at zero.
     */
    public int
    startOf(
            int i,
            int width,
            double zoom ){

        ensureLayout( width, zoom );
        return FlagState.getWidth( segments.get( i ));
    }

    public int
    endOf(
            int i,
            int width,
            double zoom ){

        ensureLayout( width, zoom );
        return FlagState.getLimit( segments.get( i ));
    }

    public int
    maxSpan(
            int i,
            int width,
            double zoom ){

        ensureLayout( width, zoom );
        return Math.max( 0,
        FlagState.getCount(
        segments.get( i )) - 1 );
    }

    /**
     * Rebuild the segment list items.
     */
    private void
    buildSegments(
            int width,
            double zoom ){

        final int [] marker = SequenceViewPanel2.getMarker();

        segments = new ArrayList( 16 );
        // Coordinate span per segment: width 800 at zoom 2.0 gives 400, with any fraction
        // truncated.
        int increment = (int) ( width / zoom );

        int offset = 0;
        FlagState last = new FlagState( owner, null );
        FlagState.setCount( last, 0 );
        FlagState.setWidth( last, 0 );
        // Label room defaults to on unless shutdown is pending, and the preference stored under
        // tag overrides that default.
        boolean visible =
        !Application.isShutdownPending();
        visible = AlignIRApp.getPreferences().
        getBoolean( tag, visible );
        int labelMax = 0;
        if( visible ){
            labelMax = 30;
        }
        boolean interrupted = false;
        boolean addLast = false;
        for( int k = 0; k < ends.length; k++ ){
            int maxStart =
            FlagState.getCount( last ) + increment - 1;
            int baseLimit =
            FlagState.getCount( last );
            // With the marker set, the loop stops on row 0 while the start is still zero, so the
            // pending segment closed after the loop spans every row.
            if( marker != null ){
                interrupted = true;
                addLast = baseLimit == 0;
                break;
            }
            if( baseLimit == 0 ){
                // reserve room on the first segment when enabled
                maxStart -= labelMax;
            }
            // A segment closes at the first row that reaches its last coordinate; if that row
            // overshoots and is not the segment's first row, the segment ends one row earlier.
            // Example with increment 400, no label room and ends 150, 300, 450, 600: row 2 passes
            // 399, so rows 0 to 1 close with offset 300, and the next segment starts at 301 on row
            // 2.
            if( ends[ k ] >= maxStart ){
                boolean exceeds =
                ends[ k ] > maxStart && k > FlagState.getWidth( last );
                if( exceeds ){
                    FlagState.setLimit( last, k - 1 );
                    offset += ends[ k - 1 ] - FlagState.getCount( last );
                    if( marker != null ){
                        FlagState.setLimit( last, k );
                        offset += increment;
                    }
                }
                else {
                    FlagState.setLimit( last, k );
                    offset += increment;
                }
                FlagState.setOffset( last, offset );
                segments.add( last );
                // start the next segment unless this was the last row
                if( k != ends.length - 1 ){
                    last = new FlagState( owner, null );
                    // set up next
                    FlagState.setCount( last, offset + 1 );
                    // The next segment skips to row k+1 only when row k ends exactly at the
                    // offset. Otherwise it starts on row k, which is shared with the closed
                    // segment when a single tall row spilled past the span.
                    if( ends[ k ] == offset ){
                        // increment start
                        FlagState.setWidth( last, k + 1 );
                        if( marker != null ){
                            FlagState.setWidth( last, k );
                        }
                    }
                    else {
                        FlagState.setWidth( last, k );
                    }
                }
            }
        }
        // If the last row closed a segment, nothing is pending. Otherwise the pending segment
        // takes the remaining rows and one increment of span, so the example ends with rows 2 to 3
        // at offset 701 and count 2. With no rows it is still added, with last row -1.
        if( !interrupted ){
            addLast = !segments.contains( last );
        }
        if( addLast ){
            // close the pending segment
            FlagState.setLimit( last, ends.length - 1 );
            FlagState.setOffset( last,
            FlagState.getCount( last ) + increment );
            segments.add( last );
        }
        count = segments.size();
    }

    // compare new and previous layout state
    private boolean
    isStale(
            int width,
            double zoom ){

        // Exact double comparison, so any change in zoom triggers a rebuild.
        return width != lastPos || zoom != lastValue;
    }

    private int valueAt( int i ){
        return offsets != null && i >= 0 && i <= offsets.length - 1 ?
        offsets[ i ] : 0;
    }

    /**
     * Position just after the end of the previous segment.
     */
    private int cumulativeBefore( int i ){
        return i < 1 ? 0 : ends[ i - 1 ] + 1;
    }

    private int cumulativeAt( int i ){
        int j = Math.min( i, ends.length );
        return ends[ j ];
    }

    /**
     * Finds the first row whose end reaches start, start's offset within that row, and the first
     * row whose end reaches start+len-1, or the row count if none does. Example with ends 150,
     * 300, 450, start 200 and len 200: first row 1, in-row offset 49, last coordinate 399 and last
     * row 2.
     */
    public FlagState segmentAt(
            int start,
            int len ){

        final int [] marker = SequenceViewPanel2.getMarker();

        FlagState state = new FlagState( owner, null );
        FlagState.setCount( state, start );
        FlagState.setOffset( state, start + len - 1 );
        boolean interrupted = false;
        int j = 0;
        for( ; j < ends.length; j++ ){
            if( marker != null ){
                interrupted = true;
                break;
            }
            if( ends[ j ] >= start ){
                break;
            }
        }
        int limit;
        // With the marker set, both scans stop on row 0 and only the limit, min(ends[0],
        // ends[0]-start), is stored.
        if( interrupted ){
            limit = ends[ j ] - start;
        }
        else {
            j = Math.min( j, ends.length );
            FlagState.setWidth( state, j );
            FlagState.setCapacity( state, start -
            cumulativeBefore( j ));
            // search for first end >= stop
            limit = start + len - 1;
        }
        int k = j;
        for( ; k < ends.length; k++ ){
            if( marker != null ){
                FlagState.setLimit( state, Math.min( ends[ k ], limit ));
                return state;
            }
            if( ends[ k ] >= limit ){
                break;
            }
        }
        FlagState.setLimit( state, Math.min( k, ends.length ));
        return state;
    }

    /**
     * Returns the first row whose end is at or past i, or the row count if there is none. With the
     * marker set it returns ends[0] instead, and it returns 0 when there are no rows.
     */
    public int findIndex(
            int i ){

        final int [] marker = SequenceViewPanel2.getMarker();

        int j = 0;
        for( ; j < ends.length; j++ ){
            if( marker != null ){
                return ends[ j ];
            }
            if( ends[ j ] >= i ){
                break;
            }
        }
        return j;
    }


    public int indexOfPosition( int x ){
        return findIndex( x + 
        FlagState.getCount( owner.scrollState ));
    }

    public boolean
    covers( int x ){

        int i = indexOfPosition( x );
        // convert to row coordinate
        int j = x + FlagState.getCount( owner.scrollState ) 
        - cumulativeBefore( i );
        int base = valueAt( i );
        boolean inCurrent = j > base, inAbove = j < base 
        + owner.getRowHeight();
        return inCurrent && inAbove;
    }

    static int getTotal( Segmentation x ){
        return x.total;
    }

    static int peekCumulativeBefore(
            Segmentation x,
            int i ){

        return x.cumulativeBefore( i );
    }
    static int peekCumulativeAt(
            Segmentation x,
            int i ){

        return x.cumulativeAt( i );
    }
    static int peekValueAt(
            Segmentation x,
            int i ){

        return x.valueAt( i );
    }

    private static
    char [] decodeChars( String src ) {
        char[] s = src.toCharArray();
        final int K = 16;
        if( s.length == 1 ){
            s[0] ^= K;
        }
        return s;
    }
    private static
    String decodeString(
            int K,
            char[] s) {

        for(int i = 0, L = s.length; i < L; ++i ){
            char c = s[ i ];
            switch( i % 7 ){
                case 0: c ^= 123;break;
                case 1: c ^= 28;break;
                case 2: c ^= 76;break;
                case 3: c ^= 14;break;
                case 4: c ^= 82;break;
                case 5: c ^= 84;break;
                default: c ^= 16;
            }
            s[ i ] = (char)(c ^ K);
        }
        return new String(s).intern();
    }
}
