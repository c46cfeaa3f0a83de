/*
 * Refreshes an AlignOptionsDialog's choices whenever an action fires, first the mode choices and
 * then the target choices.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {

	final AlignOptionsDialog owner;

	RefreshListener(AlignOptionsDialog owner_) {
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateModeChoices();
		owner.updateTargetChoices();
	}

}
