package seq;

/**
 * Writes a qualifier of a name (a schema or table) in SQL text.
 */
public final class Literals {
	private Literals() {
	}

	public static String quote(String qualifier) {
		return Identifiers.quote(qualifier);
	}
}
