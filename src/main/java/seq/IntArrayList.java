/*
 * A growable list of ints backed by an array, with a cached hash code. addSorted, indexOf,
 * lowerBound and removeAll search by binary search and so assume ascending order, which add,
 * insert and set do not keep. Bounds are checked only when Debug.checkBounds is on, and only the
 * upper bound; every change that alters contents clears hashCache.
 */
package seq;

public class IntArrayList
{

    /**
     * Its length is the capacity; only the first size entries are meaningful.
     */
    private int[] data;
    private int size;
    /**
     * Zero means not computed, so a list whose real hash is zero is rehashed on every call.
     */
    private int hashCache;

    public IntArrayList()
    {
        this(10);
    }

    public IntArrayList(int initialSize)
    {
        data = new int[initialSize];
    }

    public IntArrayList(int[] data)
    {
        // The caller's array is used directly, so later writes to it show through in this list.
        this.data = data;
        this.size = data.length;
    }

    public void add(int value)
    {
        ensureCapacity();
        data[size++] = value;
        hashCache = 0;
    }

    public int get(int index)
    {
        // A negative index is not checked here and is left to the array access, which throws
        // Java's own exception.
        if (Debug.checkBounds && index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(strings[1] + index + strings[0] + size);
        }
        return data[index];
    }

    public void removeAt(int index)
    {
        if (Debug.checkBounds && index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(strings[1] + index + strings[0] + size);
        }
        // Shifts the later elements left by one; a stale copy of the old last element stays beyond
        // size.
        System.arraycopy(data, index + 1, data, index, size - index - 1);
        size--;
        hashCache = 0;
    }

    private void ensureCapacity()
    {
        if (size >= data.length)
        {
            // Doubles the capacity with a floor of 4, so a zero-capacity list also grows: 0
            // becomes 4 and 10 becomes 20.
            int[] newData = new int[Math.max(4, data.length * 2)];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
    }

    public void insert(int index, int value)
    {
        if (Debug.checkBounds && index > size)
        {
            throw new ArrayIndexOutOfBoundsException(strings[1] + index + strings[0] + size);
        }
        ensureCapacity();
        // Appending goes through add, which finds enough room because ensureCapacity already ran.
        if (index == size)
        {
            add(value);
        }
        else
        {
            // Shifts the elements from index onward one place right to open a slot.
            System.arraycopy(data, index, data, index + 1, size - index);
            data[index] = value;
            size++;
            hashCache = 0;
        }
    }

    public void set(int index, int value)
    {
        if (Debug.checkBounds && index >= size)
        {
            throw new ArrayIndexOutOfBoundsException(strings[1] + index + strings[0] + size);
        }
        data[index] = value;
        hashCache = 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof IntArrayList))
        {
            return false;
        }
        IntArrayList in = (IntArrayList) obj;
        // The hash comparison rejects most unequal lists cheaply and fills both caches.
        if (hashCode() != in.hashCode())
        {
            return false;
        }
        if (size != in.size)
        {
            return false;
        }
        for (int i = 0; i < size; i++)
        {
            if (data[i] != in.data[i])
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        if (hashCache != 0)
        {
            return hashCache;
        }
        // Seeding with size+1 makes the length count, e.g. [2,3] gives 3, then 3*31+2=95, then
        // 95*31+3=2948.
        int hash = size + 1;
        for (int i = 0; i < size; i++)
        {
            hash = (hash * 31) + data[i];
        }
        hashCache = hash;
        return hashCache;
    }

    public int size()
    {
        return size;
    }

    /**
     * A value already present is ignored; otherwise low ends at the insertion point, e.g. adding 5
     * to [1,4,9] gives low 2 and the list [1,4,5,9].
     */
    public void addSorted(int value)
    {
        int low = 0;
        int high = size;
        while (low < high)
        {
            int mid = (low + high) >>> 1;
            int midVal = data[mid];
            if (midVal == value)
            {
                return;
            }
            else if (midVal > value)
            {
                high = mid;
            }
            else
            {
                low = mid + 1;
            }
        }
        insert(low, value);
    }

    /**
     * A linear scan, so it works on unsorted data and removes only the first match.
     */
    public void removeValue(int value)
    {
        for (int i = 0; i < size; i++)
        {
            if (data[i] == value)
            {
                removeAt(i);
                return;
            }
        }
        // Reached only when the value is absent.
        ErrorFactory.internalError();
    }

    /**
     * Returns -1 when the value is absent; it finds any one of several equal values, not
     * necessarily the first.
     */
    public int indexOf(int value)
    {
        int low = 0;
        int high = size;
        while (low < high)
        {
            int mid = (low + high) >>> 1;
            int midVal = data[mid];
            if (midVal == value)
            {
                return mid;
            }
            else if (midVal > value)
            {
                high = mid;
            }
            else
            {
                low = mid + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the first index whose value is at least search, or size when there is none; for
     * [1,4,4,9] and search 4 it returns 1.
     */
    public int lowerBound(int search)
    {
        int first = 0;
        int count = size;

        while (count > 0)
        {
            int step = count / 2;
            int pos = first + step;

            if (data[pos] < search)
            {
                first = pos + 1;
                count -= step + 1;
            }
            else
            {
                count = step;
            }
        }
        return first;
    }

    public void copyTo(int[] array)
    {
        // Only size elements are copied, so the array must hold at least that many.
        System.arraycopy(data, 0, array, 0, size);
    }

    /**
     * Keeps the survivors in their original order; other.indexOf requires other to be sorted.
     */
    public void removeAll(IntArrayList other)
    {
        int count = 0;
        int[] newData = new int[data.length];
        for (int i = 0; i < size; i++)
        {
            if (other.indexOf(data[i]) == -1)
            {
                newData[count++] = data[i];
            }
        }
        data = newData;
        size = count;
        hashCache = 0;
    }

    @Override
    public String toString()
    {
        SqlBuilder builder = new SqlBuilder("");
        for (int i = 0; i < size; i++)
        {
            builder.appendSeparator(strings[3]);
            builder.append(data[i]);
        }
        // strings[3] is passed before each value, and the result always ends with '}'.
        return builder.append('}').toString();
    }

    /**
     * Removes the half-open range from start to end; e.g. with size 6, removeRange(1,3) moves
     * data[3..5] down to 1..3 and leaves size 4.
     */
    public void removeRange(int start, int end)
    {
        if (Debug.checkBounds && (start > end || end > size))
        {
            throw new ArrayIndexOutOfBoundsException(
                    strings[4] + start + strings[2] + end + strings[0] + size);
        }

        System.arraycopy(data, end, data, start, size - end);
        size -= end - start;
        hashCache = 0;
    }

    private static final String[] strings;

    // Strings are stored as length-prefixed XOR-encoded chunks in two packed blocks.
    static
    {
        // The same chunk scheme as above, with a first chunk length of 6 and key 36; the second
        // block starts at length 2 with key 48.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = 6;
        int pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            decoded[count++] = xorDecode(36, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        length = packed.length();
        chunkLength = 2;
        pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            decoded[count++] = xorDecode(48, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toXorChars(String s)
    {
        char[] d = s.toCharArray();
        if (d.length < 2)
        {
            // Only single-char chunks get this extra XOR with 54.
            d[0] = (char) (d[0] ^ 54);
        }
        return d;
    }

    private static String xorDecode(int i, char[] in)
    {
        // Each char is XORed with a key chosen by position mod 7, the seven keys being constants
        // XORed with i.
        int d0 = 77 ^ i;
        int d1 = 83 ^ i;
        int d2 = 44 ^ i;
        int d3 = 104 ^ i;
        int d4 = 102 ^ i;
        int d5 = 3 ^ i;
        int d6 = 54 ^ i;
        for (int c = 0; c < in.length; c++)
        {
            switch (c % 7)
            {
                case 0:
                    in[c] = (char) (in[c] ^ d0);
                    break;
                case 1:
                    in[c] = (char) (in[c] ^ d1);
                    break;
                case 2:
                    in[c] = (char) (in[c] ^ d2);
                    break;
                case 3:
                    in[c] = (char) (in[c] ^ d3);
                    break;
                case 4:
                    in[c] = (char) (in[c] ^ d4);
                    break;
                case 5:
                    in[c] = (char) (in[c] ^ d5);
                    break;
                default:
                    in[c] = (char) (in[c] ^ d6);
                    break;
            }
        }
        return new String(in).intern();
    }
}
