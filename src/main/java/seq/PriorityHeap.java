/*
 * Array-backed binary heap that implements Queue, ordered by an ElementComparator so that the
 * element the comparator ranks lowest sits at index 0. offer sifts a new element up from the end.
 * poll moves the last element into the root and sifts it down. All public methods synchronize on
 * the heap, so size and the array change together. The array grows by about half when it runs out
 * of room, and loop control in offer, poll and toString also reads flags from Context3.
 */
package seq;

public class PriorityHeap
    implements Queue {

    protected ElementComparator comparator;
    /**
     * Number of live elements; indices 0 to size-1 hold the heap, with the children of i at 2i+1
     * and 2i+2, and later slots stay null.
     */
    protected int size;
    protected Object[] heap;
    
    private static final String[] strings;
    
    // the message strings are stored encoded and decoded once here
    static 
    {
        // Fills four slots from two chunked sources, each with its own seed; a loop runs only when
        // its source is non-empty.
        String as[] = new String[4];
        int j = 0;
        String s = "";
        int length = "".length();
        char c = '\f';
        int k = -1;
        if (length > 0) while(true)
        {
            k++;
            as[j++] = decode(84, prepare(s.substring(k, k + c)));
            if((k += c) >= length)
                break;
            c = s.charAt(k);
        }

        String s1 = "";
        int length1 = "".length();
        char c1 = '\017';
        int l = -1;
        if (length1 > 0) while(true)
        {
            l++;
            as[j++] = decode(65, prepare(s1.substring(l, l + c1)));
            if((l += c1) >= length1)
                break;
            c1 = s1.charAt(l);
        }

        strings = as;
    }
    
    /**
     * The capacity must be positive and the comparator non-null; a bad capacity is reported with
     * the number itself as the message.
     */
    public PriorityHeap(int i, ElementComparator c) throws IllegalArgumentException
    {
        if(i <= 0)
            throw new IllegalArgumentException(i + "");
        if(c == null)
            throw new IllegalArgumentException(strings[2]);
        heap = new Object[i];
        comparator = c;
    }
    
    public synchronized void offer(Object obj) throws IllegalArgumentException, RuntimeException
    {
        int flag = Context3.getLoopFlag();
        // Null elements are rejected, which lets poll return null as the empty-heap signal.
        if(obj == null)
            throw new IllegalArgumentException(strings[0]);
        if(isFull())
            throw new RuntimeException(strings[3]);
        // Capacity is grown before the hole at index size is used.
        if(size >= heap.length)
            grow();
        int j = size;
        size++;
        do
        {
            if(j <= 0)
            {
                if(flag == 0)
                    return;
                break;
            }
            // Parent index of slot j; for example, slot 5 has parent (5-1)>>1 = 2.
            int i = j - 1 >> 1;
            try
            {
                // An element not below its parent stops the climb; otherwise the parent moves down
                // into the hole, and any comparator failure is rethrown as
                // IllegalArgumentException carrying the original exception text.
                if(comparator.compare(obj, heap[i]) >= 0 && flag != 0)
                    break;
            }
            catch(Exception e)
            {
                throw new IllegalArgumentException(e.toString());
            }
            heap[j] = heap[i];
            j = i;
        } while(flag != 0);

        // The new element fills the final hole, so each level costs one write instead of a swap.
        heap[j] = obj;
    }

    public synchronized boolean isFull()
    {
        // The limit is Integer.MAX_VALUE elements, the largest size an int can count.
        return size == 0x7fffffff;
    }

    public synchronized Object peek()
    {
        // Returns the root without removing it; on an empty heap, slot 0 is null.
        return heap[0];
    }

    public synchronized Object poll()
    {
        int flag = Context3.getExitFlag();
        if(size == 0)
            return null;
        int index = 0;
        Object obj = heap[index];
        size--;
        if(size == 0)
        {
            // The last element was removed, so the slot is cleared and the heap keeps no reference
            // to it.
            heap[0] = null;
            return obj;
        }
        // The last element is lifted out and its slot cleared, then it is sifted down from the
        // root.
        Object obj1 = heap[size];
        heap[size] = null;
        do
        {
            int i = (index << 1) + 1;
            if(i >= size)
            {
                if(flag != 0)
                    return obj;
                break;
            }
            int k = (index << 1) + 2;
            int child;
            // Picks the smaller child, taking the right one on a tie; for index 1 the children are
            // 3 and 4.
            if(k < size && comparator.compare(heap[i], heap[k]) >= 0)
                child = k;
            else
                child = i;
            // Stops when the lifted element is not above the smaller child; otherwise that child
            // rises into the hole.
            if(comparator.compare(obj1, heap[child]) <= 0 && flag == 0)
                break;
            heap[index] = heap[child];
            index = child;
        } while(flag == 0);
        heap[index] = obj1;
        return obj;
    }

    public synchronized String toString()
    {
        // Output is super.toString(), a table string, the size, then the elements in array order
        // (not sorted order) inside brackets, separated by a comma and a space.
        StringBuffer stringbuffer = new StringBuffer();
        int flag = Context3.getLoopFlag();
        stringbuffer.append(super.toString());
        stringbuffer.append(strings[1]);
        stringbuffer.append(size);
        stringbuffer.append(' ');
        stringbuffer.append('[');
        int i = 0;
        while(true)
        {
            if(i < size)
            {
                stringbuffer.append(heap[i]);
                if(flag == 0)
                    break;
                if(i + 1 < size)
                {
                    stringbuffer.append(',');
                    stringbuffer.append(' ');
                }
                i++;
                if(flag != 0)
                    continue;
            }
            stringbuffer.append(']');
            break;
        }

        return stringbuffer.toString();
    }

    private void grow()
    {
        Object aobj[] = heap;
        // Grows to 1 + 1.5 times the old length, so 10 slots become 16; the +1 still grows a
        // length-1 array to 2; only the live elements are copied.
        heap = new Object[1 + (heap.length * 3) / 2];
        System.arraycopy(aobj, 0, heap, 0, size);
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x4a;
        return chars;
    }

    /**
     * XORs each char with the seed XOR a key chosen by its index mod 7, and interns the result.
     */
    private static String decode(int seed, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
            case 0:
                key = 25;
                break;
            case 1:
                key = 11;
                break;
            case 2:
                key = 38;
                break;
            case 3:
                key = 15;
                break;
            case 4:
                key = 38;
                break;
            case 5:
                key = 2;
                break;
            default:
                key = 74;
                break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
