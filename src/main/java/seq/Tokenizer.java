package seq;

/**
 * Splits SQL text into tokens: names (unquoted ones in upper case), "quoted" names, 'string' literals, numbers and
 * special characters. The type of the last token is one of the constants below; the NULL keyword has type 0.
 */
class Tokenizer {

	static final int END = -1;
	static final int NULL = 0;
	static final int NAME = 1;
	static final int STRING = 2;
	static final int NUMBER = 3;
	static final int SPECIAL = 4;
	static final int QUOTED_NAME = 5;

	private String input = "";
	private int pos;
	private String token = "";
	private int type = END;

	Tokenizer() {
	}

	Tokenizer(String input) {
		setInput(input);
	}

	void setInput(String text) {
		input = text == null ? "" : text;
		pos = 0;
		token = "";
		type = END;
	}

	/** Whether any token is left. */
	boolean hasMore() {
		skipBlanks();
		return pos < input.length();
	}

	/** The last token read. */
	String token() {
		return token;
	}

	int tokenType() {
		return type;
	}

	/** Reads the next token and returns the position just after it. */
	int next() throws AppException2 {
		read();
		return pos;
	}

	String nextToken() throws AppException2 {
		read();
		return token;
	}

	/** Reads the next token if it is the given word or character; otherwise leaves it to be read. */
	boolean accept(String word) throws AppException2 {
		int savedPos = pos;
		String savedToken = token;
		int savedType = type;
		read();
		if (type != STRING && type != QUOTED_NAME && type != END && token.equalsIgnoreCase(word)) {
			return true;
		}
		pos = savedPos;
		token = savedToken;
		type = savedType;
		return false;
	}

	/** Reads the next token, which must be the given word or character. */
	void expect(String word) throws AppException2 {
		read();
		if (type == STRING || type == QUOTED_NAME || !token.equalsIgnoreCase(word)) {
			throw ErrorFactory2.create(11, token);
		}
	}

	/** The text not read yet; all of it counts as read. */
	String remaining() {
		skipBlanks();
		String rest = input.substring(pos);
		pos = input.length();
		return rest;
	}

	private void skipBlanks() {
		while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
			pos++;
		}
	}

	private void read() throws AppException2 {
		skipBlanks();
		int length = input.length();
		if (pos >= length) {
			token = "";
			type = END;
			return;
		}
		char c = input.charAt(pos);
		int start = pos;
		if (c == '\'' || c == '"') {
			StringBuffer b = new StringBuffer();
			pos++;
			while (true) {
				if (pos >= length) {
					throw ErrorFactory2.create(12, input.substring(start));
				}
				char d = input.charAt(pos++);
				if (d == c) {
					if (pos < length && input.charAt(pos) == c) {
						pos++;
					} else {
						break;
					}
				}
				b.append(d);
			}
			token = b.toString();
			type = c == '\'' ? STRING : QUOTED_NAME;
		} else if (Character.isDigit(c) || (c == '.' && pos + 1 < length && Character.isDigit(input.charAt(pos + 1)))) {
			while (pos < length && Character.isDigit(input.charAt(pos))) {
				pos++;
			}
			if (pos < length && input.charAt(pos) == '.') {
				pos++;
				while (pos < length && Character.isDigit(input.charAt(pos))) {
					pos++;
				}
			}
			if (pos < length && (input.charAt(pos) == 'e' || input.charAt(pos) == 'E')) {
				int e = pos + 1;
				if (e < length && (input.charAt(e) == '+' || input.charAt(e) == '-')) {
					e++;
				}
				if (e < length && Character.isDigit(input.charAt(e))) {
					pos = e;
					while (pos < length && Character.isDigit(input.charAt(pos))) {
						pos++;
					}
				}
			}
			token = input.substring(start, pos);
			type = NUMBER;
		} else if (Character.isLetter(c) || c == '_') {
			while (pos < length) {
				char d = input.charAt(pos);
				if (!Character.isLetterOrDigit(d) && d != '_' && d != '$') {
					break;
				}
				pos++;
			}
			token = input.substring(start, pos).toUpperCase();
			type = token.equals("NULL") ? NULL : NAME;
		} else {
			pos++;
			if (pos < length) {
				String pair = input.substring(start, pos + 1);
				if (pair.equals("<=") || pair.equals(">=") || pair.equals("<>") || pair.equals("!=")
						|| pair.equals("||")) {
					pos++;
				}
			}
			token = input.substring(start, pos);
			type = SPECIAL;
		}
	}
}
