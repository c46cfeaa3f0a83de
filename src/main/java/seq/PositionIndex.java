package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

/**
 * Groups positions by the position minus or plus an offset.
 **/
public class PositionIndex {
	
	private int maxCapacity = 100000;
	
	/** Positions keyed by position minus offset */
	TIntObjectHashMap<TIntArrayList> forwardIndex;
	/** Positions keyed by position plus offset */
	TIntObjectHashMap<TIntArrayList> reverseIndex;
	

	/**
	 * Initialize with an initial pool size
	 * @param initialCapacity Size estimate; a fifth of it, at most 100000,
	 * is used as the map capacity
	 */
	public PositionIndex(int initialCapacity) {
		initialCapacity = Math.min(maxCapacity, initialCapacity/5);
		forwardIndex = new TIntObjectHashMap<TIntArrayList>(initialCapacity);
		// Index the complemented values
		reverseIndex = new TIntObjectHashMap<TIntArrayList>(initialCapacity);
	}
	
	/// Remove all entries
	void clear(){
		forwardIndex.clear();
		reverseIndex.clear();
	}

	/**
	 * Record the position using the given offset and reverse value
	 * @param targetPosition The target position
	 * @param offset The offset to the paired position
	 * @param isReverse Whether the offset is from a complemented sequence
	 */
	void add(int targetPosition, int offset, boolean isReverse) {
		if (isReverse){
			// Reverse entry
			int targetKey = targetPosition + offset;
			addPosition(targetPosition, targetKey, reverseIndex);
		} else {
			// Forward entry
			int targetKey = targetPosition - offset;
			addPosition(targetPosition, targetKey, forwardIndex);
		}
	}

	/**
	 * Record the position in the list for the key in the map
	 * @param targetPosition The position to record
	 * @param targetKey The key
	 * @param index The map to add to
	 */
	private void addPosition(int targetPosition, int targetKey, TIntObjectHashMap<TIntArrayList> index) {
		TIntArrayList sources = index.get(targetKey);
		 
		if (sources == null) {
			sources = new TIntArrayList();
			index.put(targetKey, sources);
		}
		sources.add(targetPosition);
	}

	/**
	 * @return the forwardIndex
	 */
	TIntObjectHashMap<TIntArrayList> getForwardIndex() {
		return forwardIndex;
	}

	/**
	 * @return the reverseIndex
	 */
	TIntObjectHashMap<TIntArrayList> getReverseIndex() {
		return reverseIndex;
	}

	/**
	 * Dispose resources
	 */
	void release() {
		this.forwardIndex = null;
		this.reverseIndex = null;
	}

	/**
	 * Evaluate all offset/query positions using the given 
	 * offset radius.
	 * @param offsetRadius The radius passed to the merger
	 */
	public void forEachOffset(int offsetRadius) {
		RangeMerger merger = new RangeMerger(this, offsetRadius);
		forwardIndex.forEachEntry(merger);
		reverseIndex.forEachEntry(merger);
	}

}
