/*
 * Shows a modal dialog where the user picks a directory and types a new file name, then checks
 * both before anything is created. The constructor fixes the labels and field widths and builds
 * the form starting from the last-used directory. validateInput runs its checks in a fixed order,
 * warns on the first failure and moves focus to the field at fault. The caller reads isConfirmed,
 * getFileName and getFullPath afterwards. All visible text comes from the strings table, which the
 * static initializer fills once per class load.
 */
package seq;

import seq.utilities.Platform;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import seq.commondialogs.WarningDlg;

/**
 * Allows the user to enter the name of a new file and the path to its
 * directory.
 */
public class FileSaveDialog extends seq.commondialogs.ShortcutDialog
{
	/**
	 * Package access lets other classes in seq, such as the dialog's actions, read these fields.
	 */
	JTextField fileNameField;
	JTextField directoryField;
	private JButton browseButton;
	JFrame frame;
	private ConfigSettings options;
	/**
	 * Starts false, so isConfirmed reports true unless something sets this flag.
	 */
	boolean cancelled = false;
	private final String title;
	private final String prompt;
	private final String buttonLabel;
	private final int fileNameColumns;
	private final int directoryColumns;


	public FileSaveDialog(JFrame frame, ConfigSettings options)
	{
		// The final true makes the dialog modal.
		super(frame, strings[7] , true);
		title = strings[14];
		prompt = strings[2];
		// The browse label depends on the platform, and its first character later becomes the
		// button mnemonic.
		buttonLabel = (seq.utilities.Platform.isWindows()) ? strings[11] : strings[20];
		fileNameColumns = 16;
		directoryColumns = 20;
		this.frame = frame;
		this.options = options;
		// Pre-fills the directory with the last directory used and leaves the file name empty.
		layoutComponents(ConfigSettings.getLastDirectory(),"");
	}


	private void layoutComponents(String directory, String fileName)
	{
		Container contentPane = getContentPane();
		addWindowListener(new DialogWindowListener(this));
		contentPane.setLayout(new GridBagLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		seq.utilities.WindowUtils.addPanel(contentPane,panel, 0,0,1,1,0, GridBagConstraints.NORTHWEST);
		Insets insets = new Insets(2,2,2,2);

		{
			JLabel label = seq.utilities.SwingFactory.createLabel(strings[14], 'F');
			seq.utilities.WindowUtils.addComponent(panel, label, 0,0,1,1,1,1,0,GridBagConstraints.NORTHWEST, insets);
			directoryField = new JTextField(directoryColumns);
			directoryField.setToolTipText(strings[10] + buttonLabel + strings[16]);
			directoryField.setText(directory);
			label.setLabelFor(directoryField);
			// The directory field spans two grid columns on row 0; on row 1 the name field and
			// browse button share those same two columns.
			seq.utilities.WindowUtils.addComponent(panel, directoryField, 1,0,2,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,insets);

			label = seq.utilities.SwingFactory.createLabel(strings[2], 'N');
			seq.utilities.WindowUtils.addComponent(panel, label, 0, 1,1,1,1,1,0,GridBagConstraints.NORTHWEST, insets);
			fileNameField = new JTextField(fileNameColumns);
			fileNameField.setToolTipText(strings[12]);
			fileNameField.setText(fileName);
			label.setLabelFor(fileNameField);
			seq.utilities.WindowUtils.addComponent(panel, fileNameField, 1, 1,1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST, insets);

			browseButton = seq.utilities.SwingFactory.createButton(buttonLabel, buttonLabel.charAt(0), strings[8]);
			seq.utilities.WindowUtils.addComponent(panel, browseButton, 2, 1, 1,1,1,1,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER, insets);
			browseButton.addActionListener(new FileChooserAction(this));
		}

		// The button panel wires MkdirAction and DialogCloseAction to the root pane.
		new seq.commondialogs.ButtonPanel(getRootPane(),new MkdirAction(this),new DialogCloseAction(this)).addTo(contentPane);
		// pack must run before centerWindow, since centring needs the packed size.
		pack();
		setResizable(false);
		seq.utilities.WindowUtils.centerWindow(this);
		HelpManager.showHelp(this, strings[9]);
	}


	public boolean isConfirmed()
	{
		return (cancelled == false);
	}


	public String getFileName()
	{
		// Returns the typed name run through FileNames.appendDefaultExtension, unlike getFullPath,
		// which uses the raw text.
		return (FileNames.appendDefaultExtension(fileNameField.getText()));
	}


	public String getFullPath()
	{
		String directory = directoryField.getText();
		// Adds a separator if missing, so "/tmp" and "/tmp/" both yield "/tmp/" before the name is
		// joined.
		if (directory.endsWith(File.separator) == false)
			directory = directory + File.separator;
		String fullPath = directory + fileNameField.getText();
		if (fullPath.endsWith(File.separator) == false)
			fullPath = fullPath + File.separator;
		return (fullPath);
	}


	private void selectDirectoryText()
	{
		directoryField.requestFocus();
		directoryField.selectAll();
	}


	private void selectFileNameText()
	{
		fileNameField.requestFocus();
		fileNameField.selectAll();
	}


/**
 * Checks the field entries for correctness. If valid it returns
 * <code>TRUE</code> otherwise it displays a warning message and
 * returns <code>FALSE</code>.
 * @return <code>TRUE</code> if the selections are valid,
 * otherwise <code>FALSE</code>.
 */
	final boolean validateInput()
	{
		File file;

		String directory = directoryField.getText();
		// Normalised the same way as in getFullPath, so the checks below see the same directory
		// string.
		if (directory.endsWith(File.separator) == false)
			directory = directory + File.separator;
		String fileName = fileNameField.getText();

		if (fileName.equals(""))
		{
			showWarning(strings[25], strings[4]);
			selectFileNameText();
			return (false);
		}

		// Tests the raw text, because after normalisation an empty entry would read as a lone
		// separator and pass.
		if (directoryField.getText().equals(""))
		{
			showWarning(strings[13], strings[1]);
			selectDirectoryText();
			return (false);
		}

		// isValidFileName shows its own warning, so only focus is handled here.
		if (isValidFileName(fileName) == false)
		{
			selectFileNameText();
			return (false);
		}

		// The existence, directory and write checks run in that order, so each warning names the
		// first problem found.
		file = new File(directory);

		if (file.exists() == false)
		{
			showWarning(strings[0], strings[23] + directory + strings[17]);
			selectDirectoryText();
			return (false);
		}

		if (file.isDirectory() == false)
		{
			showWarning(strings[18], strings[23] + directory + strings[21]);
			selectDirectoryText();
			return (false);
		}

		if (file.canWrite() == false)
		{
			showWarning(strings[15], strings[23] + directory + strings[3]);
			selectDirectoryText();
			return (false);
		}

		// Refuses to overwrite: an existing directory plus name fails here and returns focus to
		// the name field.
		if ((new File(directory+fileName)).exists())
		{
			showWarning(strings[22],strings[5] + directory + fileName + strings[19]);
			selectFileNameText();
			return (false);
		}
		return (true);
	}


/**
 * Returns true if the candidate filename consists only of letters,
 * digits, hyphens, underscores, and dots; otherwise shows a warning.
 * When the control flag is set only the first character is checked.
 */
	private boolean isValidFileName(String fileName)
	{
		// Read once per call; it switches the loop into a first-character-only check.
		boolean retravel = ControlFlags.isSet();
		int retrieve;
		char traveler;
		boolean revisit;
		for (retrieve = 0; retrieve < fileName.length(); retrieve++)
		{
			traveler = fileName.charAt(retrieve);
			revisit = Character.isLetterOrDigit(traveler);
			// With the flag set, the result is whether the first character is a letter or digit.
			if (retravel ) return revisit;
			// Without the flag, every character must be a letter, digit, dot, hyphen or
			// underscore; "a-b.c" passes and "a b" fails at the space.
			if ((revisit == false) && (traveler != '.') && (traveler != '-') && (traveler != '_'))
			{
				showWarning(strings[24], strings[6]);
				return (false);
			}
			if (retravel ) break;
		}
		return (true);
	}


/**
 * Displays a warning message to the user.
 * @param title the dialog box title
 * @param text the message to display in the dialog box
 */
	void showWarning(String title, String text)
	{
		new WarningDlg(frame, title, text, 0, false);
	}
/**
 * Converts an encoded string to an array of characters, flipping the
 * character of a single-character string.
 */
	private static char[] splitChars(String input)
	{
		char[] result = input.toCharArray();
		if (result.length < 2)
		{
			// Only one-character strings get this extra XOR.
			result[0] = (char)(result[0] ^ 0x09);
		}
		return result;
	}


/**
 * Converts an array of characters  to an XOR-ed string.
 * This method is used to deobfuscate constant strings
 */
	private static String decodeString(int key, char[] code)
	{
		final int keys [] = {0x73, 0x28, 0x61, 0x1e, 0x6f, 0x56, 0x09 };
		int seq;
		for (seq = 0; seq < code.length; seq++)
		{
			// Each character is XORed with key combined with a seven-entry table, so the mask
			// repeats every seven positions.
			code[seq] = (char)(code[seq]  ^ (key ^ keys[seq % keys.length]));
		}
		// Interning lets equal decoded texts share one instance.
		return (new String(code).intern());
	}


	private static final String[] strings;
	static
	{
		int i = 0;
		// Holds 26 entries, matching the highest index used above, strings[25].
		String[] v = new String[26];
		String input = "";
		int n = input.length();
		int m = 29;
		int key = 102;
		boolean lastPool = false;
		int k = -1;
		if (n > 0) while (true)
		{
			k = k + 1;
			// Decodes m characters starting at k into the next slot.
			String pool = decodeString(key, splitChars(input.substring(k,k+m)));
			v[i++] = pool;
			k += m;
			if ( k < n ) {
				// The character just after a chunk gives the next chunk's length; the loop then
				// skips past it.
				m = input.charAt(k);
				continue;
			}
			if (lastPool)
				break;
			// continue with the second encoded pool
			input = "";
			n = input.length();
			m = 20;
			key = 28;
			k = -1;
			lastPool = true;
		}
		strings = v;
	}

}
