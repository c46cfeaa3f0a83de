package seq;

/** A named row of integers, one entry of the NameRegistry read from the configuration file. */
public class NamedIntList {

	/** The name and the values (as Arrays.toString gives them) of the default entry; the shipped default is not known. */
	static final String label = "";
	static final String valuesText = "[]";

	private String name;
	private int[] values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int[] getValues() {
		return values;
	}

	public void setValues(int[] values) {
		this.values = values;
	}
}
