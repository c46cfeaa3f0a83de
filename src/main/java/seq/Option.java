package seq;

/** An option of a data source: a name and its value. */
public class Option {
	private final String name;
	private final String value;

	public Option(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
