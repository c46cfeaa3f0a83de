package seq;

/**
 * Chooses the entries to read from a file. The implementations name the test
 * and the rate differently; each name passes on to the next, so whichever one
 * a filter implements answers all of them.
 */
public interface Filter {

	default boolean accepts(SequenceReader entry) {
		return accept(entry);
	}

	default boolean accept(SequenceReader entry) {
		return matches(entry);
	}

	default boolean matches(SequenceReader entry) {
		return accepts(entry);
	}

	/** About how many entries are read for each one taken. */
	default int getRate() {
		return getPeriod();
	}

	default int getPeriod() {
		return getPriority();
	}

	default int getPriority() {
		return getRate();
	}

	/** Text that tells what the filter takes. */
	String describe();
}
