package seq;

/** A text read line by line. */
public interface TextLineSource {

	/** The next line, or null at the end. */
	String nextLine();

	int getLineCount();

	/** The first character of the next line, -1 at the end. */
	int peekChar();

	void skipToEnd();
}
