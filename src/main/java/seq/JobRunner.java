package seq;

import seq.app.Application;

/** Runs the import of a FileImportAction in the background and clears the busy state when it ends. */
class JobRunner extends Thread {

	final FileImportAction owner;

	JobRunner(FileImportAction owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.runImport();
		} catch (StatusException e) {
			// cancelled by the user
		} catch (Throwable t) {
			Application.handleException(t);
		} finally {
			Application.setBusyState(0);
		}
	}
}
