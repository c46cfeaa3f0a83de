package seq;

class Range {
	private double min, max;
	// Parses text of the form "<label>:<min>-<max>".
	Range(String str) {
		int p = str.indexOf(":");
		// Only the first hyphen splits, so a negative min cannot parse.
		int q = str.indexOf("-");
		String A = str.substring(p + 1, q);
		String B = str.substring(q + 1);
		min = Double.parseDouble(A);
		max = Double.parseDouble(B);
	}
	static double getMin(Range r) { return r.min; }
	static double getMax(Range r) { return r.max; }
}
