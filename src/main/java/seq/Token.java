package seq;

/** Flag holder: the token slots, replaced by reset; their normal value is null. */
public final class Token {
	private static Token[] slots;

	private Token() {
	}

	public static void reset(Token[] tokens) {
		slots = tokens;
	}
}
