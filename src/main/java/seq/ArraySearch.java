package seq;

/** Looks a value up in an array. */
class ArraySearch {

	/** The index of the first element equal to the value, or -1 when none is. */
	static int indexOf(Object[] array, Object value) {
		for (int i = 0; i < array.length; i++) {
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}
}
