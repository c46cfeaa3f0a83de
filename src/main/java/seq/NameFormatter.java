package seq;

/**
 * Writes the name of a function of the database in SQL text.
 */
public final class NameFormatter {
	private NameFormatter() {
	}

	public static String format(String name) {
		return Identifiers.quote(name);
	}
}
