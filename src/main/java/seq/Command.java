package seq;

import java.io.PrintStream;
import java.sql.SQLException;

/**
 * Base of the command-line tools of the engine: the arguments, the output and
 * the messages every tool prints.
 */
public abstract class Command {
	protected PrintStream out = System.out;

	public void setOut(PrintStream out) {
		this.out = out;
	}

	// runs the tool with its command-line arguments
	public abstract void parseArgs(String... args) throws SQLException;

	// an argument the tool does not know
	protected void parseArgs(String option) throws SQLException {
		throw ErrorFactory.create(50100, "unsupported option " + option);
	}

	// the arguments ask for help: prints how the tool is used
	protected void finish() {
		out.println(getClass().getName() + ": options expected");
	}

	// says that no database files of the name were found in the directory
	protected void processPair(String name, String dir) {
		StringBuilder buff = new StringBuilder("nothing to delete:");
		if (name != null && name.length() > 0) {
			buff.append(' ').append(name);
		}
		if (dir != null) {
			buff.append(" (").append(dir).append(')');
		}
		out.println(buff.toString());
	}
}
