package seq.commondialogs;

/** A name and the value chosen for it in a row of the names table. */
class NameEntry {

	final String name;

	final String value;

	NameEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
