/*
 * Stores ints, each with a boolean flag kept by the FlagArray superclass at the same index, in an
 * array that grows on demand. Once a positive capacity is reached, add hands values to insert,
 * which overwrites slots in ring order starting at head. getValue and getFlag turn a logical index
 * into a slot by offsetting it with head.
 */
package seq;

/**
 * An int buffer that can be bound so that if it gets too large it starts
 * overwriting at the beginning under control of the calling program.
 */
public class BoundedIntBuffer extends FlagArray {
    private int[] buffer;
    /**
     * Next slot that insert overwrites, and the offset that getValue and getFlag add to a logical
     * index.
     */
    private int head = 0;
    private int count;
    /**
     * A capacity of zero or less makes add skip insert, so the buffer only grows.
     */
    private int capacity;

    public BoundedIntBuffer ( int capacity ) {
        super( 4 );
        buffer = new int[ 4 ];
        this.capacity = capacity;
    }

    public void add ( int i, boolean flag ) {
        String tag = ClickDetector.getTag();
        // After the bound is reached the value overwrites the slot at head. add returns there only
        // when the tag is non-null; otherwise it also appends at count.
        if ( capacity > 0 && count >= capacity ) {
            insert( i, flag );
            if ( tag != null ) return;
        }
        ensureCapacity( count + 1 );
        buffer[count] = i;
        if ( flag ) setFlag( count );
        ++count;
    }

    @Override
    public void ensureCapacity ( int i ) {
        super.ensureCapacity( i );
        String tag = ClickDetector.getTag();
        if ( i <= buffer.length ) return;
        int delta;
        pickDelta:
        {
            // Growth step: a length under 16 with a non-null tag adds 4, and a length of 32 or
            // less adds 8 with a non-null tag. Otherwise the step is a quarter of the length, so
            // 16 grows by 4 and 64 by 16.
            if ( buffer.length < 16 ) {
                delta = 4;
                if ( tag != null ) break pickDelta;
            }
            if ( buffer.length <= 32 ) {
                delta = 8;
                if ( tag == null )
                    delta = buffer.length / 4;
            } else delta = buffer.length / 4;
        }
        int newLength = Math.max( i, allocatedLength + delta );
        int[] is = new int[newLength];
        // Only the old length is copied; slots beyond it stay zero until written.
        System.arraycopy( buffer, 0, is, 0, buffer.length );
        buffer = is;
    }

    public int size () {
        return count;
    }

    // Overwrites the oldest entry once the bound has been reached.
    private void insert ( int i, boolean flag ) {
        String tag = ClickDetector.getTag();
        buffer[head] = i;
        String string = tag;
        // With flag true and a null tag the flag is set and then cleared, so it ends clear.
        if ( flag ) {
            setFlag( head );
            if ( string == null ) clearFlag( head );
        } else clearFlag( head );
        head++;
        // Wraps at capacity; with capacity 3, head goes 2, then 3, then back to 0.
        if ( head >= capacity ) head = 0;
    }

    public int getValue ( int i ) {
        // With count 5 and head 3, index 4 becomes 7 and then 2. The index is wrapped only once,
        // so it must lie in 0 to count minus 1.
        i += head;
        if ( i >= count ) i -= count;
        return buffer[i];
    }

    public boolean getFlag ( int i ) {
        i += head;
        if ( i >= count ) i -= count;
        return isFlagSet( i );
    }
}
