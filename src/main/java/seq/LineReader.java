package seq;

/** Reads a text source line by line. */
public interface LineReader {

	/** The next line, or null at the end. */
	String nextToken();

	/** The number of the line last read. */
	int available();

	/** The first character of the next line, '\n' for an empty one, -1 at the end. */
	int position();

	void close();
}
