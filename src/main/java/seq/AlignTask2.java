/*
 * Runnable that reloads the app settings from stored preferences, opens the given loader's source
 * file and records its label among recent files.
 */
package seq;

import seq.app.AlignIRApp;

class AlignTask2 implements Runnable
{
	final SequenceLoadThread owner;

	AlignTask2(final SequenceLoadThread loadThread) {
		super();
		this.owner = loadThread;
	}

	@Override
	public void run() {
		AlignIRApp.setSettings(new AppSettings(AlignIRApp.getPreferences()));
		AlignmentAction3.openFile(owner.sourceFile);
		RecentFiles.getInstance().addRecent(owner.label);
	}
}
