package seq;

import gnu.trove.map.hash.TLongIntHashMap;

/** Which context holds a change of each row (by its file location) until the change is flushed. */
class TrackingIndex {

	private final TLongIntHashMap owners = new TLongIntHashMap();
	private final boolean shared;

	/** @param shared whether contexts of several threads use the index */
	TrackingIndex(boolean shared) {
		this.shared = shared;
	}

	void record(long location, int contextId) {
		if (shared) {
			synchronized (owners) {
				owners.put(location, contextId);
			}
		} else {
			owners.put(location, contextId);
		}
	}

	/** The context holding a change of the row, or the given one if none does. */
	int indexOf(long location, int contextId) {
		if (shared) {
			synchronized (owners) {
				return owners.containsKey(location) ? owners.get(location) : contextId;
			}
		}
		return owners.containsKey(location) ? owners.get(location) : contextId;
	}

	void remove(long location) {
		if (shared) {
			synchronized (owners) {
				owners.remove(location);
			}
		} else {
			owners.remove(location);
		}
	}
}
