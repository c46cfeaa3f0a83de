package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A new mode changes which scopes and targets an AlignOptionsDialog offers. */
class ModeChangeListener implements ActionListener {

	final AlignOptionsDialog owner;

	ModeChangeListener(AlignOptionsDialog owner_) {
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateScopeChoices();
		owner.updateTargetChoices();
	}

}
