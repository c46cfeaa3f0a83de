package seq;

/** How the names of reference sequences are written: SILVA taxonomy paths, BOLD records, or plain names. */
public enum TextFormat {
	SILVA, BOLD, NAME_ONLY;

	/** The text cut or padded with blanks to the width. */
	public static String fit(String s, int width) {
		if (s == null)
			s = "";
		if (s.length() >= width)
			return s.substring(0, width);
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width)
			sb.append(' ');
		return sb.toString();
	}
}
