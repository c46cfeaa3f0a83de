/*
 * Builds the application model off the Swing event thread, stores it on the controller, then
 * passes it to a ModelUpdater run on that thread.
 */
package seq;

import javax.swing.SwingUtilities;

class StartupThread extends Thread {
	final AppController controller;

	StartupThread(AppController controller) {
		this.controller=controller;
	}

	@Override
	public void run() {
		final StringKeyMap localApplicationModel=controller.createApplicationModel();
		controller.model=localApplicationModel;
		// Swing state should be touched only on the event thread, so the update is queued there.
		SwingUtilities.invokeLater(new ModelUpdater(this, localApplicationModel));
	}
}
