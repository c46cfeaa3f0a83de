package seq.viewlisteners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/** Over a tool bar the tool tips show at once; leaving it brings back the usual delay. */
public class HoverListener extends MouseAdapter {

	private int savedDelay = -1;

	@Override
	public void mouseEntered(MouseEvent e) {
		ToolTipManager manager = ToolTipManager.sharedInstance();
		if (savedDelay < 0)
			savedDelay = manager.getInitialDelay();
		manager.setInitialDelay(0);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (savedDelay >= 0) {
			ToolTipManager.sharedInstance().setInitialDelay(savedDelay);
			savedDelay = -1;
		}
	}
}
