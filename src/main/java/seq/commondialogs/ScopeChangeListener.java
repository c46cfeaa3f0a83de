package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A new scope changes which targets an AlignOptionsDialog offers. */
class ScopeChangeListener implements ActionListener {

	final AlignOptionsDialog owner;

	ScopeChangeListener(AlignOptionsDialog owner_) {
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateTargetChoices();
	}

}
