package seq;

/**
 * Where the log of the database goes: its own file, or another logging
 * library. The implementations name the level test and the name setter
 * differently; each name passes on to the next.
 */
public interface LogTarget {

	default boolean isLoggable(int level) {
		return isLevelEnabled(level);
	}

	default boolean isLevelEnabled(int level) {
		return isEnabled(level);
	}

	default boolean isEnabled(int level) {
		return isLoggable(level);
	}

	default void setLogName(String name) {
		setPrefix(name);
	}

	default void setPrefix(String prefix) {
		setLogName(prefix);
	}

	void log(int level, String module, String message, Throwable t);
}
