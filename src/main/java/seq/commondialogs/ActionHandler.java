/*
 * Stores the chosen value and clears cancelled before onClose runs, so onClose already sees the
 * final result; only then is the dialog disposed.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Confirms a ChoiceDialog2 with the entry chosen in its list. */
class ActionHandler implements ActionListener {
	final ChoiceDialog2 owner;

	private ActionHandler(final ChoiceDialog2 owner) {
		this.owner = owner;
	}

	/**
	 * The marker is unused here; this delegates to the private constructor.
	 */
	ActionHandler(ChoiceDialog2 owner, ConstructorMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.cancelled = false;
		owner.selection = owner.getSelectedValue();
		owner.onClose();
		owner.dispose();
	}
}
