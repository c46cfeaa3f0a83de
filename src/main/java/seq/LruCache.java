package seq;

import java.util.LinkedHashMap;
import java.util.Map;

/**
	An LRU cache, based on <code>LinkedHashMap</code>.

	<p>This cache has a fixed capacity (<code>capacity</code>).
	If the cache is full, the LRU (least recently used) entry is dropped.

*/

class LruCache<K,V> extends LinkedHashMap <K, V>
{
	private static final long serialVersionUID = 1L;
	private int capacity;

	LruCache(int capacity)
	{
		super(capacity, 0.75f, true);
		this.capacity = capacity;
	}
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		if (size() < capacity)
			return false;
		CacheKey entry = (CacheKey) eldest.getKey();
		// release the dropped entry.
		CacheStore.release(entry.first, entry.second);
		return true;
	}
}
