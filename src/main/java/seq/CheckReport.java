package seq;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * A check script: its steps in order. The report of the steps that do not validate is built before the script
 * runs; while it runs, its output and its errors can go to files.
 */
public class CheckReport {

	private static CheckReport current;

	private final String name;
	private final Vector<CommandBase> steps = new Vector<CommandBase>();
	private boolean suppressed;
	private int count;
	private String report = "";
	private PrintStream out;
	private PrintStream err;
	private PrintStream savedOut;
	private PrintStream savedErr;

	public CheckReport(String name) {
		this.name = name;
	}

	/** The script that runs now (or ran last). */
	public static CheckReport getInstance() {
		return current;
	}

	/** Writes a line to the output of the script that runs now. */
	public static void logLine(String line) {
		PrintStream stream = current != null && current.out != null ? current.out : System.out;
		stream.println(line);
	}

	/** Runs the steps without the lines that tell which step runs. */
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public void add(CommandBase step) {
		steps.add(step);
	}

	/** Collects the steps that do not validate: their number and their messages. */
	public void buildReport() {
		StringBuilder sb = new StringBuilder();
		count = 0;
		for (CommandBase step : steps) {
			if (step.isEnabled())
				continue;
			count++;
			sb.append(step.getDisplayName());
			if (step.getHelpText() != null)
				sb.append(": ").append(step.getHelpText());
			sb.append('\n');
		}
		report = sb.toString();
	}

	public int getCount() {
		return count;
	}

	public String getReport() {
		return report;
	}

	/** Runs the steps in order until one fails; true when all of them succeeded. */
	public boolean runChecks() {
		CheckReport outer = current;
		current = this;
		if (!suppressed)
			logLine(CommandBase.indentation() + name);
		CommandBase.addCount(1);
		try {
			for (CommandBase step : steps) {
				if (!suppressed)
					logLine(CommandBase.indentation() + step.getDisplayName());
				if (!step.execute())
					return false;
			}
			return true;
		} finally {
			CommandBase.addCount(-1);
			current = outer;
		}
	}

	/** Sends what the script writes to the file at path. */
	public void redirectOutput(String path) {
		flushOutput();
		try {
			out = new PrintStream(new FileOutputStream(path), true);
			savedOut = System.out;
			System.setOut(out);
		} catch (IOException e) {
			logLine(e.getMessage());
		}
	}

	/** Sends the errors of the script to the file at path. */
	public void redirectErrors(String path) {
		flushErrors();
		try {
			err = new PrintStream(new FileOutputStream(path), true);
			savedErr = System.err;
			System.setErr(err);
		} catch (IOException e) {
			logLine(e.getMessage());
		}
	}

	/** Closes the file of the output and writes to the console again. */
	public void flushOutput() {
		if (out == null)
			return;
		System.setOut(savedOut);
		out.close();
		out = null;
	}

	public void flushErrors() {
		if (err == null)
			return;
		System.setErr(savedErr);
		err.close();
		err = null;
	}
}
