package seq;

import java.util.NoSuchElementException;

public class SortedPairList
	implements IntSequence
{

	private int size = 0;
	private int capacity;

	private boolean sorted = true;
	private boolean byValue = true;

	private boolean modified;

	private int[] keys;
	private int[] values;

	private int probe;

	private final boolean growable;

	public SortedPairList(int capacity, boolean growable)
	{
		this.capacity = capacity;
		this.keys = new int[capacity];
		this.values = new int[capacity];
		this.growable = growable;
		this.modified = true;
	}

	public synchronized int getKey(int i)
	{
		if (i < 0 || i >= this.size)
			throw new IndexOutOfBoundsException();
		return keys[i];
	}

	public synchronized int getValue(int i)
	{
		if (i < 0 || i >= this.size)
			throw new IndexOutOfBoundsException();
		return values[i];
	}

	public synchronized void setValue(int i, int v)
	{
		if (i < 0 || i >= this.size)
			throw new IndexOutOfBoundsException();
		if (byValue) {
			sorted = false;
		}
		values[i] = v;
	}

	public synchronized int size()
	{
		return size;
	}

	/**
	 * Add the specified key and value to the end of this list, marking this
	 * list unsorted if the new entry breaks the current order.
	 *
	 * @param k   The key.
	 * @param v   The value.
	 * @return <code>true</code> if successful, or <code>false</code> if the
	 *         length equals the capacity of this and this is not growable.
	 */
	public synchronized boolean append(int k, int v)
	{
		if (size == capacity) {
			if (growable) {
				grow();
			}
			else {
				return false;
			}
		}
		if (sorted && size != 0) {
			if (byValue) {
				if (v < values[size-1])
					sorted = false;
			}
			else {
				if (k < keys[size-1])
					sorted = false;
			}
		}
		modified = true;
		keys[size] = k;
		values[size] = v;
		size++;
		return true;
	}

	/**
	 * Insert the specified key and value to this sorted list such that this
	 * stays sorted, unless an entry with the same value of the search field
	 * is already present.
	 *
	 * @param k   The key.
	 * @param v   The value.
	 * @return <code>true</code> if inserted, or <code>false</code> if the
	 *         length equals the capacity of this and this is not growable, or
	 *         an equal entry is already present.
	 */
	public synchronized boolean insertLower(int k, int v)
	{
		if (size == capacity) {
			if (growable) {
				grow();
			}
			else {
				return false;
			}
		}

		if (!sorted)
			sort();

		probe = byValue ? v : k;
		int n = exactIndex();

		// The key is already in the list, so don't insert now
		if (n == -1)
			return false;

		modified = true;
		if (size != n)
			moveRange(n, n + 1, size - n);
	    keys[n] = k;
		values[n] = v;
		size++;

		return true;
	}

	/**
	 * Insert the specified key and value to this sorted list such that this
	 * stays sorted, placing the new entry before any entry with the same
	 * value of the search field.
	 *
	 * @param k   The key.
	 * @param v   The value.
	 * @return <code>true</code> if successful, or <code>false</code> if the
	 *         length equals the capacity of this and this is not growable.
	 */
	public synchronized boolean hasNextInRange(int k, int v)
	{
		if (size == capacity) {
			if (growable) {
				grow();
			}
			else {
				return false;
			}
		}

		if (!sorted)
			sort();

		probe = byValue ? v : k;
		int n = upperBound();

		if (n == -1)
			return false;

		modified = true;
		if (size != n)
			moveRange(n, n + 1, size - n);
	    keys[n] = k;
		values[n] = v;
		size++;

		return true;
	}

	/**
	 * Switch this pair list to key order and return the value of the first
	 * pair with the specified key.
	 */
	public int next(int k) throws NoSuchElementException
	{
		if (byValue) {
			sorted = false;
			byValue = false;
		}
		int i = lowerIndex(k);
		if (i == -1)
			throw new NoSuchElementException();
		return getValue(i);
	}

	/**
	 * Order this pair list by value from now on.
	 */
	public synchronized void useValueOrder()
	{
		if (!byValue) {
			sorted = false;
		}
		byValue = true;
	}

	/**
	 * Order this pair list by key from now on.
	 */
	public synchronized void useKeyOrder()
	{
		if (byValue) {
			sorted = false;
		}
		byValue = false;
	}

	/**
	 * Return the index of the first entry whose search field is not less
	 * than the specified value, or -1 if there is none.
	 */
	public synchronized int nextIndex(int k)
	{
		int i = upperIndex(k);
		return i == size ? -1 : i;
	}

	public synchronized int lowerIndex(int k)
	{
		if (!sorted)
			sort();
		probe = k;
		return lowerBound();
	}

	public synchronized int upperIndex(int k)
	{
		if (!sorted)
			sort();
		probe = k;
		return upperBound();
	}

	// Index of the first entry equal to the probe, or -1 if there is none.
	private int lowerBound()
	{
		int start = 0;
		int end = size;
		int middle = 0;
		int i = size;
		while (start < end) {
			middle = (start + end) / 2;
			int cmp = compareAt(middle);
			if (cmp < 0) {
				end = middle;
			}
			else if (cmp > 0) {
				start = middle + 1;
			}
			else {
				end = middle;
				i = middle;
			}
		}
		return i == size ? -1 : i;
	}

	// Index of the first entry not less than the probe.
	private int upperBound()
	{
		int start = 0;
		int end = size;
		while (start < end) {
			int middle = (start + end) / 2;
			int cmp = compareAt(middle);
			if (cmp > 0) {
				start = middle + 1;
			}
			else{
				end = middle;
			}
		}
		return start;
	}

	// Insertion point for the probe, or -1 if an entry equal to it is present.
	private int exactIndex()
	{
		int start = 0;
		int end = size;
		while (start < end) {
			int middle = (start + end) / 2;
			int cmp = compareAt(middle);
			if (cmp == 0) {
				return -1;
			}
			else if (cmp > 0) {
				start = middle + 1;
			}
			else {
				end = middle;
			}
		}
		return start;
	}

	private synchronized void sort()
	{
		quickSort(0, size - 1);
		insertionSort(0, size - 1);
		sorted = true;
	}

	/**
	 * Sort the entries using the quick sort algorithm.
	 *
	 * @param fromIndex Begin sorting at this entry.
	 * @param toIndex   Inclusive stop sorting at this entry.
	 */
	private void quickSort(int fromIndex, int toIndex)
	{
		if (toIndex - fromIndex > 4) {
			int middle = (toIndex + fromIndex) / 2;
			if (isLess(middle, fromIndex)) {
				swap(fromIndex, middle);
			}
			if (isLess(toIndex, fromIndex)) {
				swap(fromIndex, toIndex);
			}
			if (isLess(toIndex, middle)) {
				swap(middle, toIndex);
			}
			swap(middle, toIndex - 1);
			int low = fromIndex;
			int high = toIndex - 1;
			int pivot = high;
			for (;;) {
				do {
					low++;
				}
				while (isLess(low, pivot));
				do {
					high--;
				}
				while (isLess(pivot, high));
				if (high < low) {
					break;
				}
				swap(low, high);
			}
			swap(low, toIndex - 1);
			quickSort(fromIndex, high);
			quickSort(low + 1, toIndex);
		}
	}

	/**
	 * Sort the entries using the insertion sort algorithm.
	 *
	 * @param fromIndex Begin sorting at this entry.
	 * @param toIndex   Inclusive stop sorting at this entry.
	 */
	private void insertionSort(int fromIndex, int toIndex)
	{
		for (int i = fromIndex + 1; i <= toIndex; i++) {
			int k = i;
			int j = k;
			while (k > fromIndex && isLess(j, k - 1)) {
				k--;
			}
			if (j != k) {
				moveEntry(j, k);
			}
		}
	}

	private void moveEntry(int fromIndex, int toIndex)
	{
		int k = keys[fromIndex];
		int v = values[fromIndex];
		moveRange(toIndex, toIndex + 1, fromIndex - toIndex);
		keys[toIndex] = k;
		values[toIndex] = v;
	}

	/**
	 * Double the capacity of the key and value arrays.
	 */
	private void grow()
	{
		keys = (int[]) ArrayUtils.resizeArray(keys, capacity * 2);
		values = (int[]) ArrayUtils.resizeArray(values, capacity * 2);
		capacity = capacity * 2;
	}

	private void swap(int index1, int index2)
	{
		int k1 = keys[index1];
		int v1 = values[index1];

		keys[index1] = keys[index2];
		values[index1] = values[index2];

		keys[index2] = k1;
		values[index2] = v1;
	}

	private void moveRange(int fromIndex, int toIndex, int size)
	{
		System.arraycopy(keys, fromIndex, keys, toIndex, size);
		System.arraycopy(values, fromIndex, values, toIndex, size);
	}

	public void removeRange(int start, int end)
	{
		moveRange(end, start, size - end);
		size -= end - start;
	}

	private int compareAt(int index)
	{
		if (byValue) {
			if (probe > values[index]) {
				return 1;
			}
			else if (probe < values[index]) {
				return -1;
			}
			else return 0;
		}
		else {
			if (probe > keys[index]) {
				return 1;
			}
			else if (probe < keys[index]) {
				return -1;
			}
			else return 0;
		}
	}

	public final synchronized void removeAt(int index)
	{
		modified = true;
		moveRange(index + 1, index, size - index - 1);

		size--;
		keys[size] = 0;
		values[size] = 0;
	}

	private boolean isLess(int index1, int index2)
	{
		if (byValue) {
			if (values[index1] < values[index2]) {
				return true;
			}
			else return false;
		}
		else {
			if (keys[index1] < keys[index2]) {
				return true;
			}
			else return false;
		}
	}
}
