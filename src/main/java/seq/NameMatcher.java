package seq;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads the fields of a sequence name by the entries of a name index: each
 * entry's key names a field, its value is the pattern that finds it in the
 * name (the first group, or the whole match).
 */
class NameMatcher {
	final NameIndex owner;
	private final String name;

	NameMatcher(NameIndex owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	private static String find(String pattern, String name) {
		if (pattern == null || name == null) {
			return null;
		}
		try {
			Matcher m = Pattern.compile(pattern).matcher(name);
			if (!m.find()) {
				return null;
			}
			return m.groupCount() > 0 ? m.group(1) : m.group();
		} catch (PatternSyntaxException e) {
			return null;
		}
	}

	private String patternOf(String key) {
		for (int i = 0, n = owner.size(); i < n; i++) {
			if (key != null && key.equals(owner.getFirst(i))) {
				return owner.getSecond(i);
			}
		}
		return null;
	}

	// the value of the field in the name, or null when the name has none
	String get(String key) {
		return find(patternOf(key), name);
	}

	// whether the other name gives a value for the field too
	boolean matches(String otherName, String key) {
		return find(patternOf(key), otherName) != null;
	}
}
