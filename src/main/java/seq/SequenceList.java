package seq;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import seq.app.Application;

public class SequenceList extends Vector {

	private String label;
	private String report;
	private int count;

	// Whether the output and error streams are redirected to files
	private static boolean outputRedirected;
	private static boolean errorRedirected;
	private Throwable failure;

	private boolean suppressed = false;

	private static SequenceList instance;

	private static final String[] messages = decode();

	protected SequenceList(String l) {
		label = l;
	}

	// Runs each step in turn and logs a summary
	// The finally block releases the shared context state
	public boolean runChecks() {
		boolean quiet = CommandBase.isSilent();
		boolean allPassed = true;

		if (isSuppressed()) {
			CommandBase.addCount(1);
			if (quiet) {
				setInstance(this);
			}
		} else {
			setInstance(this);
		}

		int succeeded = 0;
		int failed = 0;
		boolean stoppedEarly = false;
		boolean lastSuccess = false;

		try {
			failure = null;
			logLine(messages[2] + messages[29] + describe() + messages[30] + size() + messages[17] + (size() == 1 ? "" : "") + messages[28] + timestamp() + messages[10]);

			int index = 0;
			String status = messages[12];
			String failedPrefix = messages[13];

			Enumeration iter = elements();
			while (iter.hasMoreElements()) {
				index++;
				CommandBase step = (CommandBase) iter.nextElement();
				logLine(messages[16] + index + messages[32] + step.getDisplayName() + messages[24]);

				boolean success = step.execute();
				setInstance(this);  // Restore after nested execution

				// In silent mode only the first step runs and no summary is logged
				if (quiet) {
					stoppedEarly = true;
					lastSuccess = success;
					break;
				}

				if (success) {
					succeeded++;
				} else {
					failed++;
					allPassed = false;

					if (isSuppressed()) {
						status = messages[36];
						failedPrefix = messages[3];
						break;
					}

					if (FileAnalyzer.getInstance().isFlag()) {
						status = messages[14];
						failedPrefix = messages[3];
						break;
					}
				}
			}

			if (!stoppedEarly) {
				logLine(status + (isSuppressed() ? messages[9] : "") + messages[7] + getLabel() + messages[11]
					+ (failed == 0 ? messages[4] : failedPrefix + failed) + messages[0] + (failed == 1 ? "" : "") + "");
			}

		} catch (Exception ex) {
			failed++;
			allPassed = false;
			if (ex instanceof ReportException) {
				String msg = ex.getMessage();
				Application.logDebug(messages[6] + getLabel() + messages[11] + msg + "\n");
				if (quiet) {
					Application.logDebug(messages[19] + getLabel() + messages[8]);
				}
			} else {
				Application.logDebug(messages[19] + getLabel() + messages[8]);
			}
			if (isSuppressed()) {
				RuntimeException e = new RuntimeException(ex);
				e.fillInStackTrace();
				throw e;
			} else {
				ex.printStackTrace(Application.getErrStream());
			}
		} finally {
			boolean release = stoppedEarly ? lastSuccess : isSuppressed();
			if (release) CommandBase.addCount(-1);
			if (!release || quiet) setInstance(null);
		}

		return allPassed;
	}

	public static void logLine(String msg) {
		Application.logDebug(CommandBase.indentation() + msg);
	}

	protected void flushOutput() {
		if (outputRedirected) {
			Application.getOutStream().println(buildSummary());
			Application.setOutStream(null);
			outputRedirected = false;
		}
	}

	private String buildSummary() {
		String summary = messages[22];
		boolean quiet = CommandBase.isSilent();

		if (failure == null) {
			summary += messages[31];
			if (quiet) summary += messages[15];
		} else {
			summary += messages[15];
		}

		summary += Application.getLogPrefix() + "\n";
		return summary;
	}

	protected void flushErrors() {
		if (errorRedirected) {
			Application.logDebug(buildSummary());
			Application.setErrStream(null);
			errorRedirected = false;
		}
	}

	public void buildReport() {
		boolean quiet = CommandBase.isSilent();
		StringBuffer buf = new StringBuffer(1000);
		count = 0;

		for (Enumeration log = elements(); log.hasMoreElements();) {
			CommandBase step = (CommandBase) log.nextElement();
			// Silent mode collects nothing
			if (quiet) break;
			if (step instanceof MessageAction || !step.isEnabled()) {
				count++;
				if (step instanceof MessageAction) {
					buf.append(messages[33] + step.getLevel() + messages[26] + step.getName() + messages[1]);
				} else {
					buf.append(messages[33] + step.getLevel() + messages[25] + step.getHelpText() + "\n");
				}
			}
		}

		if (count > 0) {
			report = new String(buf);
		} else {
			report = null;
		}
	}

	public String getReport() {
		return report;
	}

	public int getCount() {
		return count;
	}

	public void redirectErrors(String filename) {
		if (filename != null) {
			try {
				PrintStream ps = new PrintStream(new FileOutputStream(filename, true));
				Application.setErrStream(ps);
				errorRedirected = true;
			} catch (FileNotFoundException ex) {
				System.err.println(messages[34] + filename + messages[35] + ex.getMessage());
			}
			Application.getErrStream().println(messages[27] + timestamp());
		}
	}

	private String timestamp() {
		return "" + Application.getLogPrefix();
	}

	private String describe() {
		return (isSuppressed() ? messages[21] : messages[5]) + messages[18] + getLabel() + "";
	}

	public void redirectOutput(String fname) {
		if (fname != null) {
			try {
				PrintStream ps = new PrintStream(new FileOutputStream(fname, true));
				Application.setOutStream(ps);
				outputRedirected = true;
			} catch (FileNotFoundException ex) {
				System.err.println(messages[20] + fname + messages[35] + ex.getMessage());
			}
			Application.getOutStream().println(messages[23] + timestamp());
		}
	}

	public String getLabel() {
		return label;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSuppressed(boolean b) {
		suppressed = b;
	}

	public static SequenceList getInstance() {
		return instance;
	}

	public static void setInstance(SequenceList sl) {
		instance = sl;
	}

	private static String[] decode() {
		int arraySize;
		char keyChar;

		String blob = "";
		String[] result = new String[37];

		int idx = 0;
		arraySize = "".length();
		keyChar = '\b';
		int pos = -1;

		// First block is decoded with key 42
		if (arraySize > 0) for (;;) {
			pos++;
			char[] chunk = toKeyChars(blob.substring(pos, pos + keyChar));
			result[idx++] = decrypt(42, chunk);
			pos += keyChar;

			if (pos >= arraySize) break;
			keyChar = blob.charAt(pos);
		}

		// Second block is decoded with key 9
		blob = "";
		arraySize = "".length();
		keyChar = '\u0004';
		pos = -1;

		if (arraySize > 0) for (;;) {
			pos++;
			char[] chunk = toKeyChars(blob.substring(pos, pos + keyChar));
			result[idx++] = decrypt(9, chunk);
			pos += keyChar;

			if (pos >= arraySize) break;
			keyChar = blob.charAt(pos);
		}

		return result;
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		switch (chars.length < 2 ? 1 : 0) {
		case 1:
			chars[0] ^= 44;

		default:
			break;
		}
		return chars;
	}

	private static String decrypt(int key, char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			switch (i % 7) {
			case 0:
				data[i] ^= key ^ 21;
				break;
			case 1:
				data[i] ^= key ^ 57;
				break;
			case 2:
				data[i] ^= key ^ 54;
				break;
			case 3:
				data[i] ^= key ^ 17;
				break;
			case 4:
				data[i] ^= key ^ 111;
				break;
			case 5:
				data[i] ^= key ^ 115;
				break;
			default:
				data[i] ^= key ^ 44;
				break;
			}
		}
		return new String(data).intern();
	}
}
