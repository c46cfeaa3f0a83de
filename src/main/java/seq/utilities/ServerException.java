/*
 * Plain holder for three view flags, an ItemList, two indices and a Sequence2. Each field is
 * reached only through static get/set pairs that take the holder as their first argument. Setters
 * store what they are given without checks. Until set, the flags read false, the indices read 0
 * and the references read null. The class does not extend Throwable, so it cannot be thrown.
 */
package seq.utilities;

import seq.ItemList;
import seq.Sequence2;

/**
 * What AlignmentUtils gathers before aligning a query within linked sequences: the kind of view the
 * sequences come from, the linked sequences, the index to start at, the largest index and the block.
 */
class ServerException {

	/**
	 * Fixed at construction; none of the accessors here read it.
	 */
	final AlignmentUtils owner;
	private boolean alignView;
	private boolean targetView;
	private boolean sequenceView;
	private ItemList linkedList;
	private int startIndex;
	private int maxIndex;
	private Sequence2 block;

	ServerException(AlignmentUtils owner) {
		this.owner = owner;
	}

	/**
	 * Every accessor dereferences info, so a null holder throws NullPointerException.
	 */
	static boolean isAlignView(ServerException info) {
		return info.alignView;
	}

	static void setAlignView(ServerException info, boolean value) {
		info.alignView = value;
	}

	static boolean isTargetView(ServerException info) {
		return info.targetView;
	}

	static void setTargetView(ServerException info, boolean value) {
		info.targetView = value;
	}

	static boolean isSequenceView(ServerException info) {
		return info.sequenceView;
	}

	static void setSequenceView(ServerException info, boolean value) {
		info.sequenceView = value;
	}

	static ItemList getLinkedList(ServerException info) {
		return info.linkedList;
	}

	static void setLinkedList(ServerException info, ItemList list) {
		info.linkedList = list;
	}

	static int getStartIndex(ServerException info) {
		return info.startIndex;
	}

	static void setStartIndex(ServerException info, int index) {
		info.startIndex = index;
	}

	static int getMaxIndex(ServerException info) {
		return info.maxIndex;
	}

	static void setMaxIndex(ServerException info, int index) {
		info.maxIndex = index;
	}

	static Sequence2 getBlock(ServerException info) {
		return info.block;
	}

	static void setBlock(ServerException info, Sequence2 block) {
		info.block = block;
	}
}
