/*
 * Builds a Swing panel for editing display options of a SequenceSettings object: five check boxes,
 * a label-choice combo, a path text field and a summary label. The constructor stores a context
 * string, creates the widgets, attaches listeners that receive the panel itself, lays them out and
 * loads the current application settings. loadSettings finishes by calling updateSummary, which
 * builds the summary text from the current widget state through LabelFormatter.buildLabel.
 * validateSelection warns and returns false when all five boxes are clear.
 */
package seq;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

public class ReportOptionsPanel extends JPanel {
	private JLabel titleLabel;
	private JLabel summaryLabel;
	private JLabel headerLabel;
	/**
	 * These fields are package-private so that listener classes in the seq package can reach them.
	 */
	JCheckBox flagCheckBox;
	JComboBox choiceCombo;
	private JCheckBox altCheckBox;
	private JCheckBox thirdCheckBox;
	private JCheckBox fourthCheckBox;
	private JCheckBox fifthCheckBox;
	JTextField pathField;
	/**
	 * This value is passed unchanged to LabelFormatter.buildLabel.
	 */
	private String context;

	public ReportOptionsPanel(String context) {
		this.context = context;
		initComponents();
		layoutPanel();
		loadCurrentSettings();
	}

	private void loadCurrentSettings() {
		loadSettings(AlignIRApp.getSettings().getFontSettings());
	}

	private void initComponents() {
		headerLabel = new JLabel(messageTexts[8]);
		titleLabel = new JLabel(messageTexts[1]);
		summaryLabel = new JLabel();
		fifthCheckBox = new JCheckBox();
		fourthCheckBox = new JCheckBox(messageTexts[3]);
		flagCheckBox = new JCheckBox(messageTexts[5]);
		thirdCheckBox = new JCheckBox(messageTexts[6]);
		altCheckBox = new JCheckBox(messageTexts[2]);
		choiceCombo = new JComboBox();
		pathField = new JTextField();

		// The combo entries are LabelFormatter.labels, and only the selected index is saved,
		// through setSelection.
		choiceCombo.setModel(new DefaultComboBoxModel(LabelFormatter.labels));

		// A single listener instance serves all five check boxes.
		ToggleResetListener toggleListener = new ToggleResetListener(this);
		fifthCheckBox.addActionListener(toggleListener);
		fourthCheckBox.addActionListener(toggleListener);
		flagCheckBox.addActionListener(toggleListener);
		thirdCheckBox.addActionListener(toggleListener);
		altCheckBox.addActionListener(toggleListener);
		pathField.addFocusListener(new RequiredFieldFocusListener(this));

		choiceCombo.addActionListener(new SelectionChangeListener(this));
	}

	private void layoutPanel() {
		GroupLayout groupLayout = new GroupLayout(this);
		setLayout(groupLayout);

		// Places everything in one left-aligned column: the header, then the fifth box with the
		// path field fixed at 200 wide, the fourth, third and alt boxes, the flag box with the
		// combo, and finally the title and summary labels.
		groupLayout
				.setHorizontalGroup(groupLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								groupLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												groupLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(headerLabel)
														.add(
																groupLayout
																		.createSequentialGroup()
																		.add(
																				fifthCheckBox)
																		.add(
																				pathField,
																				-2,
																				200,
																				-2))
														.add(fourthCheckBox)
														.add(thirdCheckBox)
														.add(altCheckBox)
														.add(
																groupLayout
																		.createSequentialGroup()
																		.add(
																				flagCheckBox)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				choiceCombo,
																				-2,
																				-1,
																				-2))
														.add(
																groupLayout
																		.createSequentialGroup()
																		.add(
																				titleLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				summaryLabel)))));
		groupLayout
				.setVerticalGroup(groupLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								groupLayout
										.createSequentialGroup()
										.add(headerLabel)
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												groupLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(fifthCheckBox)
														.add(pathField, -2, -1,
																-2))
										.add(fourthCheckBox)
										.add(thirdCheckBox)
										.add(altCheckBox)
										.add(
												groupLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(flagCheckBox)
														.add(choiceCombo, -2,
																-1, -2))
										.addPreferredGap(LayoutStyle.UNRELATED)
										.add(
												groupLayout
														.createParallelGroup(
																GroupLayout.BASELINE)
														.add(titleLabel)
														.add(summaryLabel))));
	}

	/**
	 * The widgets map to setters as follows: fifth to flipped, flag to showTicks, combo index to
	 * selection, alt to inverted, third to showLabels, fourth to showGrid, and the path text to
	 * unit. If an exception occurs, the setters that already ran stay applied and the error is
	 * shown with its message appended.
	 */
	public void saveSettings(SequenceSettings ss) {
		try {
			ss.setFlipped(fifthCheckBox.isSelected());
			ss.setShowTicks(flagCheckBox.isSelected());
			ss.setSelection(choiceCombo.getSelectedIndex());
			ss.setInverted(altCheckBox.isSelected());
			ss.setShowLabels(thirdCheckBox.isSelected());
			ss.setShowGrid(fourthCheckBox.isSelected());
			ss.setUnit(pathField.getText());
		} catch (Exception e) {
			AlignIRApp.showError(messageTexts[7] + e.getMessage());
		}
	}

	/**
	 * Unlike saveSettings, this has no catch. JComboBox.setSelectedIndex throws
	 * IllegalArgumentException when the stored selection is out of range.
	 */
	public void loadSettings(SequenceSettings ss) {
		fifthCheckBox.setSelected(ss.getFlipped());
		flagCheckBox.setSelected(ss.getShowTicks());
		choiceCombo.setSelectedIndex(ss.getSelection());
		altCheckBox.setSelected(ss.getInverted());
		thirdCheckBox.setSelected(ss.getShowLabels());
		fourthCheckBox.setSelected(ss.getShowGrid());
		String s = ss.getUnit();
		pathField.setText(s);
		// Must run after every widget is set, because the summary reads all of them.
		updateSummary();
	}

	/**
	 * Returns false and shows a warning dialog only when none of the five boxes is selected. For
	 * example, with just the alt box checked, it returns true and no dialog appears.
	 */
	final boolean validateSelection() {
		if (!fifthCheckBox.isSelected() && !fourthCheckBox.isSelected()
				&& !flagCheckBox.isSelected() && !thirdCheckBox.isSelected()
				&& !altCheckBox.isSelected()) {
			String title = messageTexts[0];
			String text = messageTexts[4];
			new WarningDlg(AlignIRApp.getMainFrame(), title, text, 0, false);
			return false;
		}
		return true;
	}

	/**
	 * Passes the five flags in the order fifth, fourth, flag, third, alt, then the combo index,
	 * (short) 0, the trimmed path text, context, 30 and 19. This order must match buildLabel's
	 * parameters.
	 */
	final void updateSummary() {
		String labelData = LabelFormatter.buildLabel(fifthCheckBox
				.isSelected(), fourthCheckBox.isSelected(), flagCheckBox
				.isSelected(), thirdCheckBox.isSelected(), altCheckBox
				.isSelected(), choiceCombo.getSelectedIndex(), (short) 0,
				pathField.getText().trim(), context, 30, 19);
		summaryLabel.setText(labelData);
	}

	/**
	 * Holds nine slots filled by the static block below. Slots it does not reach stay null.
	 */
	private static final String[] messageTexts;

	// Decodes the message texts.
	static {
		String[] decoded = new String[9];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0011';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 49;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decodeString(key, toMaskedChars(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = ""
							.length();
					chunkLength = '>';
					pos = -1;
					break;
				}
				key = 120;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		messageTexts = decoded;
	}

	/**
	 * Only a one-character string is changed: its char is XORed with 0x46. An empty string throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static char[] toMaskedChars(final String keyArg) {
		char[] chars = keyArg.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x46;
		return chars;
	}

	/**
	 * XORs each char with key ^ mask, where the mask cycles with period 7. For example, with key
	 * 49 at index 0, 49 ^ 80 = 97. The input array is changed in place, and the interned String is
	 * returned.
	 */
	private static String decodeString(int key, final char[] encrypted) {
		char[] chars = encrypted;
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 80;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 56;
				break;
			case 4:
				mask = 75;
				break;
			case 5:
				mask = 31;
				break;
			default:
				mask = 70;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
