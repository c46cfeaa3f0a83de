package seq;

/** The title and the free text lines of the header of a written entry. */
public class Header {

	private final String title;
	private final String[] lines;

	public Header(String title, String[] lines) {
		this.title = title;
		this.lines = lines;
	}

	public String getTitle() {
		return title;
	}

	public String[] getLines() {
		return lines;
	}
}
