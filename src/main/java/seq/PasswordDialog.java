package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.border.TitledBorder;

import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.SpinnerField;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class PasswordDialog extends ShortcutDialog {

	private final String keyStatusOff;
	private final String keyStatusOn;
	private final String passwordStatusOff;
	private final String passwordStatusOn;

	private JRadioButton useKeyRadio;
	JRadioButton usePasswordRadio;
	SpinnerField passwordLengthField;
	JPasswordField passwordField;
	private JLabel statusLabel;
	private JLabel passwordLabel;
	JCheckBox rememberCheck;
	private JLabel lengthLabel;

	boolean keyAvailable;
	String keyText;
	boolean usingKey;
	boolean usingPassword;
	int passwordLength;
	int selectedLength;

	private ParsedRecord options;

	PasswordDialog(ParsedRecord options) {
		keyStatusOff = labels[9];
		keyStatusOn = labels[17];
		passwordStatusOff = labels[14];
		passwordStatusOn = labels[8];
		this.options = options;

		createControls(options);
		applyAvailability(options);
		layoutDialog(options);
		setModal(true);
		setResizable(false);
		setTitle(labels[10]);
		addWindowListener(new PasswordWindowListener(this));
		WindowUtils.centerOn(this);
	}

	private void createControls(ParsedRecord options) {
		String q1 = labels[5];
		String d1 = labels[7];
		if (options.hasStartValue())
			q1 += labels[3] + options.getStart() + labels[18];

		useKeyRadio = SwingFactory.createRadioButton(q1, 'o', d1);
		String d2 = labels[1];
		usePasswordRadio = SwingFactory.createRadioButton(labels[6], 't', d2);
		/* Setup the auto-checking radio buttons */
		MethodRadioListener radioListener = new MethodRadioListener(this, null);
		useKeyRadio.addActionListener(radioListener);
		usePasswordRadio.addActionListener(radioListener);

		lengthLabel = new JLabel(labels[4] + options.getEnd() + "");

		ButtonGroup group = new ButtonGroup();
		group.add(useKeyRadio);
		group.add(usePasswordRadio);

		String d3 = labels[13];
		String d4 = labels[2];
		passwordLengthField = new SpinnerField(2, options.getEnd(), 1, 4, d3, d4);

		/* Labels, Controls */

		passwordField = new JPasswordField();
		statusLabel = new JLabel("");
		passwordLabel = SwingFactory.createLabel(labels[15], 'P');
		passwordLabel.setLabelFor(passwordField);

		rememberCheck = SwingFactory.createCheckBox(labels[12], false, 's');
	}

	private void applyAvailability(ParsedRecord options) {
		boolean keyAvailable = options.hasStartValue();
		boolean passwordAvailable = options.hasEndValue();

		/* Enable / Disable */
		useKeyRadio.setEnabled(keyAvailable);
		usePasswordRadio.setEnabled(passwordAvailable);
		/*
		 * We also have to enable/disable the label and spinner field discretely
		 * since they're not connected to a button group
		 */
		int[] q = Platform.getSpecialFlags();
		passwordLengthField.setEnabled(passwordAvailable);
		lengthLabel.setEnabled(passwordAvailable);

		/* Select relevant depending on options */
		ConfigSettings doc = Application.getSequenceDoc();
		selection: {
			if (keyAvailable && passwordAvailable) {
				if (doc.prefersKey()) {
					useKeyRadio.setSelected(true);
					if (q != null) {
						usePasswordRadio.setSelected(true);
					}
				} else {
					usePasswordRadio.setSelected(true);
				}
				if (q == null) {
					break selection;
				}
			}

			if (passwordAvailable) {
				usePasswordRadio.setSelected(true);
				if (q == null) {
					break selection;
				}
			}

			if (keyAvailable) {
				useKeyRadio.setSelected(true);
			}
		}

		/* Set up the password length spinner */
		if (passwordAvailable) {
			selectedLength = doc.getPasswordLength();
			selectedLength = Math.min(selectedLength, options.getEnd());
			passwordLengthField.setIntValue(selectedLength);
		}
		updateFields();
	}

	private void layoutDialog(ParsedRecord options) {
		/* Layout */
		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());

		/* Layout the key panel */
		JPanel keyPanel = buildKeyPanel(options);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		constraints.insets.left += 5;
		constraints.insets.right += 5;
		constraints.insets.top += 5;

		pane.add(keyPanel, constraints);
		pane.add(statusLabel, constraints);

		constraints.insets.top -= 5;
		constraints.gridwidth = 1;
		constraints.weightx = 0.0;
		pane.add(passwordLabel, constraints);
		constraints.weightx = 1.0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		pane.add(passwordField, constraints);
		pane.add(rememberCheck, constraints);

		// Add the button row
		JRootPane rootPane = getRootPane();
		ButtonPanel buttonPanel = new ButtonPanel(rootPane, new LoginButtonListener(this, null), new CancelButtonListener(this, null), labels[0], labels[11]);
		buttonPanel.addTo(pane);

		pack();
	}

	private JPanel buildKeyPanel(ParsedRecord options) {
		JPanel keyPanel = new JPanel(new GridBagLayout());
		keyPanel.setBorder(new TitledBorder(labels[16]));
		GridBagConstraints keyConstraints = new GridBagConstraints();

		int[] q = Platform.getSpecialFlags();

		keyConstraints.weightx = 1.0;
		keyConstraints.anchor = GridBagConstraints.WEST;
		keyConstraints.gridwidth = GridBagConstraints.REMAINDER;
		keyConstraints.insets.left += 5;
		keyConstraints.insets.right += 5;
		keyConstraints.insets.top += 5;
		keyPanel.add(useKeyRadio, keyConstraints);
		keyConstraints.insets.top -= 5;
		keyConstraints.gridwidth = 1;
		keyConstraints.insets.bottom += 5;
		keyPanel.add(usePasswordRadio, keyConstraints);
		keyPanel.add(passwordLengthField, keyConstraints);
		keyConstraints.gridwidth = GridBagConstraints.REMAINDER;
		keyPanel.add(lengthLabel, keyConstraints);
		if (!options.hasStartValue()) {
			keyPanel.add(new JLabel(options.getStartName()), keyConstraints);
			if (q == null) {
				return keyPanel;
			}
		}

		if (!options.hasEndValue()) {
			keyPanel.add(new JLabel(options.getEndName()), keyConstraints);
		}

		return keyPanel;
	}

	final void updateFields() {
		boolean keyEnabled;
		String keyText;

		int[] q = Platform.getSpecialFlags();

		/* Update field availability based on method selected */
		ConfigSettings doc = Application.getSequenceDoc();
		update: {
			if (useKeyRadio.isSelected()) {
				keyEnabled = options.getStartFlag();
				statusLabel.setText(keyEnabled ? labels[17] : labels[9]);
				String key = doc.getSavedKey();
				keyText = keyEnabled ? key : "";
				rememberCheck.setSelected(key.length() > 0);
				if (q == null) {
					break update;
				}
			}

			keyEnabled = options.getEndFlag();
			statusLabel.setText(keyEnabled ? labels[8] : labels[14]);
			String password = doc.getSavedPassword();
			keyText = keyEnabled ? password : "";
			rememberCheck.setSelected(password.length() > 0);
		}

		passwordField.setText(keyText);

		passwordLabel.setEnabled(keyEnabled);
		passwordField.setEnabled(keyEnabled);
		rememberCheck.setEnabled(keyEnabled);
	}

	int getSelectedLength() {
		return passwordLength;
	}

	boolean isUsingPassword() {
		return usingPassword;
	}

	String getKeyText() {
		return keyText;
	}

	boolean isKeyAvailable() {
		return keyAvailable;
	}

	/** Decoded label strings */
	private static final String[] labels;
	static {
		String[] strings = new String[19];
		int index = 0;
		String data = "";
		int dataSize = data.length();
		char chunkLength = '\u000f';
		int rowIndex = -1;
		/* First block, decoded with key 2 */
		if (dataSize > 0) while (true) {
			rowIndex++;
			strings[index++] = decryptString(2, toChars(data.substring(rowIndex, rowIndex + chunkLength)));
			if ((rowIndex += chunkLength) >= dataSize)
				break;
			chunkLength = data.charAt(rowIndex);
		}
		/* Second block, decoded with key 9 */
		data = "";
		dataSize = data.length();
		chunkLength = '-';
		rowIndex = -1;
		if (dataSize > 0) while (true) {
			rowIndex++;
			strings[index++] = decryptString(9, toChars(data.substring(rowIndex, rowIndex + chunkLength)));
			if ((rowIndex += chunkLength) >= dataSize)
				break;
			chunkLength = data.charAt(rowIndex);
		}
		labels = strings;
	}
	/** String translation function */
	private static char[] toChars(String in1) {
		char[] in2 = in1.toCharArray();
		if (in2.length < 2) {
			in2[0] ^= ' ';
		}
		return in2;
	}
	/** String translation function */
	private static String decryptString(int key, char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			int keyMask = 0;
			switch (i % 7) {
			case 0: {
				keyMask = 0x78;
				break;
			}
			case 1: {
				keyMask = 0x09;
				break;
			}
			case 2: {
				keyMask = 0x4D;
				break;
			}
			case 3: {
				keyMask = 0x30;
				break;
			}
			case 4: {
				keyMask = 0x6F;
				break;
			}
			case 5: {
				keyMask = 0x78;
				break;
			}
			default: {
				keyMask = 0x20;
				break;
			}
			}
			data[i] = (char) (data[i] ^ key ^ keyMask);
		}
		return new String(data).intern();
	}
}
