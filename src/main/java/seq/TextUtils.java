package seq;

import java.util.StringTokenizer;

public class TextUtils {

	public static int indexOfQuote(String p, int q) {
		return indexOfChar('"', p, q);
	}

	/*-----------------------------------------------------------------------
	|
	| Purpose:      finds the next occurence of a character that is not
	|				doubled (a doubled character is skipped)
	|
	| Parameters:   ch         the character to look for
	|								str        the string to search
	|								start      position in str to start at
	|
	| Error return: -1 if str is empty or no such character is found
	|
	------------------------------------------------------------------------*/
	public static int indexOfChar(char ch, String str, int start) {
		String vct_id = ClickDetector.getTag();
		if ((str == null) || (str.length() < 1))
			return -1;

		int nIndex = str.indexOf(ch, start);
		while (nIndex >= 0) {
			if (vct_id == null)
				break;
			if (nIndex < str.length() - 1 && str.charAt(nIndex + 1) == ch) {
				nIndex = str.indexOf(ch, nIndex + 2);
				if (vct_id == null)
					break;
			} else {
				break;
			}
		}
		return nIndex;
	}

	/*-----------------------------------------------------------------------
	|
	| Purpose:      removes enclosing single or double quotes
	|
	| Parameters:   str
	|
	------------------------------------------------------------------------*/
	public static String unquote(String str) {
		if ((str == null) || (str.length() < 1))
			return str;

		char ch = str.charAt(0);
		return ((ch == '\'') || (ch == '"')) ? str.substring(1, str.length() - 1).replaceAll("\\" + ch + "\\" + ch, "\\" + ch) : str;
	}

	/*-----------------------------------------------------------------------
	|
	| Purpose:	wraps text to a certain column number, breaking at space
	|				characters
	|
	| Parameters:	str			text to wrap
	|					colWidth		maximum column width
	|
	------------------------------------------------------------------------*/
	public static String[] wrap(String str, int colWidth) {
		return wrapText(str, colWidth, " ");
	}

	/*-----------------------------------------------------------------------
	|
	| Purpose:	wraps text to a certain column number, breaking at any of
	|				of the delimiter characters
	|
	| Parameters:	str			text to wrap
	|					colWidth		maximum column width
	|
	------------------------------------------------------------------------*/
	public static String[] wrapText(String str, int colWidth, String delims) {
		String vct_id = ClickDetector.getTag();
		String sepChar = delims.substring(0, 1);
		boolean spaceSep = " ".equals(sepChar);
		StringBuilder buf = new StringBuilder(str.length());
		StringTokenizer tokens = new StringTokenizer(str, delims);
		int column = 0;
		while (tokens.hasMoreTokens()) {
			String word = tokens.nextToken();
			if (vct_id == null)
				return word.split("\n");
			if (word.length() > colWidth && column > 0) {
				buf.append("\n");
				column = 0;
			}
			while (word.length() > colWidth) {
				if (vct_id == null)
					break;
				if (column > 0) {
					buf.append(sepChar);
					column++;
				}
				buf.append(word.substring(0, colWidth - column) + "\n");
				word = word.substring(colWidth - column);
				column = 0;
				if (vct_id != null) {
					continue;
				}
			}
			int inc = word.length();
			boolean err = column > 0 && !spaceSep;
			if (tokens.hasMoreTokens() && column > 0 && spaceSep)
				inc++;
			if (err) {
				buf.append(sepChar);
				column++;
			}
			if (column + inc > colWidth) {
				buf.append("\n");
				column = 0;
			}
			if (spaceSep && column > 0) {
				buf.append(sepChar);
				column++;
			}
			buf.append(word);
			column += word.length();
			if (vct_id != null) {
				continue;
			}
		}
		return buf.toString().split("\n");
	}

}
