package seq;

import java.text.Collator;
import java.util.Locale;

/**
 * How the engine compares texts: by their characters, or by the collation of
 * a language.
 */
public class CompareMode {
	public static final String OFF = "OFF";

	private final String name;
	private final int strength;
	private final Collator collator;

	public CompareMode(String name, int strength) {
		this.name = name == null ? OFF : name;
		this.strength = strength;
		if (OFF.equals(this.name)) {
			collator = null;
		} else {
			collator = Collator.getInstance(new Locale(this.name));
			collator.setStrength(strength);
		}
	}

	public String getName() {
		return name;
	}

	public int getStrength() {
		return strength;
	}

	public int compareString(String a, String b, boolean ignoreCase) {
		if (ignoreCase) {
			a = a.toUpperCase(Locale.ENGLISH);
			b = b.toUpperCase(Locale.ENGLISH);
		}
		return collator == null ? a.compareTo(b) : collator.compare(a, b);
	}

	public boolean equalsChars(String a, int ai, String b, int bi, boolean ignoreCase) {
		char ca = a.charAt(ai), cb = b.charAt(bi);
		if (ignoreCase) {
			ca = Character.toUpperCase(ca);
			cb = Character.toUpperCase(cb);
		}
		return ca == cb;
	}

	// what a text is hashed by: its collation key, or itself when texts are compared by their characters
	public Object keyOf(String s) {
		return collator == null || s == null ? s : collator.getCollationKey(s);
	}
}
