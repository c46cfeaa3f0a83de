/*
 * Cycles the active window: the shared instance reads the desktop's frame array, does nothing when
 * it is empty, and activates the frame after the active one.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Makes the next window of the desktop the active one. */
public class GlobalWindowAction extends BaseAction {
	private static GlobalWindowAction instance = new GlobalWindowAction();

	private GlobalWindowAction() {
		super(ActionIds.GLOBAL_WINDOW);
	}

	public static GlobalWindowAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			WorkspaceDesktop desktop = AlignIRApp.getDesktop();
			AbstractDataPanel[] frames = desktop.frameArray();
			if (frames.length == 0)
				return;
			AbstractDataPanel active = desktop.getActiveFrame();
			// Stays 0 when the active frame is not in the array, so the first frame is picked;
			// with 3 frames and index 2 active, (2 + 1) % 3 wraps to 0.
			int next = 0;
			for (int i = 0; i < frames.length; i++)
				if (frames[i] == active)
					next = (i + 1) % frames.length;
			desktop.setActiveFrame(frames[next]);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
