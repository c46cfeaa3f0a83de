/*
 * Builds per-sequence match indexes for a set of SequenceBlocks. Each window of w mapped bytes
 * from a sequence is searched with a MatchFinder, and every hit is recorded in that sequence's
 * PositionIndex as either forward or reverse-complement. process first shrinks the window for
 * short sequences and picks the step between windows from the shortest length, then chooses one of
 * three strategies from the two mode flags. Window size and the optimized flag are read from and
 * written back to the shared settings object. The constructor, setWindow and setOptimized all
 * rerun process, so the indexes are rebuilt after a setting changes.
 */
package seq;

import gnu.trove.list.array.TIntArrayList;

import java.util.Iterator;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.NucleotideUtils;

public class ItemEncoder
{
    /**
     * threads holds the step between window start positions that is passed to the matching loops.
     */
    private int window, threads;
    private boolean optimized;
    private int chunkSize =100;
    private Vector<SequenceBlock> items;
    private int primaryMode, secondaryMode;


    ItemEncoder ( Vector<SequenceBlock> v, int m1, int m2 )
    {
        items = v;

        primaryMode = m1;
        secondaryMode = m2;


        // window comes from getTabIndex and optimized from isFocusable on the shared settings, and
        // both are written back through the matching setters.
        ConfigSettings settings = Application.getSequenceDoc ();


        window = settings.getTabIndex ();
        optimized = settings.isFocusable ();


        // Indexes are built during construction, so items must be non-empty at this point.
        process ();
    }

    private void adjustWindow ( int len )
    {
        // A window larger than the shortest sequence is replaced by 10 and saved back to settings:
        // window 12 with a shortest length of 8 becomes 10.
        if ( len < window )
        {
            window = 10;
            // limit window size

            Application.getSequenceDoc ().setTabIndex ( window );
        }
    }
    
    private int minItemLength ()
    {
        // firstElement throws NoSuchElementException on an empty vector. The minimum starts from
        // the first item and is lowered by each later item's getMinLength.
        int minLen = items.firstElement ().getMinLength ();
        int[] sentinel = AlignmentPanel.getSentinelArray ();


        Iterator iter = items.iterator ();

        while ( iter.hasNext () )
        {
            SequenceBlock r = (SequenceBlock)iter.next ();

            minLen = Math.min ( r.getMinLength (), minLen );

            if ( sentinel == null )
                break;
        }


        return minLen;
    }


    private void process ()
    {
        // shortest sequence length of our set

        int minLen = minItemLength ();
        int[] sentinel = AlignmentPanel.getSentinelArray ();


        adjustWindow ( minLen );


        threads = chooseThreads ( minLen );


        int w = window;


        SequenceBlock first = items.elementAt ( 0 );


        // With mode 1 on the primary side, the first item's primary data is indexed once and every
        // item is matched against it. The method returns here when the sentinel array is non-null,
        // so the other strategies do not also run.
        if ( primaryMode == 1 )
        {
            byte[] data = NucleotideUtils.mapBytes ( first.getPrimaryData () );

            MatchFinder f = new MatchFinder ( w, data );

            compressWith ( f, data, w, threads );

            if ( sentinel != null )
                return;
        }
        
        // With mode 1 on the secondary side, the first item's secondary data is indexed and every
        // item's primary windows are matched against it.
        if ( secondaryMode == 1 )
        {
            byte[] data = NucleotideUtils.mapBytes ( first.getSecondaryData () );
            MatchFinder f = new MatchFinder ( w, data );

            compressReuse ( f, data, w, threads );

            if ( sentinel != null )
                return;
        }

        // With neither mode set, each item is matched against its own primary data.
        compressAll ( w, threads );
    }


    // encode all sequences in isolation
    private void compressAll ( int w, int step )
    {
        int[] sentinel = AlignmentPanel.getSentinelArray ();

        Iterator iter = items.iterator ();

        while ( iter.hasNext () )
        {
            SequenceBlock r = (SequenceBlock)iter.next ();
            PositionIndex p = r.getOwner ();

            byte[] primary = NucleotideUtils.mapBytes ( r.getPrimaryData () );
            byte[] data = selectData ( r, primary );
            p.clear ();

            // This is the number of window start positions: length 100 and window 10 give 91, and
            // with step 2 the windows start at 0, 2, ..., 90. A sequence shorter than the window
            // gives zero or less, so no windows are searched.
            int last = data.length - window + 1;

            // The finder is built per item, so each sequence is matched only against itself.
            MatchFinder f = new MatchFinder ( w, primary );

            writeMatches ( f, w, step, p, data, last );
            writeReversed ( w, step, r, p, data, last, f );

            // Runs after both forward and reverse hits have been added for the item.
            p.forEachOffset ( w );

            if ( sentinel == null )
                break;
        }
    }


    private void compressWith ( MatchFinder f, byte[] data, int w, int step )
    {
        int[] sentinel = AlignmentPanel.getSentinelArray ();

        Iterator iter = items.iterator ();

        while ( iter.hasNext () )
        {
            SequenceBlock r = (SequenceBlock)iter.next ();
            PositionIndex p = r.getOwner ();

            // The shared finder f was built from the first item, so every item's windows are
            // matched against that one sequence.
            byte[] dat = selectData ( r, data );
            p.clear ();

            int last = dat.length - window + 1;

            writeMatches ( f, w, step, p, dat, last );
            writeReversed ( w, step, r, p, dat, last, f );

            p.forEachOffset ( w );

            if ( sentinel == null )
                break;
        }
    }


    private void compressReuse ( MatchFinder f, byte[] data, int w, int step )
    {
        int[] sentinel = AlignmentPanel.getSentinelArray ();
        byte[] buff = null;
        byte[] dat = null;
        MatchFinder m = null;

        // The reverse complement of the first item's secondary data is cached in that item's extra
        // data and indexed once for all items.
        if ( optimized )
        {
            SequenceBlock first = items.elementAt ( 0 );

            buff = first.getExtraData ();
            if ( buff == null )
            {
                buff = NucleotideUtils.reverseComplement ( first.getSecondaryData () );

                first.setExtraData ( buff );
            }

            dat = NucleotideUtils.mapBytes ( buff );
            m = new MatchFinder ( w, dat );
        }

        Iterator iter = items.iterator ();

        while ( iter.hasNext () )
        {
            SequenceBlock r = (SequenceBlock)iter.next ();
            PositionIndex p = r.getOwner ();

            byte[] data2 = NucleotideUtils.mapBytes ( r.getPrimaryData () );
            p.clear ();

            int last = data2.length - window + 1;

            for ( int i = 0; i < last; i += step )
            {
                byte[] pattern = new byte [w];

                System.arraycopy ( data2, i, pattern, 0, w );

                // The window position i is recorded first in the pair, the reverse of writeList.
                // data.length is passed but is used only when rc is true.
                writeReversedList ( p, i, f.findMatches ( pattern ), false, data.length );

                if ( sentinel == null )
                {
                    return;
                }
            }

            if ( optimized && m != null )
            {
                // Every item receives the first item's reverse-complement buffer as its extra
                // data.
                r.setExtraData ( buff );

                for ( int i = 0; i < last; i += step )
                {
                    byte[] pattern = new byte [w];

                    System.arraycopy ( data2, i, pattern, 0, w );

                    // Reverse hits are recorded as dat.length minus the hit position.
                    writeReversedList ( p, i, m.findMatches ( pattern ), true, dat.length );

                    if ( sentinel == null )
                    {
                        return;
                    }
                }

                p.forEachOffset ( w );
            }
            else
                p.forEachOffset ( w );


            if ( sentinel == null )
                return;
        }
    }

    private byte[] selectData ( SequenceBlock r, byte[] data )
    {
        int[] sentinel = AlignmentPanel.getSentinelArray ();
        byte[] data2;

        // Single-data items reuse the array passed in; all other items get their own secondary
        // data mapped.
        if ( r.isSingleData () )
        {
            data2 = data;

            if ( sentinel != null )
                return data2;
        }

        data2 = NucleotideUtils.mapBytes ( r.getSecondaryData () );

        return data2;
    }


    private void writeMatches ( MatchFinder f, int w, int step, PositionIndex p, byte[] data, int last )
    {
        int i = 0, sentinel[] = AlignmentPanel.getSentinelArray ();

        for ( i = 0; i < last; i += step )
        {
            byte[] pattern = new byte [w];

            // A fresh w-byte pattern is copied for each window. With w equal to window, as process
            // passes it, i + w never exceeds data.length because i < data.length - window + 1.
            System.arraycopy ( data, i, pattern, 0, w );

            // Each hit position in the finder's data is recorded with the window start i as a
            // forward match (rc false).
            writeList ( p, i, f.findMatches ( pattern ), false );


            if ( sentinel == null )
            {
                break;
            }
        }
    }

    private void writeReversed ( int w, int step, SequenceBlock r, PositionIndex p, byte[] data, int last, MatchFinder f )
    {
        int i = 0, sentinel[] = AlignmentPanel.getSentinelArray ();

        // Reverse-complement matching runs only when optimized is set; otherwise nothing is added
        // here.
        if ( optimized )
        {
            // The reverse complement of the item's secondary data is computed once and cached in
            // its extra data for later runs.
            byte[] buff = r.getExtraData ();

            if ( buff == null )
            {
                buff = NucleotideUtils.reverseComplement ( r.getSecondaryData () );

                r.setExtraData ( buff );
            }

            byte[] dat = NucleotideUtils.mapBytes ( buff );

            for ( i = 0; i < last; i += step )
            {
                byte[] pattern = new byte [w];

                System.arraycopy ( dat, i, pattern, 0, w );

                TIntArrayList indx = f.findMatches ( pattern );
                // Positions are mirrored from the end: with a data length of 100, the window at 0
                // is recorded as 100 and the window at 2 as 98.
                writeList ( p, data.length - i, indx, true );

                if ( sentinel == null )
                {
                    break;
                }
            }
        }
    }


    /**
     * Larger shortest lengths give larger steps: above 160000 the step is min(window, 16), above
     * 80000 it is 8, above 40000 it is 4, above 20000 it is 2, and otherwise 1. A branch returns
     * early only when the sentinel array is non-null. Otherwise later branches overwrite the
     * value, so 100000 ends at 1. The result is also stored in the threads field.
     */
    private int chooseThreads ( int minLen )
    {
        int[] sentinel = AlignmentPanel.getSentinelArray ();

        if ( minLen > 160_000 )
        {
            threads = Math.min ( window, 16 );

            if ( sentinel != null )
                return threads;
        }

        if ( minLen > 80_000 )
        {
            threads = 8;

            if ( sentinel != null )
                return threads;
        }

        if ( minLen > 40_000 )
        {
            threads = 4;

            if ( sentinel != null )
                return threads;
        }

        if ( minLen > 20_000 )
        {
            threads = 2;

            if ( sentinel == null )
                threads = 1;
        }
        else
        {
            threads = 1;
        }

        return threads;
    }
    

    /**
     * Adds each hit as (hit, i, rc) and returns the list size, or 0 for a null list. The returned
     * count is the full size even if the loop stops early.
     */
    private int writeList ( PositionIndex p, int i, TIntArrayList l, boolean rc )
    {
        int n = 0, sentinel[] = AlignmentPanel.getSentinelArray ();

        if ( l != null )
        {
            n = l.size ();
            int j = 0;

            for ( j = 0; j < l.size (); j++ )
            {
                p.add ( l.get ( j ), i, rc );

                if ( sentinel == null )
                    break;
            }
        }

        return n;
    }
    

    /**
     * Adds each hit as (i, offs, rc), the reverse of writeList's order. When rc is true the hit is
     * mirrored: totalLen 500 and hit 120 give 380.
     */
    private int writeReversedList ( PositionIndex p, int i, TIntArrayList l, boolean rc, int totalLen )
    {
        int n = 0, sentinel[] = AlignmentPanel.getSentinelArray ();


        if ( l != null )
        {
            n = l.size ();
            int j = 0;

            for ( j = 0; j < l.size (); j++ )
            {
                int offs = l.get ( j );

                // When the sentinel array is null, the method returns 1 or 0 according to rc
                // before adding anything.
                if ( sentinel == null )
                    return rc ? 1 : 0;

                if ( rc )
                {
                    offs = totalLen - offs;
                }

                p.add ( i, offs, rc );
            }
        }

        return n;
    }

    
    int getWindow ()
    {
        return window;
    }
    

    /**
     * Persists the window to the shared settings. Indexes are rebuilt only when b is true; with
     * false they keep the old window until process runs again.
     */
    void setWindow ( int w, boolean b )
    {
        Application.getSequenceDoc ().setTabIndex ( w );

        window = w;

        if ( b )
        {
            process ();
        }
    }

    boolean isOptimized ()
    {
        return optimized;
    }


    /**
     * Unlike setWindow, this always rebuilds every index.
     */
    void setOptimized ( boolean b )
    {
        Application.getSequenceDoc ().setFocusable ( b );

        optimized = b;

        process ();
    }


    /**
     * Releases each item, then empties and drops the vector. Afterwards getItem, getItemCount and
     * process dereference a null items field and throw NullPointerException.
     */
    void clearItems ()
    {
        int[] sentinel = AlignmentPanel.getSentinelArray ();

        if ( items != null )
        {
            Iterator iter = items.iterator ();

            while ( iter.hasNext () )
            {
                SequenceBlock r = (SequenceBlock)iter.next ();

                r.release ();

                if ( sentinel == null )
                {
                    items = null;
                    return;
                }
            }

            items.clear ();
            items = null;
        }
    }
    

    SequenceBlock getItem ( int i )
    {
        return items.elementAt ( i );
    }


    int getItemCount ()
    {
        return items.size ();
    }


    Vector<SequenceBlock> getItems ()
    {
        return items;
    }


    int getPrimaryMode ()
    {
        return primaryMode;
    }

    int getSecondaryMode ()
    {
        return secondaryMode;
    }

}
