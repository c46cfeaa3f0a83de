/*
 * Keeps at least one of the filter panel's four checkboxes selected. When a change leaves all four
 * cleared, it shows a warning dialog. On OK it selects every box; otherwise it re-checks the box
 * that fired the event. The event source is cast to JCheckBox, so this listener must be attached
 * only to checkboxes.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import seq.commondialogs.WarningDlg;

class WarningActionListener implements ActionListener
{
	final FilterOptionsPanel owner;

	private static final String[] strings = loadStrings();

	WarningActionListener(FilterOptionsPanel panel)
	{
		owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		int[] re = SequenceViewPanel2.getMarker();

		// Nothing happens while any box is still selected, so clearing one box among several is
		// allowed.
		if (!anyBoxSelected()) {

			String title = (strings[1]);
			String message = (strings[2]);

			boolean okToProceed = false;

			// The dialog is parented to the panel's dialog, and its title, message and two button
			// labels come from the string table.
			WarningDlg wd = new WarningDlg(FilterOptionsPanel.getDialog(owner), title, message, 0, true, strings[3], strings[0]);

			okToProceed = wd.isOk();

			// On OK every box is selected and the method returns. Otherwise the source box is
			// checked again, so the four boxes are not left all cleared.
			if (okToProceed) {
				owner.selectAll();
				if (re == null) return;
			}
			((JCheckBox) e.getSource()).setSelected(true); //Check it since OK wasn't pressed.
		}
	}

	private boolean anyBoxSelected()
	{
		return FilterOptionsPanel.getFirstBox(owner).isSelected() || FilterOptionsPanel.getSecondBox(owner).isSelected()
			|| FilterOptionsPanel.getThirdBox(owner).isSelected() || FilterOptionsPanel.getFourthBox(owner).isSelected();
	}

	private static char[] unmask(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) c[0] = (char)(c[0] ^ 0x57);
		return c;
	}

	/**
	 * Uses its own seven constants: each char is XORed with the key and with the constant for its
	 * position modulo 7, and the result is interned.
	 */
	private static String decode(int key, char[] cArray) {
		int len = cArray.length, pos = 0;
		while (len > pos) {
			switch (pos % 7) {
				case 0 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x7A); break;
				case 1 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x30); break;
				case 2 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x35); break;
				case 3 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x25); break;
				case 4 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x0A); break;
				case 5 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x2E); break;
				default : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x57); break;
			}
			++pos;
		}
		return new String(cArray).intern();
	}

	/**
	 * Unpacks the string table from two packed strings, each decoded with its own key;
	 * every chunk after the first of a packed string is preceded by its length.
	 */
	private static String[] loadStrings() {
		// Four slots. The first packed source fills from index 0, and the second continues at idx.
		// Each source has its own key and first chunk length.
		String[] tempItems = new String[4];
		int idx = 0;

		String packed = "";
		int len = "".length();
		int block = 6, keyIndex = -1;
		if (len > 0) while (true) {
			keyIndex++;
			tempItems[idx++] = decode(72, unmask(packed.substring(keyIndex, keyIndex + block)));
			if ((keyIndex += block) >= len) break;
			block = packed.charAt(keyIndex);
		}

		packed = "";
		len = "".length();
		block = 54;
		keyIndex = -1;
		if (len > 0) while (true) {
			keyIndex++;
			tempItems[idx++] = decode(50, unmask(packed.substring(keyIndex, keyIndex + block)));
			if ((keyIndex += block) >= len) break;
			block = packed.charAt(keyIndex);
		}

		return tempItems;
	}
}
