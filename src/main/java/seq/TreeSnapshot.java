package seq;

/** The keys of an IntCountTree in ascending order, each with how often it was added. */
public class TreeSnapshot {

	/** A column of ints filled in order. */
	static class Column {
		private final int[] values;
		private int size;

		Column(int capacity) {
			values = new int[capacity];
		}

		void append(int value) {
			values[size++] = value;
		}

		int get(int i) {
			return values[i];
		}

		int size() {
			return size;
		}
	}

	final Column keys;
	final Column counts;

	TreeSnapshot(int size) {
		keys = new Column(size);
		counts = new Column(size);
	}

	/** The keys in ascending order. */
	public int[] toArray() {
		int[] result = new int[keys.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = keys.get(i);
		return result;
	}
}
