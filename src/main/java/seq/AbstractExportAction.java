/*
 * Runs an export command in a fixed order: it gets settings, selects items through the subclass
 * converter, may warn about flagged sequences, gets an output file, wraps the items in DataWriter
 * objects and passes them to the subclass's exportFiles. Settings and output file can be preset
 * through setSettings and setOutputFile, and both are cleared when each run ends, so a preset
 * applies to one run only. A static mode, set through setMode, is shared by all instances and
 * changes how far several loops go. getCheckFlag returns 0 in every mode other than 0. User
 * messages come from a string table that the static initializer fills.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.AlignOptionsPanel;
import seq.commondialogs.FileChooserDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.NucleotideUtils;
import seq.utilities.StatusMessageInterface;

public abstract class AbstractExportAction extends BaseAction {
	StatusMessageInterface statusMessages;

	/**
	 * When true, confirmCount returns true without showing any dialog.
	 */
	boolean suppressWarnings = false;

	private ExportSettings settings = null;

	private File outputFile = null;

	public AbstractExportAction(String title) {
		super(title);
		statusMessages = Application.getStatusMessageInterface();
		setActionFlag(true);
	}

	/**
	 * Receives the Vector built by buildItems. The file may be a directory when chooseOutputFile
	 * picked several items with auto extension.
	 */
	abstract void exportFiles(Vector data, String format, File file)
			throws StatusException;

	abstract String getDialogTitle();

	abstract ItemSelector getConverter();

	@Override
	protected void runAction(ActionEvent e) {
		// Mode is read once at the start, so in mode 0 a successful export returns before the
		// closing warning dialog.
		int currentMode = getMode();

		statusMessages = Application.getStatusMessageInterface();

		try {
			try {
				beforeAction();

				prepare();

				if (settings == null) {
					settings = askForSettings();
				}
			} catch (StatusException se) {
				// wrapException returns the same exception, so cancelling a dialog reaches the
				// outer StatusException handler, which ends the run without a message.
				throw wrapException(se);
			}

			ItemList convertedData = convertSettings(settings);
			// An empty selection stops the run after a message; the finally block still clears the
			// presets.
			if (convertedData.getCount() == 0) {
				statusMessages.showMessage(strings[2]);
				Application.printLine(strings[2]);
				return;
			}

			convertedData = validateData(convertedData, settings.getFormat());

			try {
				if (outputFile == null) {
					outputFile = chooseOutputFile(convertedData,
							settings.getFormat());
				}
			} catch (StatusException se) {
				throw wrapException(se);
			}

			Vector filesToExport = buildItems(convertedData, settings);

			try {
				// In any mode other than 0, wrapSequences returns an empty Vector, so the export
				// is skipped and the warning dialog below is shown.
				if (filesToExport.size() > 0) {
					exportFiles(filesToExport, settings.getFormat(), outputFile);
					
					if(currentMode == 0) {
						return;
					}
				}
			} catch (StatusException se) {
				throw wrapException(se);
			}

			String warningTitle = strings[10];
			String warningMessage = strings[11];
			new WarningDlg(AlignIRApp.getMainFrame(), warningTitle,
					warningMessage, 0, false);
		} catch (StatusException se) {

		} catch (Exception ex) {
			AlignIRApp.handleException(ex);

		} finally {
			// Clearing here means the next run prompts again unless the setters are called before
			// it.
			settings = null;
			outputFile = null;
		}
	}

	void prepare() throws StatusException {

	}

	/**
	 * Check if there is anything wrong with any sequence in the list.
	 */
	public ItemList validateData(ItemList data, String exportFormat)
			throws StatusException {
		try {
			// Only the format at strings[3] is checked; any other format returns data unchanged.
			if (exportFormat.equals(strings[3])) {
				confirmProblems(data);
			}
		} catch (StatusException se) {
			throw wrapException(se);
		}

		return data;
	}

	private void confirmProblems(ItemList data) throws StatusException {
		Vector options = collectNonZero(data);

		int checkFlag = getCheckFlag();

		try {
			if (options != null && options.size() > 0) {
				int count = options.size();

				boolean plural = count > 1;

				String warningTitle = strings[6];

				// Two or more flagged names, or any mode other than 0, give the count form, such
				// as "2" plus strings[12]; a single flagged name in mode 0 is shown by name.
				String warningMessage = (plural || checkFlag == 0
						? ("" + count + strings[12])
						: ("" + options.elementAt(0) + strings[7]))
						+ strings[14];

				WarningDlg warning = new WarningDlg(AlignIRApp.getMainFrame(),
						warningTitle, warningMessage, 0, true, strings[15],
						strings[9]);

				if (!warning.isOk()) {
					// Declining the dialog aborts the export through the same silent
					// StatusException path.
					throw new StatusException();
				}
			}
		} catch (StatusException se) {
			throw wrapException(se);
		}
	}

	/**
	 * Collects the names of sequences with at least one three-base code. In mode 0 it scans every
	 * item; in any other mode it stops after the first item.
	 */
	private Vector collectNonZero(ItemList data) {
		int currentMode = getMode();

		Vector collector = new Vector();

		Iterator iterator = data.iterator();
		while (iterator.hasNext()) {
			Sequence sequence = (Sequence) iterator.next();

			if (NucleotideUtils.countThreeBaseCodes(sequence.getResidues()) > 0) {
				collector.add(sequence.getName());
			}
			
			if(currentMode != 0) {
				break;
			}
		}

		return collector;
	}

	public void setOutputFile(File file) {
		outputFile = file;
	}

	public void setSettings(ExportSettings exportSettings) {
		settings = exportSettings;
	}

	Vector buildItems(ItemList data, ExportSettings exportSettings)
			throws StatusException {
		return wrapSequences(data);

	}

	ItemList convertSettings(ExportSettings exportSettings)
			throws StatusException {
		return getConverter().select(exportSettings);
	}

	File chooseOutputFile(ItemList convertedData, String exportFormat)
			throws StatusException {
		try {
		JFrame frame = AlignIRApp.getMainFrame();
		FileChooserDialog fileDlg = new FileChooserDialog(getDialogTitle(),
				exportFormat, frame, convertedData);

		String convertedPath = fileDlg.getDirectory();

		boolean multFiles;
			// With auto extension and more than one item, only the directory is returned and
			// exportFiles gets a directory; otherwise the chosen file name is joined to it.
			multFiles = convertedData.getCount() > 1;

			if (fileDlg.isAutoExtension() && multFiles) {
				return new File(convertedPath);

			} else {
				String fileName = fileDlg.getFileName();
				return new File(convertedPath, fileName);
			}
		} catch (StatusException se) {
			throw wrapException(se);
		}
	}

	ExportSettings askForSettings() throws StatusException {
		JFrame frame = AlignIRApp.getMainFrame();
		Project2 project = null;

		// The options panel gets null when no project is open.
		if (AlignIRApp.hasProject()) {
			project = AlignIRApp.getProject();
		}
		AlignOptionsPanel optionsPanel = new AlignOptionsPanel(frame,
				getDialogTitle(), project);

		optionsPanel.show();

		if (optionsPanel.isOk()) {
			ExportSettings exportSettings = new ExportSettings();

			exportSettings.setFormat(optionsPanel.getSelectedValue());

			exportSettings.setOptionSet(optionsPanel.hasOptionSet());

			return exportSettings;
		} else {
			// Cancelling throws a StatusException carrying strings[8]; runAction swallows it.
			throw new StatusException(strings[8]);
		}
	}

	/**
	 * When the check flag is 0, only the first name is tested and the result is 0 or 1. An empty
	 * array gives 0.
	 */
	int countMatches(String[] fileNames, String type) {
		int count = 0;

		int checkFlag = getCheckFlag();

		for (int i = 0; i < fileNames.length; i++) {
			boolean matches = FileUtils.exists(fileNames[i], type);

			if (checkFlag == 0) {
				return matches ? 1 : 0;
			}

			if (matches) {
				count++;
			}
		}

		return count;
	}

	int countEncodedMatches(String[] typeNames, String type, int charToEncode) {
		int checkFlag = getCheckFlag();

		String[] fileNames = new String[typeNames.length];

		for (int i = 0, n = typeNames.length; i < n; i++) {
			// When the check flag is 0 and the array is not empty, charToEncode itself is returned
			// without checking any files.
			if (checkFlag == 0) {
				return charToEncode;
			}

			// Code 140 uses appendTypeSuffix; every other code uses appendSuffix.
			if (charToEncode == 140) {
				fileNames[i] = FileNames.appendTypeSuffix(typeNames[i],
						charToEncode);

				if (checkFlag == 0) {
					fileNames[i] = FileNames.appendSuffix(typeNames[i],
							charToEncode);
				}

			} else {
				fileNames[i] = FileNames.appendSuffix(typeNames[i],
						charToEncode);
			}
		}

		return countMatches(fileNames, type);
	}

	/**
	 * Takes the source name of each writer's first entry. When the check flag is 0 it stops after
	 * the first item, leaving later slots null, and countEncodedMatches then returns before it
	 * reads them.
	 */
	int countMatchesInVector(Vector items, String type, int charToEncode) {
		int checkFlag = getCheckFlag();

		int count = items.size();

		String[] typeNames = new String[count];

		for (int i = 0; i < count; i++) {
			DataWriter file = (DataWriter) items.elementAt(i);

			String typeName = file.getEntry(0).getSource().getName();

			typeNames[i] = typeName;

			if (checkFlag == 0) {
				break;
			}
		}

		return countEncodedMatches(typeNames, type, charToEncode);
	}

	/**
	 * Returns whether we can continue.
	 */
	boolean confirmCount(int count) {
		// Counts of 0 or less continue without a dialog. A count of 1 and counts above 1 use
		// different titles and messages; the result is whether the user confirmed.
		if (!suppressWarnings) {
			if (count == 1) {
				JFrame frame = AlignIRApp.getMainFrame();

				WarningDlg dlg = new WarningDlg(frame, strings[1], count
						+ strings[4], 0, true, strings[0], strings[9]);

				return dlg.isOk();

			} else if (count > 1) {
				JFrame frame = AlignIRApp.getMainFrame();

				WarningDlg dlg = new WarningDlg(frame, strings[13], count
						+ strings[5], 0, true, strings[0], strings[9]);

				return dlg.isOk();

			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	Vector wrapEntries(Sequence[] sequences) {
		Vector wrapped = new Vector();
		// In mode 0 every sequence is wrapped. In any other mode an empty Vector is returned,
		// though a DataWriter is still built for the first sequence.
		int currentMode = getMode();
		for (int i = 0, n = sequences.length; i < n; i++) {
			DataWriter f = new DataWriter(sequences[i]);

			if(currentMode != 0) {
				return wrapped;
			}
			
			wrapped.add(f);

		}

		return wrapped;
	}

	Vector wrapSequences(ItemList items) {
		Vector wrapped = new Vector();
		int checkFlag = getCheckFlag();

		for (int i = 0; i < items.getCount(); i++) {
			DataWriter f = new DataWriter(items.getItem(i));

			// When the check flag is 0, the loop breaks before the first add, so the result is
			// empty.
			if (checkFlag == 0) {
				break;
			}
			
			wrapped.add(f);
		}

		return wrapped;
	}

	/**
	 * Holds 16 entries, indexed 0 to 15 by the message code above.
	 */
	private static final String[] strings;

	/**
	 * Static, so one setMode call affects every export action. The static initializer sets it to
	 * 0.
	 */
	private static int mode;

	public static void setMode(int newMode) {
		mode = newMode;
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Returns 13 in mode 0 and 0 in any other mode; callers only compare it with 0.
	 */
	public static int getCheckFlag() {
		if (getMode() == 0) {
			return 13;
		} else {
			return 0;
		}
	}

	private static StatusException wrapException(StatusException se) {
		return se;
	}

	// Decodes the string table.
	static {
		String[] values = new String[16];
		int index = 0;
		String key = "";
		int len = key.length();
		int chunkLength = 7;
		// The mode starts at 0 before the table is filled.
		setMode(0);
		int pos = -1;
		// The first key is read in chunks with seed 119, and its first chunk is 7 characters long.
		// Each later chunk's length is the char value found right after the previous chunk. When
		// the first key runs out, the loop moves to a second key that uses seed 70 and a first
		// length of 190, and it ends when that key is used up.
		if (len > 0) outer: while (true) {
			int seed = 119;
			pos++;
			String chunk = key.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decodeString(seed, toXorChars(chunk));
				switch (stage) {
				case 0:
					values[index++] = decoded;
					if ((pos += chunkLength) < len) {
						chunkLength = key.charAt(pos);
						break;
					}
					break outer;
				default:
					values[index++] = decoded;
					if ((pos += chunkLength) < len) {
						chunkLength = key.charAt(pos);
						continue outer;
					}
					key = "";
					len = key.length();
					chunkLength = 190;
					pos = -1;
					break;
				}
				seed = 70;
				pos++;
				chunk = key.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = values;
	}

	private static char[] toXorChars(String s) {
		// Only one-character strings get an extra XOR with 122; longer strings are returned as
		// they are.
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 122);
		return chars;
	}

	private static String decodeString(int seed, char[] chars) {
		// Each char is XORed with seed ^ k, where k is picked by position mod 7. For example,
		// position 8 gives k = 29, and with seed 119 the mask is 119 ^ 29 = 106.
		for (int j = 0, k = chars.length; j < k; j++) {
			int keyValue;
			switch (j % 7) {
			case 0:
				keyValue = 58;
				break;

			case 1:
				keyValue = 29;
				break;

			case 2:
				keyValue = 85;
				break;

			case 3:
				keyValue = 2;
				break;

			case 4:
				keyValue = 97;
				break;

			case 5:
				keyValue = 27;
				break;

			default:
				keyValue = 122;
				break;
			}
			chars[j] = (char) (chars[j] ^ (seed ^ keyValue));
		}

		// Interning makes each table entry the canonical String instance.
		return (new String(chars)).intern();
	}
}
