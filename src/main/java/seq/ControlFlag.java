package seq;

/**
 * Obfuscator flag holder read by PackedIntMap: its loops run to the end only
 * while the value is non-null, so the normal value is the empty string.
 */
class ControlFlag {

	static String value() {
		return "";
	}
}
