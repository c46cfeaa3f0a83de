package seq;

import javax.swing.AbstractButton;

/** Presses a button on the event thread. */
class ButtonHandler implements Runnable {

	final GapAlignmentTest owner;

	final AbstractButton button;

	ButtonHandler(GapAlignmentTest owner, AbstractButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void run() {
		button.doClick();
	}
}
