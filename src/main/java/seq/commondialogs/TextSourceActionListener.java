/*
 * Fills a text entry dialog's name field from its file set while the option box is checked,
 * loading the entries once and reusing them; any exception clears the cached flag.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.AlignIRApp;

class TextSourceActionListener implements ActionListener {
	private final TextEntryDialog owner;

	// outer - parent
	private TextSourceActionListener(TextEntryDialog outer) {
		this.owner = outer;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			owner.cached = owner.optionBox.isSelected();
			if (owner.cached) {
				if (owner.results == null) owner.results = owner.fileSet.getEntries();
				String t = owner.fileSet.getSummary();
				// With exactly one entry, typed text takes precedence over the summary and is made
				// unique through the item tree's name registry.
				if (owner.results.length == 1) {
					String ot = owner.textField.getText();
					if (ot != null && ot.length() > 0)
						t = ot;
					t = AlignIRApp.getItemTree().getNameRegistry()
						.uniqueName(t,true);
				}
				owner.textField.setText(t);
			} else
				owner.textField.setEnabled(true);
			owner.textField.setEnabled(owner.hasValidResults());
		} catch (Exception ex) {
			ex.printStackTrace();
			owner.cached = false;
		}
	}
}
