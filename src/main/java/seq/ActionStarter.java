package seq;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/** Runs an action on its own thread, so that a test can go on while the dialog it opens waits. */
public class ActionStarter extends Thread {

	final BaseTestCase owner;

	final Action action;

	public ActionStarter(BaseTestCase owner, Action action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void run() {
		action.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, null));
	}
}
