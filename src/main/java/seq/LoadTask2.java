/*
 * Registers a data panel's frame with the workspace desktop: the frame gets focus tracking and is
 * appended to the desktop's frame list.
 */
package seq;

import seq.app.AlignIRApp;
import seq.utilities.Platform;

class LoadTask2 implements Runnable {
	public void run() {
		FrameAccess frameAccess = new FrameAccess(owner, request);
		owner.focusTracker.track(frameAccess.getFrame());
		owner.frameList.addElement(frameAccess);
		// The app is told the frame list changed only on macOS.
		if (Platform.isMac()) {
			AlignIRApp.frameListChanged();
		}
	}
	final AbstractDataPanel request;
	final WorkspaceDesktop owner;
	LoadTask2(final WorkspaceDesktop owner, final AbstractDataPanel request) {
		this.owner = owner;
		this.request = request;
	}
}
