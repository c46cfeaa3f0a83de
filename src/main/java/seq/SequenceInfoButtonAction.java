package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Removes the definite (non-standard) features of the sequence of an information dialog. */
class SequenceInfoButtonAction implements ActionListener {

	final SequenceInfoDialog2 owner;

	SequenceInfoButtonAction(SequenceInfoDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FeatureList features = owner.sequence.getFeatures();
		if (features != null) {
			features.removeAllFeatures(features.definiteOnly());
			owner.sequence.fireChange(3);
		}
		owner.updateActionButton();
	}
}
