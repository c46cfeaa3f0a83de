package seq;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import seq.app.Application;

/**
 * The test log: the test classes started, the titles of the tests, their
 * messages and details, each line with the time. It goes to the file named
 * by the system property seq.testlog, else to the error stream.
 */
public class Utils {
	private static PrintStream log;

	/** Whether the tests were started with the memory test argument. */
	public static boolean isArgMemoryTest() {
		return Boolean.getBoolean("seq.memorytest");
	}

	public static void logTestStart(String className) {
		write("==== " + className);
	}

	public static void logError(String message) {
		write("* " + message);
	}

	public static void logInfo(String message) {
		write("  " + message);
	}

	public static void logDetail(String message) {
		write("    " + message);
	}

	/** Clears the flag of a problem found by the last test. */
	public static void clearProblems() {
		Application.setProblemFound(false);
	}

	private static synchronized void write(String line) {
		if (log == null) {
			String path = System.getProperty("seq.testlog");
			try {
				log = path == null ? System.err : new PrintStream(new java.io.FileOutputStream(path, true), true);
			} catch (java.io.IOException e) {
				log = System.err;
			}
		}
		log.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
	}
}
