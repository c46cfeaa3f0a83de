/*
 * Flips the toggled flag in the shared application settings and then has the owning context menu
 * trigger its action, so that action already sees the new value.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class ToggleFlagAction2 extends AppAction {
	ToggleFlagAction2(final SequenceContextMenu owner) {
		super(CommandKeys.TOGGLE_FLAG);
		this.owner = owner;
	}

	public void actionPerformed(final ActionEvent event) {
		boolean v = !AlignIRApp.getSettings().isToggled();
		AlignIRApp.getSettings().setToggled(v);

		this.owner.triggerAction();
	}

	final SequenceContextMenu owner;
}
