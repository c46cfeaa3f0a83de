package seq;

/** Why the growth of a chain of links stopped. */
public enum Flag {
	/** The chain ran into itself (a loop). */
	BRANCH_SELF,
	/** The next link belongs to another chain already. */
	LINK_USED,
	/** More than one link leads into the next node. */
	BRANCH_IN,
	/** The end node has no further link. */
	NO_LINK,
	/** More than one link leads out of the end node. */
	BRANCH_OUT
}
