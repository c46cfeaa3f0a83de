/*
 * Boxes primitives for callers through several aliases that all lead to one method per type. Ints
 * from 0 to 255 are cached in a lazily filled array, so repeated requests return the same Integer
 * until release swaps the array.
 */
package seq;

import java.math.BigDecimal;

/**
 * Boxes primitive values, sharing the small integers.
 */
public final class Boxes {
	private static final int CACHE_SIZE = 256;
	private static Integer[] ints = new Integer[CACHE_SIZE];

	private Boxes() {
	}

	public static Integer ofInt(int i) {
		// Negative values and values of 256 or more get a new Integer on every call, so two boxes
		// of 300 are never the same object.
		if (i < 0 || i >= CACHE_SIZE) {
			return new Integer(i);
		}
		// The field is read once, so a release during this call still stores into and reads from
		// one array.
		Integer[] cache = ints;
		Integer v = cache[i];
		if (v == null) {
			v = cache[i] = new Integer(i);
		}
		return v;
	}

	public static Integer valueOf(int i) {
		return ofInt(i);
	}

	public static Integer wrap(int i) {
		return ofInt(i);
	}

	public static Integer box(int i) {
		return ofInt(i);
	}

	public static Long ofLong(long l) {
		return Long.valueOf(l);
	}

	public static Long wrap(long l) {
		return ofLong(l);
	}

	public static Long box(long l) {
		return ofLong(l);
	}

	public static Boolean ofBoolean(boolean b) {
		return b ? Boolean.TRUE : Boolean.FALSE;
	}

	public static Boolean wrap(boolean b) {
		return ofBoolean(b);
	}

	public static Boolean box(boolean b) {
		return ofBoolean(b);
	}

	public static Character box(char c) {
		return Character.valueOf(c);
	}

	public static String box(String s) {
		return s;
	}

	public static String ofString(String s) {
		return s;
	}

	public static String intern(String s) {
		return s == null ? null : s.intern();
	}

	public static Double doubleOfBits(long bits) {
		return new Double(Double.longBitsToDouble(bits));
	}

	public static BigDecimal ofDecimal(BigDecimal d) {
		return d;
	}

	// drops the shared integers once nothing refers to them
	public static void release() {
		// Boxes made before this call are different objects from those made after it, so comparing
		// them with == across a release gives false.
		ints = new Integer[CACHE_SIZE];
	}
}
