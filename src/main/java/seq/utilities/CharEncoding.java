package seq.utilities;

/**
 * Makes text safe for use as a name: the illegal characters (and, unless kept, white space and control
 * characters) are replaced (mode 1) or dropped (mode 0), and the result is cut to a maximum length.
 */
public class CharEncoding {

	private final int mode;
	private final boolean keepWhitespace;
	private final char[] illegal;

	public CharEncoding(int mode, boolean keepWhitespace, char[] illegal) {
		this.mode = mode;
		this.keepWhitespace = keepWhitespace;
		this.illegal = illegal == null ? new char[0] : illegal;
	}

	private boolean isIllegal(char c) {
		if (Character.isISOControl(c) || (!keepWhitespace && Character.isWhitespace(c)))
			return true;
		for (char x : illegal)
			if (x == c)
				return true;
		return false;
	}

	public String encode(String text, int maxLength, char replacement) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length() && sb.length() < maxLength; i++) {
			char c = text.charAt(i);
			if (!isIllegal(c))
				sb.append(c);
			else if (mode == 1)
				sb.append(replacement);
		}
		return sb.toString();
	}
}
