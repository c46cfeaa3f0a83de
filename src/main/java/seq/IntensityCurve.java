/*
 * Holds a piecewise-linear curve keyed by integer index. addPoint records values and tracks the
 * largest, normalize divides every point by that maximum, and valueAt clamps a query into the
 * stored range and interpolates between the nearest stored points. The sorted TreeMap is what lets
 * floorKey and ceilingKey find those neighbours. normalize belongs after the last addPoint, since
 * points added later are not scaled.
 */
package seq;

import java.util.TreeMap;

class IntensityCurve {

	TreeMap<Integer, Float> points;
	int maxValue;
	final HistogramModel settings;
	private static final String[] messages;
	static {
		String[] out = new String[2];
		int count = 0;
		String in = "";
		int lastX = in.length();
		char partLength = '#';
		int x = -1;
		if (lastX > 0) while (true) {
			x++;
			out[count++] = decode(58, prepare(in.substring(x, x + partLength)));
			if ((x += partLength) >= lastX) {
				break;
			}
			partLength = in.charAt(x);
		}
		messages = out;
	}

	private IntensityCurve(HistogramModel configuration) {
		settings = configuration;
		points = new TreeMap<Integer, Float>();
		maxValue = 0;
	}

	IntensityCurve(HistogramModel configuration, ConstructorTag tag) {
		this(configuration);
	}

	void addPoint(int index, int value) {
		points.put(index, (float) value);
		// maxValue starts at 0, so only values above 0 can raise it.
		maxValue = Math.max(maxValue, value);
	}

	public void normalize() {
		Model.logger.finer(messages[0]);
		for (int x : points.keySet()) {
			// Replacing the value of an existing key is not a structural change, so updating the
			// map inside this keySet loop is allowed.
			points.put(x, (float) points.get(x) / maxValue);
			Model.logger.finer(x + messages[1] + (int)(points.get(x) * 1000) + "\n");
		}
	}

	public float valueAt(int index) {
		// Throws NoSuchElementException when no points exist; clamping to the first or last key
		// keeps floorKey and ceilingKey from returning null below.
		int lastValue = points.lastKey();
		if (index > lastValue) {
			index = lastValue;
		} else {
			int firstValue = points.firstKey();
			if (index < firstValue) {
				index = firstValue;
			}
		}

		int index_floor = points.floorKey(index);
		int index_ceil = points.ceilingKey(index);
		float value;
		// An exact hit makes floor and ceiling equal, which also keeps range from being zero in
		// the division below.
		if (index_ceil == index_floor) {
			value = points.get(index_ceil);
		} else {
			float uValue = points.get(index_floor);
			float vValue = points.get(index_ceil);
			float uDistance = index_ceil - index;
			float range = index_ceil - index_floor;
			// With points 10→0.2 and 20→0.6 and index 13: uDistance 7, range 10, percOfFloor 0.7,
			// value 0.7·0.2 + 0.3·0.6 = 0.32.
			float percOfFloor = uDistance / range;
			value = percOfFloor * uValue + (1 - percOfFloor) * vValue;
		}
		return value;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x32;
		}
		return chars;
	}

	// Reverses the XOR masking applied to the stored string constants.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 39;
				break;
			case 4:
				mask = 49;
				break;
			case 5:
				mask = 110;
				break;
			default:
				mask = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
