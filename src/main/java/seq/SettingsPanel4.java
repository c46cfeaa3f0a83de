/*
 * Shows a zoom combo and a page count combo and moves their values between the combos and
 * Settings. The constructor loads the stored values in buildUi, creates the combos in buildLayout,
 * then selects the matching entries in bindData, so that order matters. validate2 parses the
 * chosen entries and writes them back, while apply does nothing. Labels and choice lists come from
 * a static string table built when the class loads.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SettingsPanel4 extends SettingsPanelBase {

	private static final String[] pageCountChoices;

	private static final String[] zoomChoices;

	private int pageCountValue;

	private int zoomValue;

	private JComboBox zoomCombo;
	private JComboBox pageCountCombo;

	private final String titleText;
	private final String emptyText;

	public SettingsPanel4() {
		super();
		// strings is filled by the static initializer, which runs before any constructor.
		this.titleText = strings[7];
		this.emptyText = "";
		this.summary = this.titleText;
		this.label = this.emptyText;
		buildUi();
		buildLayout();
		bindData();
		setTitle(strings[24]);
	}

	private void buildLayout() {
		final JPanel layout = new JPanel(new GridBagLayout());
		final GridBagConstraints c = createConstraints();
		// GridBagLayout copies the constraints when a component is added, so the inset changes
		// below affect only later additions.
		add(layout, c);
		final JPanel pageCountLayout = buildPageCountPanel();
		final JPanel zoomLayout = buildZoomPanel();
		c.insets.top = 10;
		c.insets.bottom = 10;
		layout.add(zoomLayout, c);
		layout.add(pageCountLayout, c);
		final JPanel emptyLayout = new JPanel(new GridBagLayout());
		final JLabel labelA = new JLabel(strings[9]);
		emptyLayout.add(labelA, c);
		// The third panel holds a single label and is added after the zoom and page count panels.
		layout.add(emptyLayout, c);
	}

	private JPanel buildPageCountPanel() {
		final JLabel labelA = new JLabel(strings[23]);
		pageCountCombo = new JComboBox<>();
		pageCountCombo.setModel(new DefaultComboBoxModel<>(pageCountChoices));
		final JLabel labelB = new JLabel(strings[11]);
		final JPanel layout = new JPanel(new GridBagLayout());

		layout.setBorder(new TitledBorder(strings[6]));
		final GridBagConstraints c = createConstraints();
		// The first label ends its row with REMAINDER; the combo then takes the next-to-last cell
		// and the trailing label closes the row, and that label's weightx of 1.0 takes the extra
		// width so the combo keeps its natural size.
		c.anchor = GridBagConstraints.WEST;
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.insets.left = 12;
		c.insets.right = 8;
		c.insets.top = 6;
		layout.add(labelA, c);
		c.insets.top = 2;
		c.insets.bottom = 8;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.insets.right = 2;
		layout.add(pageCountCombo, c);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 2;
		layout.add(labelB, c);

		return layout;
	}

	private JPanel buildZoomPanel() {
		final JLabel labelA = new JLabel(strings[22]), labelB = new JLabel(strings[19]);
		zoomCombo = new JComboBox<>();
		zoomCombo.setModel(new DefaultComboBoxModel<>(zoomChoices));
		final JPanel layout = new JPanel(new GridBagLayout());

		layout.setBorder(new TitledBorder(strings[5]));
		final GridBagConstraints c = createConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.insets.left = 12;
		c.insets.right = 8;
		c.insets.top = 6;
		// Same grid pattern as the page count panel, except the combo is the last cell of its row,
		// after the second label.
		layout.add(labelA, c);
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.insets.top = 2;
		c.insets.bottom = 8;
		c.insets.right = 2;
		layout.add(labelB, c);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets.left = 2;
		layout.add(zoomCombo, c);

		return layout;
	}

	@Override
	protected void bindData() {
		// The stored numbers become strings to match the choice entries; for a non-editable combo
		// a value not in the list leaves the current selection unchanged.
		zoomCombo.setSelectedItem("" + zoomValue);
		pageCountCombo.setSelectedItem("" + pageCountValue);
	}

	@Override
	protected void buildUi() {
		// bindData reads these values, so they must be loaded first.
		this.pageCountValue = Settings.getPageCount();
		this.zoomValue = Settings.getZoom();
	}

	@Override
	public void apply() throws ReportedException {
	}

	@Override
	public void validate2() {
		// Both entries are parsed before either setting is written, so a non-numeric choice throws
		// NumberFormatException and leaves Settings untouched.
		this.pageCountValue = Integer.parseInt((String) pageCountCombo.getSelectedItem());
		this.zoomValue = Integer.parseInt((String) zoomCombo.getSelectedItem());
		Settings.setZoom(zoomValue);
		Settings.setPageCount(pageCountValue);
	}

	private static char[] toXoredChars(final String constant) {
		// Only a one-character string is altered, its single char XORed with 0x77; longer strings
		// come back unchanged.
		final char[] chars = constant.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (0x77 ^ chars[0]);
		}
		return chars;
	}

	private static String decryptChars(final int key, final char[] chars) {
		// Each char is XORed with the key combined with a mask picked by its index modulo 7, so
		// the masks repeat every seven chars.
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 119;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static String[] strings;

	static {
		final String[] newStrings = new String[26];
		int index = 0;
		// each chunk is followed by the length of the next one
		String encoded = "";
		int length = encoded
				.length();
		int chunkLength = 2;
		// Starting at -1 lets the first increment land on 0; after that each increment steps past
		// the length character in front of the next chunk.
		int position = -1;
		// The loop runs only for non-empty input and stops once position reaches the end.
		if (length > 0) while (true) {
			position++;
			final char[] chars = toXoredChars(encoded.substring(position,
					position + chunkLength));
			newStrings[index++] = decryptChars(40, chars);
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}
		encoded = "";
		length = encoded.length();
		// The second table starts with a 20-char chunk, uses key 9, and its entries continue after
		// the first table's in the same 26-slot array.
		chunkLength = 20;
		position = -1;
		if (length > 0) while (true) {
			position++;
			final char[] chars = toXoredChars(encoded.substring(position,
					position + chunkLength));
			newStrings[index++] = decryptChars(9, chars);
			if ((position += chunkLength) >= length)
				break;
			chunkLength = encoded.charAt(position);
		}
		strings = newStrings;

		// Both choice lists are built only after strings is assigned; several entries appear in
		// both lists.
		pageCountChoices = new String[] {
				strings[2],
				strings[10],
				strings[8],
				strings[25],
				strings[15],
				strings[14],
				strings[0],
				strings[3],
				strings[12],
				strings[18],
				strings[21]
		};

		zoomChoices = new String[] {
				strings[4],
				strings[20],
				strings[17],
				strings[13],
				strings[16],
				strings[1],
				strings[2],
				strings[10],
				strings[0],
				strings[18]
		};
	}

}
