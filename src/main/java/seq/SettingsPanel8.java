/*
 * A settings page whose values live in the session ConfigStore2. The constructor copies stored
 * values into fields, then builds three titled groups, a note area and the panel from buildPanel.
 * prepareData pushes the fields into the widgets, and prepare runs the limit field's range check.
 * commitData reads the widgets back into the fields and writes them to the store under the same
 * keys loadSettings reads. All text and keys come from LABELS, which the static initializer fills
 * through prepareChars and decode.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.utilities.Platform;
import seq.utilities.SwingFactory;

/**
 * Settings page with option checkboxes, combo boxes and a range field
 */
public class SettingsPanel8 extends ActionPanel
{
	private JCheckBox enabledBox;
	private int levelValue;
	private JComboBox sizeBox;
	private boolean enabledFlag;
	private boolean wrapFlag;
	private RangeTextField limitField;
	private JCheckBox wrapBox;
	private JComboBox levelBox;
	private int limitValue;
	private int spacingValue;
	private JTextArea noteArea;
	private JComboBox spacingBox;
	private static final String LABELS[];
	private int sizeValue;

	/**
	 * Default constructor
	 */
	public SettingsPanel8()
	{
		// The title comes from LABELS, which the static initializer fills before any instance
		// exists.
		super(LABELS[20]);

		// Fields are loaded before the widgets exist; the widgets only receive these values when
		// prepareData runs.
		loadSettings();
		buildLayout();
	}

	private void loadSettings()
	{
		ConfigStore2 waterfallSettings =
			MainApplication.getSession();

		// Keys 3, 15, 10, 18, 17 and 5 pair with the same indexes in commitData; changing one side
		// alone would make reads and writes use different keys.
		enabledFlag = waterfallSettings.getBoolean(LABELS[3], false);

		levelValue =
			waterfallSettings.getInt(LABELS[15], 1);

		sizeValue =
			waterfallSettings.getInt(LABELS[10], 12);

		wrapFlag =
			waterfallSettings.getBoolean(LABELS[18], false);

		spacingValue =
			waterfallSettings.getInt(LABELS[17], 1);

		limitValue =
			waterfallSettings.getInt(LABELS[5], 2);

		// Caps the stored limit at 7, the same 7 given as the second argument to the limit field's
		// RangeTextField.
		limitValue = Math.min(limitValue, 7);
	}

	@Override
	void prepareData()
	{
		enabledBox.setSelected(enabledFlag);

		levelBox.setSelectedItem(new Integer(levelValue));

		// Setting an item that is not in a non-editable combo's list leaves its selection
		// unchanged, so a stored size outside the offered choices is not shown.
		sizeBox.setSelectedItem(new Integer(sizeValue));

		wrapBox.setSelected(wrapFlag);

		spacingBox.setSelectedItem(new Integer(spacingValue));

		limitField.setText(Integer.toString(limitValue));
	}

	@Override
	void commitData()
	{
		enabledFlag = enabledBox.isSelected();

		levelValue = ((Integer)levelBox.getSelectedItem()).intValue();

		sizeValue = ((Integer)sizeBox.getSelectedItem()).intValue();

		wrapFlag = wrapBox.isSelected();

		spacingValue = ((Integer)spacingBox.getSelectedItem()).intValue();

		// Integer.parseInt throws NumberFormatException if the text is not a decimal integer.
		limitValue = Integer.parseInt(limitField.getText());

		ConfigStore2 waterfallSettings =
			MainApplication.getSession();

		waterfallSettings.setBoolean(LABELS[3], enabledFlag);

		waterfallSettings.setInt(LABELS[15], levelValue);

		waterfallSettings.setInt(LABELS[10], sizeValue);

		waterfallSettings.setBoolean(LABELS[18], wrapFlag);

		waterfallSettings.setInt(LABELS[17], spacingValue);

		waterfallSettings.setInt(LABELS[5], limitValue);

		waterfallSettings.isEmpty();
	}

	@Override
	void onClear()
	{
		// Resets the model of the application's settings object, not any field of this page.
		MainApplication.getSettings().getModel().reset();
	}

	/*
	 * Build the visual components of the settings page
	 */
	private void buildLayout()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints gbc =
			new GridBagConstraints();

		// gridy -1 is GridBagConstraints.RELATIVE, so each add lands on the row below the previous
		// one, spanning two columns.
		gbc.gridy = -1;
		gbc.gridx = 0;
		gbc.weightx = 1.0;

		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.insets.top = 5;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;

		add(createHeaderPanel(), gbc);
		add(createOptionsPanel(), gbc);
		add(createWrapPanel(), gbc);
		add(createNotePanel(), gbc);

		// This empty panel takes all extra height, keeping the groups at the top and the
		// buildPanel output at the bottom.
		gbc.weighty = 1.0;
		add(new JPanel(), gbc);

		gbc.weighty = 0.0;
		add(buildPanel(), gbc);

		validate();
	}

	private JPanel createNotePanel()
	{
		// Read-only, word-wrapped and transparent so it reads as text on the panel background;
		// three rows set its preferred height.
		noteArea = new JTextArea();
		noteArea.setRows(3);
		noteArea.setEditable(false);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		noteArea.setOpaque(false);

		GridBagConstraints gbc =
			new GridBagConstraints();

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;

		JPanel panel =
			new JPanel(
				new GridBagLayout());

		panel.add(noteArea, gbc);

		return panel;
	}

	private JPanel createHeaderPanel()
	{
		JPanel panel = new JPanel();

		Border border = new TitledBorder(LABELS[11]);
		panel.setBorder(border);

		JLabel label =
			new JLabel(LABELS[0]);

		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc =
			new GridBagConstraints();

		// gridx -1 (RELATIVE) places each add to the right of the previous one in row 0.
		gbc.gridx = -1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets.bottom = 5;
		gbc.insets.left = 12;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(label, gbc);

		return panel;
	}

	private JPanel createWrapPanel()
	{
		JPanel panel = new JPanel();

		Border border = new TitledBorder(LABELS[16]);
		panel.setBorder(border);

		wrapBox =
			SwingFactory.createCheckBox(LABELS[12], false, 'x');

		ActionListener al = new DialogActionDelegate(this, null);

		wrapBox.addActionListener(al);

		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc =
			new GridBagConstraints();

		// Row 0 holds the checkbox across three columns; addLabeledCombo fills row 1 and
		// addLimitRow fills row 2.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.left = 10;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;

		panel.add(wrapBox, gbc);

		spacingBox = new JComboBox();

		addLabeledCombo(panel, LABELS[21], spacingBox, 't');

		addLimitRow(panel);

		return panel;
	}

	private JPanel createOptionsPanel()
	{
		JPanel panel = new JPanel();

		Border border = new TitledBorder(LABELS[14]);
		panel.setBorder(border);

		enabledBox =
			SwingFactory.createCheckBox(LABELS[19], false, 'n');

		ActionListener al = new DialogActionDelegate(this, null);

		enabledBox.addActionListener(al);

		panel.setLayout(new GridBagLayout());

		GridBagConstraints gbc =
			new GridBagConstraints();

		// Same three-row plan: checkbox in row 0, level combo in row 1, size sub-panel in row 2.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.insets.left = 10;
		gbc.anchor = GridBagConstraints.WEST;

		panel.add(enabledBox, gbc);

		levelBox = new JComboBox();

		addLabeledCombo(panel, LABELS[2], levelBox, 'v');

		gbc.insets.bottom = 5;

		addSizeRow(panel);

		return panel;
	}

	private void addLabeledCombo(JPanel panel, String desc, JComboBox box, char mChar)
	{
		JLabel label =
			new JLabel(LABELS[13] + desc + LABELS[9]);

		// Binds the label to the combo, so the label's mnemonic moves focus to the combo.
		label.setLabelFor(box);

		// The mnemonic is set only when Platform.isMac returns true; elsewhere the label has none.
		if(Platform.isMac())
		{
			label.setDisplayedMnemonic(mChar);
		}

		GridBagConstraints gbc =
			new GridBagConstraints();

		// Row 1: the label spans two columns with a 35-pixel indent, and the combo takes one
		// column plus all extra width.
		gbc.gridy = 1;
		gbc.gridx = -1;
		gbc.insets.left = 35;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridwidth = 2;
		panel.add(label, gbc);

		gbc.gridwidth = 1;
		gbc.insets.left = 5;
		gbc.weightx = 1.0;
		panel.add(box, gbc);
	}

	private void fillCombo(JComboBox box, Object values[])
	{
		// When mode is non-zero, only the first value is added and the method returns early, so
		// the combo gets neither setEditable(false) nor the SelectionListener. With mode 0, all
		// values are added.
		int mode = RuntimeState.getMode();

		for(int i=0; i<values.length; i++)
		{
			box.addItem(values[i]);

			if(mode != 0)
			{
				return;
			}
		}

		box.setEditable(false);

		// The listener is attached after the items, so the selection change caused by adding the
		// first item reaches no SelectionListener.
		ItemListener il = new SelectionListener(this);

		box.addItemListener(il);
	}

	private void addSizeRow(JPanel panel)
	{
		JLabel label =
			SwingFactory.createLabel(LABELS[6], 'o');

		JLabel label1 =
			new JLabel(LABELS[7]);

		JLabel filler =
			new JLabel();

		JPanel sizePanel = new JPanel(new GridBagLayout());

		// Choices offered in the size combo; the default of 12 in loadSettings is among them.
		Integer values[] = new Integer[] {
			new Integer(4), new Integer(6), new Integer(8), new Integer(10),
			new Integer(12), new Integer(14), new Integer(18), new Integer(24)
		};

		sizeBox = new JComboBox();

		fillCombo(sizeBox, values);

		label.setLabelFor(sizeBox);

		GridBagConstraints gbc =
			new GridBagConstraints();

		// Inside the sub-panel come the indented label, the combo and a trailing label, then a
		// filler with weightx 1 that pushes them to the left.
		gbc.gridx = -1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.left = 35;
		gbc.weightx = 0.0;
		sizePanel.add(label, gbc);

		gbc.insets.left = 5;
		sizePanel.add(sizeBox, gbc);
		sizePanel.add(label1, gbc);

		gbc.weightx = 1.0;
		sizePanel.add(filler, gbc);

		// The sub-panel itself goes in row 2 of the outer panel, spans the remaining columns and
		// stretches horizontally.
		gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridy = 2;

		panel.add(sizePanel, gbc);
	}

	private void addLimitRow(JPanel panel)
	{
		JLabel label =
			SwingFactory.createLabelWithIndex(LABELS[8], 'e', 6);

		JLabel label1 =
			new JLabel(LABELS[4]);

		JLabel label2 =
			new JLabel();

		// The limit field is created only here, so prepareData and prepare depend on buildLayout
		// having run.
		limitField =
			new RangeTextField(2, 7, LABELS[1], 3);

		GridBagConstraints gbc =
			new GridBagConstraints();

		// Row 2, with cells added left to right; the trailing empty label with weightx 1 takes the
		// extra width so the field keeps its own size.
		gbc.gridx = -1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 2;
		gbc.insets.left = 35;
		gbc.weightx = 0.0;

		gbc.insets.right = 5;
		panel.add(label, gbc);

		gbc.insets.left = 5;
		gbc.insets.right = 0;

		panel.add(limitField, gbc);
		panel.add(label1, gbc);

		gbc.weightx = 1.0;
		panel.add(label2, gbc);
	}

	/**
	 * Check the range of the limit field
	 * @throws CancelException
	 */
	@Override
	void prepare() throws CancelException
	{
		// Delegates to the field's checkRange; a CancelException from it propagates to the caller.
		limitField.checkRange();
	}

	/**
	 * Same scheme as in DurationUtil, with its own constant: only a one-character string is XORed
	 * before decoding.
	 */
	private static char[] prepareChars(String s)
	{
		char chars[] = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 'j';
		return chars;
	}

	// Decodes one entry of the label table
	private static String decode(int key, char chars[])
	{
		// Each character is XORed in place with the key combined with one of seven masks, picked
		// by position mod 7, and the result is interned.
		int length = chars.length;
		int pos = 0;
		do
		{
			if(length <= pos)
				break;
			char original = chars[pos];
			char mask;
			switch(pos % 7)
			{
			case 0:
				mask = ',';
				break;

			case 1:
				mask = 'R';
				break;

			case 2:
				mask = 'L';
				break;

			case 3:
				mask = 'r';
				break;

			case 4:
				mask = 'G';
				break;

			case 5:
				mask = 'S';
				break;

			default:
				mask = 'j';
				break;
			}
			chars[pos] = (char)(original ^ (key ^ mask));
			pos++;
		} while(true);
		return (new String(chars)).intern();
	}

	/**
	 * Fills 22 slots from chunks of packed text, each chunk followed by a char giving the next
	 * chunk's length. The first text starts with length 30 and key 96; after it ends, a second
	 * text starts with length 15 and key 111. The loop runs only when the first text is non-empty.
	 */
	static
	{
		String decoded[] = new String[22];
		int index = 0;
		String packed = "";
		int packedLength = ""
			.length();
		char chunkLength = '\036';
		int position = -1;
		if (packedLength > 0) outer:
		while(true)
		{
			int key = 96;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int pass = -1;
			while(true)
			{
				String value = decode(key, prepareChars(chunk));
				switch(pass)
				{
				case 0:
					decoded[index++] = value;
					if((position += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(position);
						break;
					}
					break outer;

				default:
					decoded[index++] = value;
					if((position += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(position);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\017';
					position = -1;
					break;
				}
				key = 111;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		LABELS = decoded;
	}
}
