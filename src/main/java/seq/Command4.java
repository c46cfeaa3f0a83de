package seq;

/**
 * A prepared command kept by a session under a name, to be run later with
 * new parameter values.
 */
public class Command4 {
	private final String name;
	private final Command2 rowSet;

	public Command4(String name, Command2 rowSet) {
		this.name = name;
		this.rowSet = rowSet;
	}

	public String getName() {
		return name;
	}

	public Command2 getRowSet() {
		return rowSet;
	}
}
