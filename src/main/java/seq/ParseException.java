package seq;

/** A line of a settings file that cannot be read; numeric tells that a value in it is no number. */
class ParseException extends Exception {
	private final String value;
	private final boolean numeric;

	ParseException(SettingsLoader owner, String value, boolean numeric) {
		super(value);
		this.value = value;
		this.numeric = numeric;
	}

	static boolean isNumeric(ParseException e) {
		return e.numeric;
	}

	static String getValue(ParseException e) {
		return e.value;
	}
}
