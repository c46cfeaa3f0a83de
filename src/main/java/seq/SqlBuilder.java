package seq;

// Builds SQL and other text; a counter lets separators go between items only.
public class SqlBuilder {

	private final StringBuilder builder = new StringBuilder();
	private int index;

	public SqlBuilder() {
	}

	public SqlBuilder(String text) {
		builder.append(text);
	}

	public SqlBuilder append(String s) {
		builder.append(s);
		return this;
	}

	public SqlBuilder append(char c) {
		builder.append(c);
		return this;
	}

	public SqlBuilder append(long x) {
		builder.append(x);
		return this;
	}

	public SqlBuilder appendChar(char c) {
		return append(c);
	}

	public SqlBuilder appendLong(long x) {
		return append(x);
	}

	public SqlBuilder appendText(String s) {
		return append(s);
	}

	public SqlBuilder appendRaw(String s) {
		return append(s);
	}

	// appends s before every item but the first
	public SqlBuilder appendExceptFirst(String s) {
		if (index++ > 0) {
			builder.append(s);
		}
		return this;
	}

	public SqlBuilder appendSeparator(String s) {
		return appendExceptFirst(s);
	}

	public SqlBuilder appendLabel(String s) {
		return appendExceptFirst(s);
	}

	// appends s only before the first item
	public SqlBuilder appendOnlyFirst(String s) {
		if (index == 0) {
			builder.append(s);
		}
		return this;
	}

	public void resetCount() {
		index = 0;
	}

	public void resetSeparator() {
		resetCount();
	}

	public int length() {
		return builder.length();
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
