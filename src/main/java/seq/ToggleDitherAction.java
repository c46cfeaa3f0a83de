package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Switches the dithered drawing of the sequence view on or off. */
class ToggleDitherAction extends AppAction {

	final SequenceContextMenu owner;

	ToggleDitherAction(SequenceContextMenu owner) {
		super(ActionIds.DITHERED);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ConfigSettings settings = AlignIRApp.getSettings();
		settings.setDithered(!settings.isDithered());
		owner.triggerAction();
	}
}
