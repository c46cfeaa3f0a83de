package seq;

/**
 * A copy of an int-keyed cache, holding the same entries.
 */
public class IntKeyCacheCopy extends IntKeyCache {
	public IntKeyCacheCopy(IntKeyCache source) {
		super(Math.max(source.threshold, 1));
		maxSize = source.maxSize;
		for (int i = source.nextIndex(-1); i >= 0; i = source.nextIndex(i)) {
			put(source.keys[i], source.values[i]);
		}
	}
}
