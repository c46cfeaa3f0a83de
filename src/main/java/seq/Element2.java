package seq;

import java.util.HashMap;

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

	// links the rules named in this one
	default void resolve(HashMap<String, Context3> rules) {
		addTo(rules);
	}

	default void addTo(HashMap<String, Context3> rules) {
		registerOptions(rules);
	}

	default void registerOptions(HashMap<String, Context3> rules) {
		resolve(rules);
	}

	// matches the start of the cursor's text, taking what it matched
	default boolean matches(Cursor4 cursor) {
		return consume(cursor);
	}

	default boolean consume(Cursor4 cursor) {
		return isRepeatable(cursor);
	}

	default boolean isRepeatable(Cursor4 cursor) {
		return matches(cursor);
	}

	// adds to the cursor the completions that may follow its text
	default void applyTo(Cursor4 cursor) {
		emit(cursor);
	}

	default void emit(Cursor4 cursor) {
		repeat(cursor);
	}

	default void repeat(Cursor4 cursor) {
		applyTo(cursor);
	}
}
