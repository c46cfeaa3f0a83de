/*
 * Keeps objects in a growable array whose first size slots hold the elements in order, using the
 * size count from ObjectCollection. Appends and inserts move later elements right and double the
 * array when it is full, while removals move them left and null the freed slot. When built with
 * shrinkWhenEmpty set, emptying the list can swap a larger array for a fresh 10-slot one. Elements
 * can be copied out, sorted in place over the used range, or reached through the backing array.
 */
package seq;

import java.lang.reflect.Array;

public class ObjectList extends ObjectCollection implements Deque
{
    /**
     * Backing store; slots from size up to its length are spare and are set back to null by
     * removals, clearing and truncation.
     */
    private Object[] elements;
    /**
     * When true, emptying the list replaces the backing array with a new 10-slot one instead of
     * keeping the larger one.
     */
    private boolean shrinkWhenEmpty;

    public ObjectList()
    {
	/* start with room for 10 elements */
	elements = new Object[10];
    }

    public ObjectList(boolean shrink)
    {
	elements = new Object[10];
	shrinkWhenEmpty = shrink;
    }
    
    public ObjectList(int initial)
    {
	int flag = ObjectMap2.getMode();
	if (initial < 0)
	{
	    throw new NegativeArraySizeException(messages[0]);
	}

	if (initial == 0)
	{
	    elements = new Object[1];

	    if (flag != 0) return;
	}

	elements = new Object[initial];
    }
    

    /**
     * Accepts i from 0 through size inclusive, so i equal to size appends; elements from i onward
     * move one slot right, working from the end so no element is overwritten before it is copied.
     */
    public void insert(int i, Object e)
    {
	int flag = ObjectMap2.getInitFlag();
	if (i > size)
	{
	    throw new IndexOutOfBoundsException
		(messages[2] + i + "" + size);
	}
	if (i < 0)
	{
	    throw new IndexOutOfBoundsException
		(messages[2] + i + messages[3]);
	}
	
	// Grows before shifting, because the shift writes into slot size.
	if (size >= elements.length)
	{
	    grow();
	}

	int j = size;
	while (j > i)
	{
	    elements[j] = elements[j - 1];
	    --j;
	    if (flag != 0) return;
	}

	elements[i] = e;
	++size;
    }

	/**
	 * Appends at slot size, doubling the array first when it is full; always returns true.
	 */
	public boolean add(Object paramValue) {
		if (size >= elements.length)
			grow();
		elements[size] = paramValue;
		size += 1;
		return true;
	}

	boolean contains(Object paramValue) {
		return add(paramValue);
	}

	/**
	 * Valid indexes run from 0 to size - 1, so spare slots past size are never handed out.
	 */
	public Object get(int index) {
		if (index >= size) {
			throw new IndexOutOfBoundsException(
					(new StringBuilder()).append(messages[2]).append(index)
							.append(messages[1]).append(size).toString());
		}
		if (index < 0) {
			throw new IndexOutOfBoundsException(
					(new StringBuilder()).append(messages[2]).append(index)
							.append(messages[3]).toString());
		}
		return elements[index];
	}

	public Object removeAt(int index) {
		int flag = ObjectMap2.getMode();
		if (index >= size) {
			throw new IndexOutOfBoundsException(
					(new StringBuilder()).append(messages[2]).append(index)
							.append(messages[1]).append(size).toString());
		}
		if (index < 0) {
			throw new IndexOutOfBoundsException(
					(new StringBuilder()).append(messages[2]).append(index)
							.append(messages[3]).toString());
		}
		// The removed value is read before the shift overwrites its slot.
		Object value = elements[index];
		int paramIterator = index;
		while (true) {
			if (paramIterator < size - 1) {
				elements[paramIterator] = elements[paramIterator + 1];
				paramIterator++;
				if (flag == 0) {
					break;
				}
				continue;
			}
			// Dropping size and nulling the old last slot keeps the array from holding a stale
			// reference.
			size -= 1;
			elements[size] = null;
			break;
		}
		// With shrinkWhenEmpty set, a list that becomes empty gets a new 10-slot array whatever
		// its old length.
		if (!shrinkWhenEmpty) {
			return value;
		}
		if (size != 0) {
			return value;
		} else {
			elements = new Object[10];
			return value;
		}
	}

    /**
     * Same count as size().
     */
    public final int getSize()
    {
	return size;
    }

    public final int size()
    {
	return size;
    }

    /**
     * Doubles the length through a float factor and copies every old slot, so 10 slots become 20
     * and then 40.
     */
    private void grow()
    {
	float growFactor = 2.0f;
	Object[] grown = new Object[(int) (growFactor * elements.length)];
	System.arraycopy(elements, 0, grown, 0, elements.length);
	elements = grown;
    }

	/**
	 * Either swaps an array longer than 10 for a fresh 10-slot one when shrinkWhenEmpty is set, or
	 * nulls the used slots in place and keeps the array's length.
	 */
	public void clear() {
		int flag = ObjectMap2.getInitFlag();
		if (shrinkWhenEmpty && elements.length > 10) {
			elements = new Object[10];
			size = 0;
		} else {
			for (int paramIterator = 0; paramIterator < size; paramIterator++) {
				elements[paramIterator] = null;
				if (flag != 0) {
					return;
				}
			}
			size = 0;
		}
	}

    /**
     * Sets size to newSize; shrinking nulls slots from newSize to the old size - 1, or swaps in a
     * 10-slot array when emptying under shrinkWhenEmpty, and a larger newSize doubles the array
     * until it fits, leaving the added slots null.
     */
    public void truncate(int newSize)
    {
	int flag = ObjectMap2.getInitFlag();
	resize:
	{
	    if (newSize < size)
	    {
		if (shrinkWhenEmpty && newSize == 0 && elements.length > 10)
		{
		    elements = new Object[10];
		    size = 0;
		    return;
		}
		else
		{
		    int i = newSize;
		    while (i < size)
		    {
			elements[i] = null;
			++i;
			if (flag != 0) break resize;
		    }
		}
	    }
	    size = newSize;
	}

	while (size > elements.length)
	{
	    grow();
	    if (flag != 0) break;
	}
    }

    /**
     * t must be an array; if it is shorter than size, a new one of the same component type and
     * exactly size long is made, otherwise only its first size slots are overwritten.
     * System.arraycopy throws ArrayStoreException when an element does not fit the component type.
     */
    public Object toTypedArray(Object t)
    {
	if (Array.getLength(t) < size)
	{
	    t = Array.newInstance(t.getClass().getComponentType(), size);
	}
	System.arraycopy(elements, 0, t, 0, size);
	return t;
    }

    /**
     * Passes inclusive bounds 0 and size - 1, so spare slots are never sorted.
     */
    public void sort(ElementComparator compare)
    {
	if (size < 2) return;
	ObjectSorter.sortRange(elements, compare, 0, size - 1);
    }

    /**
     * Returns the backing array itself, which may be longer than size; writes through it change
     * the list.
     */
    public Object[] getElements()
    {
	return elements;
    }

	/**
	 * A one-char string has that char XORed with a fixed constant before transformString runs.
	 */
	private static char[] toCharsForKey(String str) {
		char[] ascii = str.toCharArray();
		int length = ascii.length;
		if (length < 2)
			ascii[0] ^= 'O';
		return ascii;
	}

	/**
	 * XORs each char with key and with one of seven constants chosen by index modulo 7, writing
	 * into the passed array, and returns the interned result.
	 */
	private static String transformString(int key, char[] ascii) {

		int length = ascii.length;
		char[] temp = ascii;
		for (int index = 0; length > index; index++)
			switch (index % 7) {
			case 0:
				temp[index] = (char) (temp[index] ^ key ^ '$');
				break;
			case 1:
				temp[index] = (char) (temp[index] ^ key ^ '2');
				break;
			case 2:
				temp[index] = (char) (temp[index] ^ key ^ '5');
				break;
			case 3:
				temp[index] = (char) (temp[index] ^ key ^ '\025');
				break;
			case 4:
				temp[index] = (char) (temp[index] ^ key ^ '\006');
				break;
			case 5:
				temp[index] = (char) (temp[index] ^ key ^ '(');
				break;
			default:
				temp[index] = (char) (temp[index] ^ key ^ 'O');
			}
		String output = new String(temp);
		return output.intern();
	}

	/**
	 * Filled once by the static block; entries 0 to 3 supply the exception message fragments used
	 * above.
	 */
	private static final String[] messages;

	static {

		String[] strings = new String[4];

		int seed = 77;
		String str = "";
		int messageLength = str.length();
		int cursor = -1;
		int cursorEnd = 30;

		int index = 0;

		// Each pass takes a chunk of str whose length comes from the char after the previous
		// chunk, transforms it with seed and stores it at the next index.
		if (messageLength > 0) for (;;) {
			cursor++;
			char[] ascii = toCharsForKey(str.substring(cursor,
					cursor + cursorEnd));
			String message = transformString(seed, ascii);
			strings[index++] = message;
			cursor += cursorEnd;
			if (cursor >= messageLength)
				break;
			cursorEnd = str.charAt(cursor);
		}

		seed = 123;
		str = "";
		messageLength = str.length();
		cursor = -1;
		cursorEnd = 21;

		if (messageLength > 0) for (;;) {
			cursor++;
			char[] ascii = toCharsForKey(str.substring(cursor,
					cursor + cursorEnd));
			String message = transformString(seed, ascii);
			strings[index++] = message;
			cursor += cursorEnd;
			if (cursor >= messageLength)
				break;
			cursorEnd = str.charAt(cursor);
		}

		messages = strings;
	}

}
