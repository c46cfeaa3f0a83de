package seq;

/** The first and the last column that the items of a group cover. */
class Bounds {
	private int min;
	private int max;

	Bounds(ItemTree tree, AccessMarker marker) {
	}

	static void setMin(Bounds b, int min) {
		b.min = min;
	}

	static void setMax(Bounds b, int max) {
		b.max = max;
	}

	static int getMin(Bounds b) {
		return b.min;
	}

	static int getMax(Bounds b) {
		return b.max;
	}
}
