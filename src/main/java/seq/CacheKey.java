/*
 * A two-part key whose equality and hash both cover the two parts, either of which may be null.
 */
package seq;

/**
 * A key of two parts.
 */
class CacheKey {
	final Object first;
	final Object second;

	CacheKey(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CacheKey)) {
			return false;
		}
		CacheKey k = (CacheKey) o;
		return (first == null ? k.first == null : first.equals(k.first))
				&& (second == null ? k.second == null : second.equals(k.second));
	}

	@Override
	public int hashCode() {
		// Null parts hash as 0, which matches equals treating two nulls as equal.
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}
}
