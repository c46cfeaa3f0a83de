package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

class BaseScores {
	TreeMap<Character, Vector<Double>> values;
	char[] keys;
	BaseScores() {
		values = new TreeMap();
		keys = new char[] { 'A', 'C', 'G', 'T' };
		values.put('A', new Vector());
		values.put('C', new Vector());
		values.put('G', new Vector());
		values.put('T', new Vector());
	}
	private void addValue(char key, double value) {
		Vector v = values.get(key);
		// Keys other than uppercase A, C, G and T are dropped silently.
		if (v != null)
			v.add(value);
	}
	private int countAll() {
		int count = 0;
		for (char c : keys)
			count += values.get(c).size();
		return count;
	}
	// Largest mean magnitude among the bases that hold at least a tenth of all values (minimum 2).
	private double maxMeanMagnitude() {
		double[] means = new double[keys.length];
		// Integer division: 35 values give a threshold of 3; under 20 values it stays at 2.
		int z = Math.max(2, countAll() / 10);
		Vector v = new Vector(keys.length);
		for (char k : keys) {
			Vector vk = values.get(k);
			if (vk.size() >= z)
				v.add(meanMagnitude(vk));
		}
		Collections.sort(v);
		// The last sorted element is the largest; if no base reaches the threshold, there is none: 0.
		if (v.isEmpty())
			return 0;
		return ((Double) v.elementAt(v.size() - 1)).doubleValue();
	}
	private double meanMagnitude(Vector<Double> v) {
		double sum = 0;
		int c = 0;
		Iterator iterator = v.iterator();
		while (iterator.hasNext()) {
			sum += Math.abs(((Double) iterator.next()).doubleValue());
			++c;
		}
		if (c == 0)
			return 0;
		return sum / c;
	}
	static void addValue(BaseScores bs, char key, double value) { bs.addValue(key, value); }
	static double getMaxMeanMagnitude(BaseScores bs) { return bs.maxMeanMagnitude(); }
}
