package seq;

public class RingBuffer extends ObjectCollection implements Deque
{
    private Object[] elements;
    private int head = 0;
    private int tail = 0;

    public RingBuffer()
    {
        elements = new Object[10]; // initial capacity
    }

    public int getSize() { return size; }

    public Object get(int i) throws IndexOutOfBoundsException
    {
        int j = physicalIndex(i);
        return elements[j];
    }

    public Object removeAt(int i)
    {
        throw new RuntimeException();
    }

    public Object removeFirst() throws java.util.NoSuchElementException
    {
int flag = Context3.stateFlag();
try {
        if ( size == 0 ) throw new java.util.NoSuchElementException();
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }

        Object removed = elements[head];
try {
        elements[head] = null; // so it can be gc'd
        head++;

        size--;
        if ( size == 0 ) { tail = 0; head = 0;
if ( flag != 0 )
{ return removed;
}
}
else if ( head == elements.length )
{
            head = 0; 
}
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }

        return removed;
    }

    public Object removeLast() throws java.util.NoSuchElementException
    {
int flag = Context3.stateFlag();
try {
        if ( size == 0 ) throw new java.util.NoSuchElementException();
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }

        tail--;
	Object removed = elements[tail];

try {
	elements[tail] = null; // so it can be gc'd
	size--;
	if ( size == 0 ) { tail = 0; head = 0;
if ( flag != 0 )
{ return removed;
}
}
if ( tail == 0 )
{
            tail = elements.length; 
}
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }

	return removed;
    }

    private static RuntimeException wrap(RuntimeException x)
    {
        return x;
    }
    public boolean contains(Object o)
    {
try {
        grow();
        if ( tail == elements.length ) tail =0;
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }
	elements[tail] = o;
        size++;
        tail++; 

        return true;
    }

    private int physicalIndex(int i) throws IndexOutOfBoundsException
    {
try {
try {
        if ( i < 0 ||i >= size ) throw new IndexOutOfBoundsException();
}
catch(IndexOutOfBoundsException x) { throw wrap(x); }
}
catch(IndexOutOfBoundsException x) { throw wrap(x); }

        int j = head + i;
        if ( j >= elements.length )
        {
            j -= elements.length; 
        }
        return j;
    }
    private void grow()
    {
int flag = Context3.loopFlag();
try {
        if ( size < elements.length )
        {
            return; // expansion is not needed now
        }
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }
        // additional job must be done when the last element has been added and the buffer
        // is full. Then it must be expanded to a new array and the content must be copied over
        Object[] expanded = new Object[elements.length*2];
        for (int i=0; i< elements.length; i++)
        {
try {
	    expanded[i] = elements[i];
if ( flag != 0 )
{ break; 
}
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }
        }
if ( flag == 0 )
{
        elements = expanded; // must take care to ensure that head & tail do stay valid
}

        if ( tail <= head ) // the new buffered area is wrapping around the end of the array
// because the tail has wrapped before
        {
            for (int offset = head+size-tail, i=0; i<tail; i++)
{
try {
                        elements[offset+i] = elements[i];
                elements[i] = null; // help the GC by clearing unneeded elements
if ( flag != 0 )
{ return;
}
}
catch(java.util.NoSuchElementException wla) { throw wrap(wla); }
}
        tail = head + size; // move the tail to its new position 
}
    }

}
