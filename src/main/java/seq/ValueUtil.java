package seq;

/**
 * Helpers for the values of the engine.
 */
final class ValueUtil {

	private ValueUtil() {
	}

	/** The values of a row as one array value. */
	static Row5 combine(Row5[] values) {
		return new RowArray(values.clone());
	}
}
