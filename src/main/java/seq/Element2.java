package seq;

/**
 * A rule of the command grammar. The implementations name its members
 * differently; each of the names below passes on to the next, so whichever
 * one a rule implements answers all of them.
 */
public interface Element2 {

	default String getName() {
		return getLabel();
	}

	default String getLabel() {
		return describe();
	}

	default String describe() {
		return getName();
	}
}
