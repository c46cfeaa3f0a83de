/*
 * Range holds either a numeric min/max interval parsed from text and read through static getters,
 * or an integer start/end span tied to a Sequence2 owner. Spans can be tested for overlap or
 * containment, merged, and mirrored through the owner's mirrorPosition, with both ends inclusive.
 */
package seq;

class Range {
	private double min, max;
	// Parses text of the form "<label>:<min>-<max>".
	Range(String str) {
		int p = str.indexOf(":");
		// The first hyphen after the min's leading character splits, so a negative min parses.
		int q = str.indexOf("-", p + 2);
		// Example "x:-3-5": p is 1 and q is 4, so A is "-3" and B is "5".
		String A = str.substring(p + 1, q);
		String B = str.substring(q + 1);
		min = Double.parseDouble(A);
		max = Double.parseDouble(B);
	}
	static double getMin(Range r) { return r.min; }
	static double getMax(Range r) { return r.max; }

	Sequence2 owner;

	/**
	 * Starting point.
	 */
	int start;

	/**
	 * Ending point.
	 */
	int end;

	private Range(Sequence2 owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}

	private boolean containsPoint(int point) {
		return point >= start && point <= end;
	}

	public boolean overlaps(Range other) {
		// Adjacent spans also count: with this 5..9 and other 1..4 the result is true, so a
		// mergeWith call joins them into 1..9.
		if (other.end == start - 1) {
			return true;
		}
		if (other.start == end + 1) {
			return true;
		}
		if (other.end >= start && other.end <= end) {
			return true;
		}
		if (other.start <= end && other.end >= end) {
			return true;
		}
		if (other.start >= start && other.end <= end) {
			return true;
		}
		if (other.start <= start && other.end >= end) {
			return true;
		}
		return false;
	}

	public void mergeWith(Range other) {
		// Takes the outer bounds of both spans, so any gap between them is covered too.
		start = Math.min(start, other.start);
		end = Math.max(end, other.end);
	}

	public void swapMirrored() {
		// The old end is saved because end is overwritten first, and its mirror becomes the new
		// start.
		int oldEnd = end;
		end = owner.mirrorPosition(start);
		start = owner.mirrorPosition(oldEnd);
	}

	public boolean contains(Range other) {
		return start <= other.start && end >= other.end;
	}

	public boolean containsStart(Range other) {
		return containsPoint(other.start);
	}

	public boolean containsEnd(Range other) {
		return containsPoint(other.end);
	}

	Range(Sequence2 owner, int start, int end, ConstructorTag2 autoCapture) {
		this(owner, start, end);
	}

	static boolean containsPointOf(Range range, int point) {
		return range.containsPoint(point);
	}
}
