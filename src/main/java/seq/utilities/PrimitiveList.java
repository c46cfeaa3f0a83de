/*
 * Keeps a growable list of primitive values in one backing array whose element type is chosen by
 * an integer type code, handing values out as int (or boolean). Integer lists start as byte, short
 * or int, and set widens the array through narrowType when a value does not fit the current type.
 * A list can also be in constant mode, with no array, where size and one shared value stand for
 * every element; set turns it back into a real array on the first differing write. size counts
 * used slots, capacity mirrors the array length through setData, and growth goes through
 * ensureCapacity and grow. toBytes and fromBytes map the list to a two-byte header plus payload
 * and back, and the search methods assume ascending order as left by sort.
 */
package seq.utilities;

import java.lang.reflect.Array;
import java.util.Arrays;

import seq.ByteArrays;

public class PrimitiveList
{

	/**
	 * type is the element code used by newArray (0 boolean, 1 char, 2 byte, 3 short, 4 int, 5
	 * long, 6 float, 7 double); capacity always equals the backing array length because only
	 * setData assigns it, and size counts the used slots from index 0.
	 */
	int type, capacity, size;
	private Object data;
	/**
	 * Multiplier used by ensureCapacity, so a list of capacity 8 that needs 9 slots grows to
	 * max(9, (int)(8*1.25)) = 10.
	 */
	private float growthFactor = 1.25f;
	
	/**
	 * When constant is true there is no backing array: every index from 0 to size-1 reads as
	 * constantValue.
	 */
	private boolean constant = false;
	private int constantValue;
	
	private PrimitiveList(int type, int capacity)
	{
		this.type = type;
		this.constant = false;
		setData(newArray(capacity));
	}
	
	/**
	 * Leaves data null and capacity 0, which is the state constant lists are built in.
	 */
	private PrimitiveList(int type)
	{
		this.type = type;
	}
	
	/**
	 * Builds a list that stores no values, only the shared value and the size, so a constant list
	 * of any length takes the same memory.
	 */
	public static PrimitiveList constant(int type, int constantValue, int size)
	{
		PrimitiveList result = new PrimitiveList(type);
		result.constant = true;
		result.constantValue = constantValue;
		result.size = size;
		return result;
	}
	
	public static PrimitiveList ofInt(int capacity)
	{
		return new PrimitiveList(4, capacity);
	}
	
	public static PrimitiveList ofInt(int capacity, int[] values)
	{
		// Capacity is at least the number of values, so the adds below do not need to grow the
		// array.
		PrimitiveList result = ofInt(Math.max(capacity, values.length));
		for (int value : values)
			result.addInt(value);
		return result;
	}
	
	public static PrimitiveList ofBooleans(boolean[] values)
	{
		PrimitiveList result = ofBoolean(values.length);
		for (boolean value : values)
			result.addBoolean(value);
		return result;
	}
	
	public static PrimitiveList ofShort(int capacity)
	{
		return new PrimitiveList(3, capacity);
	}
	
	public static PrimitiveList ofByte(int capacity)
	{
		return new PrimitiveList(2, capacity);
	}
	
	public static PrimitiveList ofBoolean(int capacity)
	{
		return new PrimitiveList(0, capacity);
	}

	/**
	 * In constant mode any index returns constantValue without a bounds check; otherwise the value
	 * is read from the typed array and widened to int, and boolean lists are rejected by the
	 * default case.
	 */
	public int get(int index)
	{
		try
		{
			if(constant) return constantValue;
			
			switch(type)
			{
			case 2:
				return ((byte[])data)[index];
			case 3:
				return ((short[])data)[index];
			case 4:
				return ((int[])data)[index];
			default:
				throw new RuntimeException(messages[17]+type);
			}
		}
		catch(RuntimeException e)
		{
			throw e;
			}
	}
	
	public boolean getBoolean(int index)
	{
		return ((boolean[])data)[index];
	}
	
	/**
	 * Only overwrites an existing slot, so addBoolean and insertBoolean raise size before calling
	 * this.
	 */
	public void setBoolean(boolean value, int index)
	{
		if(index >= size)
		{
			throw new ArrayIndexOutOfBoundsException(index + messages[15] + size);
		}
		
		size = Math.max(size, index+1);
		((boolean[])data)[index] = value;
	}
	
	/**
	 * Writes value at an existing index, first leaving constant mode if needed and then widening
	 * the array type if the value does not fit the current one.
	 */
	public void set(int value, int index)
	{
		if(index >= size)
		{
			throw new ArrayIndexOutOfBoundsException(index + messages[15] + size);
		}
		
		size = Math.max(size, index+1);
		
		if(constant)
		{
			// Writing the shared value again changes nothing, so the list stays constant.
			if(value == constantValue) return;
			else
			{
				constant = false;
				// Materializes the constant list as a real array of exactly size slots, each
				// filled with the old shared value, before the new value is written below.
				setData(newArray(size));
				
				switch(type)
				{
				case 2:
					Arrays.fill((byte[])data,(byte)constantValue);
					break;
				case 3:
					Arrays.fill((short[])data,(short)constantValue);
					break;
				case 4:
					Arrays.fill((int[])data,constantValue);
					break;
				case 5:
					Arrays.fill((long[])data,constantValue);
					break;
				default:
					set(value, index); //recurse
					return;
				}
			}
		}
		
		// Must run before the typed write below, because writing 300 into a byte array would cast
		// it to a different value.
		narrowType(value);

		switch(type)
		{
		case 2:
			((byte[])data)[index] = (byte)value;
			break;
		case 3:
			((short[])data)[index] = (short)value;
			break;
		case 4:
			((int[])data)[index] = value;
			break;
		case 5:
			((long[])data)[index] = value;
			break;
		default:
			throw new RuntimeException(messages[1]+type);
		}
	}
	
	/**
	 * Reads and rewrites the slot, so a byte list holding 127 becomes a short list when
	 * incremented to 128.
	 */
	public void increment(int index)
	{
		set(get(index)+1, index);
	}
		
	public void truncate(int newSize)//shrinks the backing array to newSize; size is lowered if it exceeds newSize
	{
		// Constant lists have no array to shrink, so only size is lowered for them.
		if(!constant && newSize < capacity)
		{
			Object newData = newArray(newSize);
			System.arraycopy(data, 0, newData, 0, newSize);
			setData(newData);
		}
		if(size > newSize)
		{
			size = newSize;
		}
	}
	
	// widens a byte or short list when value does not fit its current type
	private void narrowType(int value)
	{
		// For example, a byte list given 300 becomes a short list and one given 70000 becomes an
		// int list; int and wider lists return at once.
		int nextType;
		switch(type)
		{
		case 2: //byte -> short or int
			if(value<=Byte.MAX_VALUE && value >= Byte.MIN_VALUE)
				return; //it's fine
			if(value<=Short.MAX_VALUE && value >= Short.MIN_VALUE)
				nextType = 3;
			else
				nextType = 4;
			break;
		case 3: //short -> int
			if(value<=Short.MAX_VALUE && value >= Short.MIN_VALUE)
				return; //it's fine
			nextType = 4;
			break;
		default:
			return;
		}
			
		if(nextType == 3)
		{
			// The new array keeps the old capacity, and get(i) still reads the old array because
			// type and data are only switched after the copy.
			short[] shorts = new short[capacity];
			for(int i=0;i<size;i++)
			{
				shorts[i] = (short) get(i);
			}
			type = 3;
			setData(shorts);
			return;
		}
		if(nextType == 4)
		{
			int[] ints = new int[capacity];
			for(int i=0;i<size;i++)
			{
				ints[i] = get(i);
			}
			type = 4;
			setData(ints);
			return;
		}
		throw new RuntimeException(messages[3]+value);
	}

	/**
	 * Grows by at least the growth factor so repeated single adds do not reallocate each time;
	 * from capacity 0 a need of 1 gives max(1, 0) = 1.
	 */
	public void ensureCapacity(int minCapacity)
	{
		if(!constant && minCapacity > capacity)
		{
			grow( Math.max(minCapacity, (int)(capacity*growthFactor)) );
		}
	}
	
	final void grow(int minCapacity)
	{
		// Only values up to size are copied; slots past size in the new array hold the type's
		// default zero.
		if(minCapacity <= capacity || constant) return;
		
		Object newData = newArray(minCapacity);
			if(size>0) System.arraycopy(data, 0, newData, 0, size);
		setData(newData);
	}
		
	@Override
	public Object clone()
	{
		// Allocates a fresh array of the same capacity, then copies only the used slots; constant
		// lists end with no array because setData is not called here and capacity is overwritten
		// from the source.
		PrimitiveList clone = new PrimitiveList(type, capacity);
		clone.size = size;
		clone.capacity = capacity;
		clone.constant = constant;
		clone.constantValue = constantValue;
		
		if(!constant && size > 0)
		{
		try{ System.arraycopy(data, 0, clone.data, 0, size); } // copy values up to size
		catch(RuntimeException r)
		{ 
			r.printStackTrace(); 
			System.out.println(messages[5] + capacity + messages[14] + clone.capacity);
			System.out.println(messages[8] + size + messages[6] + type); // log sizes
			throw r;
		}
		}
		
		return clone;
	}
	
	/**
	 * Returns null for a type code outside 0 to 7.
	 */
	private Object newArray(int length)
	{
		Object newArray = null;
		switch(type)
		{
		case 0:
			newArray = new boolean[length];
			break;
		case 1:
			newArray = new char[length];
			break;
		case 2:
			newArray = new byte[length];
			break;
		case 3:
			newArray = new short[length];
			break;
		case 4:
			newArray = new int[length];
			break;
		case 5:
			newArray = new long[length];
			break;
		case 6:
			newArray = new float[length];
			break;
		case 7:
			newArray = new double[length];
			break;
		}
		return newArray;
	}
	
	/**
	 * Reallocates the backing array to exactly size slots, which sort relies on so that unused
	 * slack is not sorted into the values.
	 */
	public void trimToSize() //capacity reduced to size
	{
		truncate(size);
	}
	
	public void clear() //size = 0
	{
		size = 0;
	}
	
	public int size()
	{
		return size;
	}
	
	/**
	 * to is exclusive: with size 6, from 2 and to 4, the last 2 values move down to index 2 and
	 * size becomes 4; constant lists only lose size.
	 */
	public void removeRange(int from, int to) // collapse array: {a, a, x, x, b, b} -> {a, a, b, b}
	{	
		if(!constant)
		{ 
			int remaining = size-to; 
	 		
			try { 
					System.arraycopy(data, to, data, from, remaining); //x's are overwritten by b's
			} catch(RuntimeException e){
					throw new RuntimeException(messages[10] + from + "" + to + messages[13] + size + messages[9] + size(), e);
			}
		}

		size -= to-from;
	}
	
	public void removeAt(int index)
	{
		if(index >= size)
		{
			throw new ArrayIndexOutOfBoundsException(index + messages[15] + size);
		}
		// The upper bound is checked first, then negatives, before any shifting.
		if(index<0) throw new ArrayIndexOutOfBoundsException(index); 
		
		if(!constant) //copy over values above index
		{
			// For index 1 in a list of size 4, values at 2 and 3 move down one slot and the old
			// last slot is left as is.
			int remaining = size-index-1;
			if(remaining > 0) System.arraycopy(data, index+1, data, index, remaining);
		}
		size--;
	}

	public void insertBoolean(boolean value, int index)
	{
		if(index > size)
			throw new ArrayIndexOutOfBoundsException(index + messages[7] + size);
		
		ensureCapacity(size+1);

		// Shifts the size-index values from index onward one slot right, opening the slot that
		// setBoolean then fills.
		System.arraycopy(data, index, data, index+1, size-index);
		size++;
		
		setBoolean(value, index);
	}
	
	public void insert(int value, int index)
	{
		// A constant list just grows by one; if the inserted value differs, set turns it into a
		// real array and writes the value.
		if(constant) 
		{ 
			size++; 
			if(value == constantValue) return;
			set(value, index);
			return;
		}
		
		if(index > size) throw new ArrayIndexOutOfBoundsException(index + messages[7] + size);
		
		// Growth must happen before the shift so index+1+size-index slots fit.
		ensureCapacity(size+1);  // expand if necessary

		System.arraycopy(data, index, data, index+1, size-index); // shift over values currently at index
		// size is raised before set because set rejects an index equal to size.
		size++;
			
		set(value, index); // assign value to index position
	}
	
	public int[] toIntArray()
	{
		int[] ints = new int[size];
		for(int i=0;i<size;i++)
			ints[i] = get(i);
		return ints;
	}
	
	/**
	 * size is raised first since set only accepts indices below size; set may also widen the type
	 * for this value.
	 */
	public void addInt(int value)
	{
		ensureCapacity(size+1);
		size++;
		set(value, size-1);
	}
	
	public void addBoolean(boolean value)
	{
		ensureCapacity(size+1);
		size++;
		setBoolean(value, size-1);
	}

	/**
	 * Growing only ensures capacity; shrinking lowers size and then reallocates the array to the
	 * new size through trimToSize.
	 */
	public void setSize(int size)
	{
		boolean smaller = size < this.size;
		if(size > this.size) ensureCapacity(size); //expand array
		this.size = size; 
		if(smaller) trimToSize(); //truncate array
	}
	
	/**
	 * Scans all values against the first; if all match, the array is dropped and the list switches
	 * to constant mode with capacity 0.
	 */
	public boolean detectConstant() //returns true if list is constant
	{
		// boolean, char, long, float and double lists are not supported
		if(type == 0 || type == 1 || type == 5 || type == 6 || type == 7)
			throw new RuntimeException(messages[0] + type);
		
		if(constant) return constant;
		
		boolean constant = true;
		int firstValue = get(0);
		for(int i=1;i<size;i++)
		{
			int value = get(i); 
			if(value != firstValue)
			{
				constant = false; 
				break;
			}
		}
		
		if(constant)
		{
			constantValue = firstValue;
			setData(null);
		}
		
		this.constant = constant;
		
		return constant;
	}

	/**
	 * For size 5, mid is 2, so pairs (0,4) and (1,3) are swapped and the middle value stays put.
	 */
	public void reverse() //reverse array
	{
		if(!constant)
		{
			int mid = size/2;
			for(int i=0;i<mid;i++)
			{
				swap(i, size-1-i);
			}
		}
	}
	
	/**
	 * Uses reflective array access so one method can swap elements of any primitive array type.
	 */
	private void swap(int i1, int i2)
	{
		if(constant) return;
		switch(type)
		{
		case 0: //boolean
			boolean ib = Array.getBoolean(data, i1);
			boolean jb = Array.getBoolean(data, i2);
			Array.setBoolean(data, i1, jb);
			Array.setBoolean(data, i2, ib);
			break;
		case 2: //byte
			byte bb = Array.getByte(data, i1);
			byte cb = Array.getByte(data, i2);
			Array.setByte(data, i1, cb);
			Array.setByte(data, i2, bb);
			break;
		case 1: //char
			char cc = Array.getChar(data, i1);
			char dc = Array.getChar(data, i2);
			Array.setChar(data, i1, dc);
			Array.setChar(data, i2, cc);
			break;
		case 3: //short
			short cs = Array.getShort(data, i1);
			short ds = Array.getShort(data, i2);
			Array.setShort(data, i1, ds);
			Array.setShort(data, i2, cs);
			break;
		case 4: //int
			int ci = Array.getInt(data, i1);
			int di = Array.getInt(data, i2);
			Array.setInt(data, i1, di);
			Array.setInt(data, i2, ci);
			break;
		case 5: //long
			long cl = Array.getLong(data, i1);
			long dl = Array.getLong(data, i2);
			Array.setLong(data, i1, dl);
			Array.setLong(data, i2, cl);
			break;
		case 6: //float
			float cf = Array.getFloat(data, i1);
			float df = Array.getFloat(data, i2);
			Array.setFloat(data, i1, df);
			Array.setFloat(data, i2, cf);
			break;
		case 7: //double
			double cd = Array.getDouble(data, i1);
			double dd = Array.getDouble(data, i2);
			Array.setDouble(data, i1, dd);
			Array.setDouble(data, i2, cd);
			break;
		default:
			throw new RuntimeException(messages[18] + type);
		}
	}

	
	private void setData(Object data)
	{
		this.data = data;
		// A null array means constant mode, which the rest of the class reads as capacity 0.
		capacity = data == null?0:Array.getLength(data);
	}
	
	/**
	 * Layout is byte 0 = type, byte 1 = 1 for constant or 2 for an array, then the payload; a
	 * constant list writes constantValue and size as two ints, giving 10 bytes.
	 */
	public byte[] toBytes()
	{
		if(type != 2 && type != 3 && type != 4) throw new RuntimeException(messages[12] + type);
		
		int valueBytes = 1;
		
		if(constant)
		{
			byte[] bytes = new byte[2+2*4];
			bytes[0] = (byte)type;
			bytes[1] = 1;
			byte[] bits = ByteArrays.intsToBytes(new int[] {constantValue, size});
			System.arraycopy(bits, 0, bytes, 2, 8);
			return bytes;
		}
		else 
		{
			// Bytes per value follow the type: 1 for byte, 2 for short, 4 for int, so 5 shorts
			// give 2+10 = 12 bytes.
			if(type == 3)
				valueBytes = 2;
			else
				if(type == 4)
					valueBytes = 4;
		}
		
		byte[] bytes = new byte[2+size()*valueBytes];
		bytes[0] = (byte)type;
		bytes[1] = 2;
		for(int i=2;i<2;i++ )
			bytes[i] = 0;
		
		byte[] bits;
		if(type == 4) bits = ByteArrays.intsToBytes((int[])data); else
		if(type == 3) bits = ByteArrays.shortsToBytes((short[])data);
		else
			bits = (byte[])data;

		// The backing array may be longer than size, so only size*valueBytes payload bytes are
		// copied after the header.
		System.arraycopy(bits, 0, bytes, 2, bytes.length-2);
		return bytes;
	}
		
	/**
	 * Reverses toBytes: the header picks constant or array form, and the element count comes from
	 * the payload length, e.g. 12 bytes of type 3 give 10 payload bytes and 5 shorts.
	 */
	public static PrimitiveList fromBytes(byte[] bytes)
	{
		if(bytes[0] != 2 && bytes[0] != 3 && bytes[0] != 4) throw new RuntimeException(messages[11] + bytes[0]);
		
		boolean constant = 1 == bytes[1];

		if(constant)
		{
			return PrimitiveList.constant(bytes[0], ByteArrays.bytesToIntAt(bytes, 2), ByteArrays.bytesToIntAt(bytes, 6));
		}
		
		byte[] newData = new byte[bytes.length-2];
		System.arraycopy(bytes, 2, newData, 0, newData.length);
		
		int size = newData.length;
		if(bytes[0] == 3) size /= 2; else
		if(bytes[0] == 4) size /= 4;
		
		// The array allocated here is replaced below; capacity still matches because the decoded
		// array has the same length.
		PrimitiveList pl = new PrimitiveList(bytes[0], size);
		
		if(bytes[0] == 2)
			pl.data = newData; 
		else
			if(bytes[0] == 3)
				pl.data = ByteArrays.bytesToShorts(newData);
			else
				if(bytes[0] == 4)
					pl.data = ByteArrays.bytesToInts(newData);
		
		pl.size = size;
		return pl; 
	}
	
	/**
	 * Adds each byte returned by FileUtils.toBytes as a separate int value, sign-extended from
	 * byte to int.
	 */
	public void addString(String string)
	{
		if(string != null)
		for(byte b : FileUtils.toBytes(string))
		{
			addInt(b);
		}
	}
	
	/**
	 * Returns the backing array itself, which can be longer than size.
	 */
	public byte[] getBytes()
	{
		if(type != 2) throw new RuntimeException(messages[2] + type);
		return (byte[])data;
	}
	
	/**
	 * Searches only the first size values and requires them to be in ascending order; boolean,
	 * char, float and double lists are rejected.
	 */
	public int binarySearch(int key)
	{
		if(type == 2) return binarySearchByte((byte[])data, key);
		if(type == 3) return binarySearchShort((short[])data, key);
		if(type == 4) return binarySearchInt((int[])data, key);
		if(type == 5) return binarySearchLong((long[])data, key);
		
		throw new RuntimeException(messages[4] + type);
	}
	
	public boolean contains(int key) //binary search
	{
		return binarySearch(key) >= 0;
	}
	
	/**
	 * binarySearch may land on any of several equal values, so this steps back to the first; a
	 * negative result is returned unchanged.
	 */
	public int firstIndexOf(int key)
	{
		int index = binarySearch(key);
		while(index > 0 && get(index-1) == key) index--;
		
		return index;
	}
	
	////////////
	//uses binary search if applicable. returns an index i  >= 0 if a match is found, 
	////////////
	private int binarySearchByte(byte[] b, int key) 
	{
		// For sorted {1,3,5} and key 4: mid 1 reads 3 so low becomes 2, mid 2 reads 5 so high
		// becomes 1, and the result is -(2+1) = -3, the insertion point encoded as a negative.
		int low = 0;
		int high = size-1;

		while (low <= high) 
		{
			int mid = (low + high) >> 1;
			int midVal = b[mid];

			if (midVal < key) low = mid + 1; else
			if (midVal > key) high = mid - 1;	else
				return mid; // key found
		}
		
		return -(low + 1); // key not found
	}
	
	////////////
	//uses binary search if applicable. returns an index i  >= 0 if a match is found, 
	////////////
	private int binarySearchShort(short[] b, int key) 
	{
		int low = 0;
		int high = size-1;

		while (low <= high) 
		{
			int mid = (low + high) >> 1;
			int midVal = b[mid];

			if (midVal < key) low = mid + 1; else
			if (midVal > key) high = mid - 1;	else
				return mid; // key found
		}
		
		return -(low + 1); // key not found
	}
	
	////////////
	//uses binary search if applicable. returns an index i  >= 0 if a match is found, 
	////////////
	private int binarySearchInt(int[] b, int key) 
	{
		int low = 0;
		int high = size-1;

		while (low <= high) 
		{
			int mid = (low + high) >> 1;
			int midVal = b[mid];

			if (midVal < key) low = mid + 1; else
			if (midVal > key) high = mid - 1;	else
				return mid; // key found
		}
		
		return -(low + 1); // key not found
	}
	
	////////////
	//uses binary search if applicable. returns an index i  >= 0 if a match is found, 
	////////////
	private int binarySearchLong(long[] b, int key) 
	{
		int low = 0;
		int high = size-1;

		while (low <= high) 
		{
			int mid = (low + high) >> 1;
			// The long element is compared with the int key through cmp, since the two cannot
			// share an int midVal as in the other searches.
			long midVal = b[mid];

			int cmp;
			if(midVal < key) cmp = -1; else
			if(midVal == key) cmp = 0;
			else cmp = 1;

			if (cmp < 0) low = mid + 1; else
			if (cmp > 0) high = mid - 1;	else
				return mid; // key found
		}
		
		return -(low + 1); // key not found
	}

	public void sort()
	{
		// Trimming first makes the array length equal size, because Arrays.sort orders the whole
		// array.
		trimToSize();
		switch(type)
		{
		case 2: //byte
			Arrays.sort((byte[])data);
			break;
		case 3: //short
			Arrays.sort((short[])data);
			break;
		case 4: //int
			Arrays.sort((int[])data);
			break;
		case 5: //long
			Arrays.sort((long[])data);
			break;
		case 6: //float
			Arrays.sort((float[])data);
			break;
		case 7: //double
			Arrays.sort((double[])data);
			break;
		default:
			throw new RuntimeException(messages[16] + type);
		}
	}
	
	public void sortDescending()
	{
		sort();
		reverse();
	}
	
	/**
	 * Values outside the range above 1 up to 5 are ignored silently, keeping the old factor.
	 */
	public void setGrowthFactor(float growthFactor)
	{
		if(growthFactor > 1 && growthFactor <= 5)
		this.growthFactor = growthFactor;
	}
	
	public boolean isConstant()
	{
		return constant;
	}
	
	public int getConstantValue()
	{
		return constantValue;
	}
	
	public int getType()
	{
		return type;
	}
	
	public static PrimitiveList fromInts(int type, int[] data)
	{
		PrimitiveList pl = new PrimitiveList(type, data.length);
		
		for(int a=0;a<data.length;a++)
			pl.addInt(data[a]);
		return pl;
	}

	public static PrimitiveList fromBooleans(boolean[] data)
	{
		PrimitiveList pl = new PrimitiveList(0, data.length);
		
		for(int a=0;a<data.length;a++)
			pl.addBoolean(data[a]);
		return pl;
	}

	public static PrimitiveList range(int type, int start, int end) //inclusive [start, end]
	{
		// Both ends are included, so start 3 and end 5 give capacity 3 and values 3, 4, 5; addInt
		// may widen the type if a value does not fit.
		PrimitiveList pl = new PrimitiveList(type, end-start+1);
		
		for(int a=start;a<=end;a++)
			pl.addInt(a);
		return pl;
	}
	
	/**
	 * Texts used as prefixes in exception and log messages throughout the class, filled once by
	 * the static block when the class loads.
	 */
	private static final String[] messages;
	static
	{
		  String[] messageValues = new String[19];
		  int messageIndex = 0;
		  String buffer = "";
		  int length = "".length();
		  char chunkLength = '<';
		  int position = -1;
		  if (length > 0) outer: while (true)
		  {
			  int key = 89;
			  position++;
			  String chunk = buffer.substring(position, position + chunkLength);
			  int stage = -1;
			  while (true)
			  {
				  String decoded = decodeString(key, prepareChars(chunk));
				  switch (stage)
				  {
				  case 0:
					  messageValues[messageIndex++] = decoded;
					  if ((position += chunkLength) < length)
					  {
						  chunkLength = buffer.charAt(position);
						  break;
					  }
					  break outer;
				  default:
					  messageValues[messageIndex++] = decoded;
					  if ((position += chunkLength) < length)
					  {
						  chunkLength = buffer.charAt(position);
						  continue outer;
					  }
					  buffer = "";
					  length = "".length();
					  chunkLength = '\'';
					  position = -1;
					  break;
				  }
				  key = 5;
				  position++;
				  chunk = buffer.substring(position, position + chunkLength);
				  stage = 0;
			  }
		  }
		  messages = messageValues;
	}
	
	// decoding methods
	  private static char[] prepareChars(String s) { char[] c = s.toCharArray();
	  	  if (c.length < 2) { c[0] ^= '{'; }
	  	  return c; }
	  
	  /**
	   * Rebuilds each char by XOR with key combined with a mask that cycles every 7 positions,
	   * then interns the resulting string.
	   */
	  private static String decodeString(int key, char[] chars)
	  	  { int len = chars.length;
	  	  	  for (int i = 0; len > i; i++) { int mask; switch (i % 7) {
	  	  case 0:
	  	  mask = 2; break;
	  	  case 1:
	  	  mask = 117; break;
	  	  case 2:
	  	  mask = 78; break;
	  	  case 3:
	  	  mask = 41; break;
	  	  case 4:
	  	  mask = 9; break;
	  	  case 5:
	  	  mask = 94; break;
	  	  default: mask = 123; break;
	  	  } chars[i] = (char)(chars[i] ^ (key ^ mask)); } return (new String(chars)).intern(); }
}
