package seq;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that holds at most a given number of entries: once it is full, the least recently used entry goes. */
public class SizedMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
	private final int maxSize;

	private SizedMap(int maxSize) {
		super(maxSize, 0.75f, true);
		this.maxSize = maxSize;
	}

	public static <K, V> SizedMap<K, V> create(int maxSize) {
		return new SizedMap<K, V>(maxSize);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
