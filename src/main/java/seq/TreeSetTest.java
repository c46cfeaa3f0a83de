/*
 * Checks IntCountTree against java.util.TreeSet. One test inserts 100000 seeded random ints and
 * compares sizes, the membership of every inserted key and the rejection of random keys absent
 * from the reference, then repeats the size check after clear. The other test times contains
 * lookups over random, ascending and descending key sets and reports when any two timings differ
 * more than sixfold. Messages come from the string table built once in the static block, and
 * failures go through the AppDriver fetched in setUp, so setUp must run before any test.
 */
package seq;

import java.util.Random;
import java.util.TreeSet;

import seq.app.AppDriver;

public class TreeSetTest extends BaseTestCase {

	private static final String[] strings;

	static { // decodes the string table
		// Each decoded segment fills the next of twelve slots, in order.
		String[] result = new String[12];
		int j = 0;
		String raw = "";
		int n = raw.length();
		// The first segment is 17 chars long; each later length is read from the char just after
		// the previous segment, and the loop ends once that index reaches the end of raw.
		char win = 17;
		int i = -1;
		if (n > 0) outer:
		for (; ; ) {
			char seed = '#';
			i++;
			String substring = raw.substring(i, i + win);
			for (int choice = -1; ; ) {
				String decoded = decodeString81(seed, prepareKey(substring));
				switch (choice) {
					case 0:
						result[j++] = decoded;
						i = i + win;
						if (i < n) {
							win = raw.charAt(i);
							break;
						}
						break outer;
					default:
						result[j++] = decoded;
						i = i + win;
						if (i < n) {
							win = raw.charAt(i);
							continue outer;
						}
						// When the first source runs out, the loop resumes over a second source
						// with window '!' and seed 'v'. choice is set to 0 from then on, so it
						// ends when that source runs out.
						raw = "";
						n = raw.length();
						win = '!';
						i = -1;
						break;
				}
				seed = 'v';
				i++;
				substring = raw.substring(i, i + win);
				choice = 0;
			}
		}
		strings = result;
	}

	private AppDriver reporter;

	protected void setUp() {
		logOncePerClass(strings[0]);
		this.reporter = (AppDriver) AppDriver.getInstance();
	}

	public void testInsertAndContains() {
		reportError(strings[6]);
		final int count = 100000;
		final int[] data = randomInts(count);
		final TreeSet reference = new TreeSet();
		final IntCountTree tree = new IntCountTree();
		// This counts the adds that returned false, and it is compared with the reference set's
		// size below.
		final int uniqueCount = countMissing(tree, data);

		for (int i = 0; i < count; i++) {
			reference.add(new Integer(data[i]));
		}

		if (reference.size() != uniqueCount) {
			reporter.report(strings[11] + reference.size() + strings[3] + uniqueCount + strings[8] + tree.size());
		}

		verifyContents(tree, reference, data, uniqueCount);
		checkSorted(tree);
		tree.clear();
		verifyContents(tree, reference, null, 0);
	}

	/**
	 * Adds every value in array order, then returns how many of those calls reported false.
	 */
	private int countMissing(IntCountTree tree, int[] data) {
		int result = 0;

		for (int i = 0, l = data.length; i < l; i++) {
			final boolean added = tree.add(data[i]);
			if (!added) {
				result++;
			}
		}

		return result;
	}

	private int[] randomInts(int count) {
		final int[] result = new int[count];
		// The fixed seed 1000 gives every call the same sequence, so the reference set, the tree
		// and the timing runs all see identical data.
		final Random random = new Random(1000L);

		for (int i = 0; i < count; i++) {
			result[i] = random.nextInt();
		}

		return result;
	}

	public void testTreeBalanced() {
		reportError(strings[1]);
		final int count = 100000;
		final int trials = 10;
		final int[] data = randomInts(count);
		final IntCountTree tree = new IntCountTree();
		countMissing(tree, data);
		// The first timing result is discarded, and only the second random pass becomes the
		// baseline.
		timeOperations(tree, data, trials);
		long randomTime = timeOperations(tree, data, trials);

		for (int i = 0; i < count; i++) {
			data[i] = i;
		}

		tree.clear();
		System.gc();
		countMissing(tree, data);
		long orderedTime = timeOperations(tree, data, trials);

		for (int i = 0; i < count; i++) {
			// Keys run from count down to 1 (100000, 99999, ... 1), the mirror of the ascending
			// pass.
			data[i] = count - i;
		}

		tree.clear();
		System.gc();
		countMissing(tree, data);
		long reverseTime = timeOperations(tree, data, trials);
		final float orderedRatio = orderedTime / (float) randomTime;
		final float reverseRatio = reverseTime / (float) randomTime;
		final float reverseOrderedRatio = orderedTime / (float) reverseTime;

		// Each ratio is tested in both directions, so a sixfold gap either way is reported. For
		// example, random at 100 ms and ordered at 700 ms gives 7.0, and ordered at 15 ms gives
		// 0.15, whose reciprocal is about 6.7.
		if (orderedRatio > 6.0f || 1.0f / orderedRatio > 6.0f || reverseRatio > 6.0f
				|| 1.0f / reverseRatio > 6.0f || reverseOrderedRatio > 6.0f
				|| 1.0f / reverseOrderedRatio > 6.0f) {
			reporter.report(strings[2] + orderedRatio + "" + reverseRatio + "" + reverseOrderedRatio);
		}
	}

	private long timeOperations(IntCountTree tree, int[] keys, int trials) {
		final Stopwatch sw = new Stopwatch();

		for (int t = 0; t < trials; t++) {
			for (int i = 0; i < keys.length; i++) {
				tree.contains(keys[i]);
			}
		}

		// This is the wall-clock total of trials times keys.length contains calls; the lookup
		// results are ignored.
		final long elapsed = sw.elapsedMillis();
		return elapsed;
	}

	private void checkSorted(IntCountTree tree) {
		final int[] sorted = tree.snapshot().toArray();

		// Only adjacent pairs are compared, and each descending pair is reported with its index.
		for (int i = 1; i < sorted.length; i++) {
			if (sorted[i] < sorted[i - 1]) {
				reporter.report(strings[10] + i + sorted[i] + "" + sorted[i - 1]);
			}
		}
	}

	private void verifyContents(IntCountTree tree, TreeSet reference, int[] added, int uniqueCount) {
		if (tree.size() != uniqueCount) {
			reporter.report(strings[9] + uniqueCount + strings[7] + tree.size());
		}

		// A null array skips this loop, which is how the check after clear runs.
		for (int i = 0, l = added == null ? 0 : added.length; i < l; i++) {
			if (!tree.contains(added[i])) {
				reporter.report(strings[4] + added[i]);
			}
		}

		// Ten random probes are made per inserted key, or 10000 when nothing was added; 100000
		// keys gives 1000000 probes.
		final int trials = added == null ? 10000 : added.length * 10;
		final Random random = new Random();
		int info = 0;

		for (int i = 0; i < trials; i++) {
			final int key = random.nextInt();

			// Only keys absent from the reference are probed, since a random key may equal an
			// inserted one.
			if (!reference.contains(new Integer(key))) {
				if (tree.contains(key)) {
					reporter.report(strings[5] + key);
				}

				info++;
			}
		}
	}

	private static char[] prepareKey(String key) {
		char[] data = key.toCharArray();

		// A one-char key has its first char XORed with 42 before use.
		if (data.length < 2) {
			data[0] ^= 42;
		}

		return data;
	}

	private static String decodeString81(int key, char[] data) {
		for (int i = 0, l = data.length; i < l; i++) {
			// The XOR mask cycles every seven chars, combining key with one of seven constants
			// chosen by position.
			switch (i % 7) {
				case 0:
					data[i] ^= key ^ 31;
					break;
				case 1:
					data[i] ^= key ^ 13;
					break;
				case 2:
					data[i] ^= key ^ 70;
					break;
				case 3:
					data[i] ^= key ^ 86;
					break;
				case 4:
					data[i] ^= key ^ 124;
					break;
				case 5:
					data[i] ^= key ^ 68;
					break;
				default:
					data[i] ^= key ^ 42;
			}
		}

		// The decoded chars are interned as a String.
		return new String(data).intern();
	}
}
