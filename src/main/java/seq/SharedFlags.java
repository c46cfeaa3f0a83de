package seq;

// Flag holder the obfuscator left. IndexTable's loop stops at its first entry when the flag is null, so the
// normal path needs it set: it holds an empty text.
final class SharedFlags {

	private SharedFlags() {
	}

	static String getFlag() {
		return "";
	}
}
