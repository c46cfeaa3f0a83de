package seq;

/**
 * Writes names of the database as quoted SQL identifiers.
 */
public final class Identifiers {
	private Identifiers() {
	}

	public static String quote(String name) {
		return name == null ? null : ByteDecoder.quoteIdentifier(name);
	}
}
