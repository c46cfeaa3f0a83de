/*
 * Records the label of the newly selected radio button as the owner's match mode. The match list
 * is enabled only when that label equals targetLabel.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class RadioSelectionListener implements ItemListener {

	private static final String targetLabel = xorDecode(97, toCharBuffer(""));

	final ReplaceDialog owner;

	RadioSelectionListener(final ReplaceDialog owner) {
		this.owner = owner;
	}

	/**
	 * Override of method of ItemListener
	 */
	public void itemStateChanged(final ItemEvent e) {
		// Deselection events are ignored, so each switch updates the state once, from the button
		// being selected.
		if (e.getStateChange() == ItemEvent.DESELECTED)
			return;

		final JRadioButton button = (JRadioButton) e.getItem();
		this.owner.matchMode = button.getText();
		this.owner.matchList.setEnabled(this.owner.matchMode.equals(targetLabel));
	}

	/**
	 * Only a one-character input is changed, by XOR with 103.
	 */
	private static char[] toCharBuffer(String input) {
		char[] b = input.toCharArray();
		if (b.length == 1) {
			b[0] ^= 103;
		}
		return b;
	}

	/**
	 * XORs each character in place with initialS combined with one of seven constants by position
	 * modulo 7, then interns the result.
	 */
	private static String xorDecode(int initialS, char[] input) {
		int length = input.length;
		char[] out = input;

		for (int i = 0; i < length; i++) {
			char c = input[i];
			switch (i % 7) {
			case 0:
				c ^= (char) (initialS ^ 4);
				break;
			case 1:
				c ^= (char) (initialS ^ 1);
				break;
			case 2:
				c ^= (char) (initialS ^ 43);
				break;
			case 3:
				c ^= (char) (initialS ^ 14);
				break;
			case 4:
				c ^= (char) (initialS ^ 71);
				break;
			case 5:
				c ^= (char) (initialS ^ 108);
				break;
			default:
				c ^= (char) (initialS ^ 103);
			}
			out[i] = c;
		}
		return new String(out).intern();
	}

}
