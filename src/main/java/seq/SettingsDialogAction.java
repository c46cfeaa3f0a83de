/*
 * Builds a settings dialog once, in its constructor, holding an AlignOptionsPanel above a button
 * panel with apply and close actions. Each later action loads the panel's data and shows the same
 * dialog again. Both actions receive this listener. The labels table, filled by the static
 * initializer, supplies the strings passed to the dialog and the button panel.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JRootPane;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

class SettingsDialogAction implements ActionListener {

	final AlignIROptionsDialog owner;
	ShortcutDialog dialog;
	AlignOptionsPanel panel;

	private static final String labels[];

	static {
		String as[] = new String[3];
		int i = 0;
		String s = "";
		int j = s.length();
		char c = '\002';
		int l = -1;

		// Splits the packed string into pieces: the first has the initial length c, each later
		// length is the char just after the previous piece, and each piece is decoded into the
		// next labels slot.
		if (j > 0) while (true) {
			l++;
			String s1 = decodeString(51, toKeyChars(s.substring(l, l + c)));
			as[i++] = s1;

			if ((l += c) >= j)
				break;

			c = s.charAt(l);
		}

		labels = as;
	}

	public SettingsDialogAction(AlignIROptionsDialog temp, JDialog parentDialog) {
		owner = temp;
		panel = null;
		String labels[] = SettingsDialogAction.labels;
		String label = labels[1];
		dialog = new ShortcutDialog(parentDialog, label, true);
		Container container = dialog.getContentPane();
		container.setLayout(new GridBagLayout());
		// The owner supplies the grid constraints, so the panel is laid out with the options
		// dialog's defaults.
		GridBagConstraints gridbagconstraints = owner.defaultConstraints();
		panel = new AlignOptionsPanel();
		container.add(panel, gridbagconstraints);
		JRootPane jrootpane = owner.getRootPane();
		ApplyAction2 applyaction = new ApplyAction2(this);
		CloseAction2 closeaction = new CloseAction2(this);
		String s = labels[0];
		String s2 = labels[2];
		ButtonPanel buttonpanel = new ButtonPanel(jrootpane, applyaction, closeaction, s, s2);
		buttonpanel.addTo(container);
		// Packed and centred once here; later actions only make it visible again.
		dialog.pack();
		WindowUtils.center(dialog);
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		// Binds the panel's data before showing, so each opening starts from the current values.
		panel.bindData();
		dialog.setVisible(true);
	}

	/**
	 * A one-char input is XORed with a fixed constant first; longer inputs pass through unchanged.
	 */
	private static char[] toKeyChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2)
			ac[0] ^= 0x66;
		return ac;
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(int i, char ac[]) {
		// Each char is XORed with one of seven values chosen by its position modulo 7, that value
		// itself XORed with i; the array is overwritten in place and the interned result returned.
		for (int k = 0; k < ac.length; k++) {
			char c = ac[k];
			int j;
			switch (k % 7) {
			case 0: // '\0'
				j = 104;
				break;

			case 1: // '\001'
				j = 95;
				break;

			case 2: // '\002'
				j = 112;
				break;

			case 3: // '\003'
				j = 12;
				break;

			case 4: // '\004'
				j = 105;
				break;

			case 5: // '\005'
				j = 40;
				break;

			default:
				j = 102;
				break;
			}
			ac[k] = (char) (c ^ (j ^ i));
		}
		return (new String(ac)).intern();
	}

}
