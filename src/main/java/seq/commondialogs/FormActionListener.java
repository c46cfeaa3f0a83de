/*
 * Handles action events from a settings dialog by matching the event source against the owner's
 * fields. Browse buttons open a path chooser for their paired text field, and the radio button and
 * combo box keep a static selected entry. The on and off buttons set a static switch flag.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormActionListener implements ActionListener {
	private static final String[] labels = new String[2];

	static {
		int ix = 0;
		String temp = "";
		int tempL = temp.length();
		char code = 21;
		int start_S = -1;
		// Walks a packed table in which each entry is preceded by its length char; start_S++ skips
		// that length char, and the first length is preset to 21.
		if (tempL > 0) while (true) {
			start_S++;
			labels[ix++] = decode(73, prepareChars(temp.substring(start_S, start_S + code)));
			// guard within loop
			if ((start_S += code) >= tempL) {
				// last element!
				break;
			}
			// get next guard value
			code = temp.charAt(start_S);
		}
	}

	private final SettingsDialog owner;

	// outer - parent
	private FormActionListener(SettingsDialog outer) {
		this.owner = outer;
	}

	public void actionPerformed(ActionEvent e_act) {

		if (e_act.getSource() == owner.firstBrowseButton) {
			owner.choosePath(labels[1],
					owner.firstPathField);
		}

		if (e_act.getSource() == owner.secondBrowseButton) {
			owner.choosePath(labels[1],
					owner.secondPathField);
		}

		if (e_act.getSource() == owner.thirdBrowseButton) {
			owner.choosePath(labels[0],
					owner.thirdPathField);
		}

		if (e_act.getSource() == owner.actionButton) {
			owner.confirmChange();
		}

		if (e_act.getSource() == owner.radioOne) {
			// While locked, the click is undone: the remembered radio button is reselected,
			// falling back to radioTwo when radioOne was the one remembered.
			if (owner.isSelectionLocked()) {
				if (owner.selectedRadioButton == owner.radioOne)
					owner.selectedRadioButton = owner.radioTwo;
				owner.selectedRadioButton.setSelected(true);
			} else {
				owner.selectedRadioButton = owner.radioOne;
				SettingsDialog.selectedEntry = (DialogEntry) owner.comboBox
						.getSelectedItem();
			}
		}

		if (e_act.getSource() == owner.comboBox) {
			// When locked, a combo change is reverted to the stored entry, or the remembered radio
			// button is reselected if no entry is stored.
			if (owner.isSelectionLocked()) {
				if (SettingsDialog.selectedEntry == null) {
					owner.selectedRadioButton.setSelected(true);
				} else {
					owner.comboBox
							.setSelectedItem(SettingsDialog.selectedEntry);
				}
			} else {
				// Choosing a combo entry implies radioOne, which is then selected and remembered.
				if (!owner.radioOne.isSelected()) {
					owner.radioOne.setSelected(true);
				}
				owner.selectedRadioButton = owner.radioOne;
				SettingsDialog.selectedEntry = (DialogEntry) owner.comboBox
						.getSelectedItem();
			}
		}

		if (e_act.getSource() == owner.offButton) {
			owner.switchOff();
			SettingsDialog.switchedOn = false;
		}

		if (e_act.getSource() == owner.onButton) {
			SettingsDialog.switchedOn = true;
		}

	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	/**
	 * XORs each char in place with seed ^ a key chosen by index mod 7, so the key cycle repeats
	 * every seven chars.
	 */
	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 51;
					break;
				case 4:
					key = 1;
					break;
				case 5:
					key = 67;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}

}
