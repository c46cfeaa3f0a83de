package seq;

public class QuotedValueFormatter extends ValueFormatter {


	public QuotedValueFormatter(String ITAG, String AC, String BC, boolean CC, String DC) {

		super(ITAG, AC, BC, CC, DC);


	}

	// quotes the value when quoting is forced, or when it is empty or contains
	// a double quote, the given text or a control character

	protected String checkValue(String value, String originalOD) {

		if (quoted ||

			value.length() == 0 ||

			value.indexOf('"') != -1 ||

			originalOD.length() > 0 && value.indexOf(originalOD) != -1 ||

			hasControlChars(value)) {


			value = Quoter.quote(value, '"', true);

		}

		return value;
	}


	private boolean hasControlChars(String s) {

		for (int i = 0, max = s.length(); i < max; i++) {

			boolean maybe = Character.isISOControl(s.charAt(i));

			if (maybe)

				return true;

		}

		return false;
	}



}
