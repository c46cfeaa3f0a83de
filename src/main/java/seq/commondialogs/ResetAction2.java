/*
 * Swing action that restores a ControlDialog's defaults by calling its resetDefaults.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction2 extends AbstractAction {

	final ControlDialog owner;

	ResetAction2(ControlDialog owner_) {
		super();
		owner = owner_;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.resetDefaults();
	}

}
