/*
 * Works for any component: on each resize it raises width and height back to the fixed minimums
 * given at construction.
 */
package seq.commondialogs;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps a window from being made smaller than the given size. */
public class SizeLockListener extends ComponentAdapter {

	private final int minWidth;
	private final int minHeight;

	public SizeLockListener(int minWidth, int minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Component c = e.getComponent();
		int w = c.getWidth();
		int h = c.getHeight();
		// For example, with limits 200x100, a resize to 150x120 becomes 200x120; the resize event
		// that setSize causes then passes the check, so it does not repeat.
		if (w < minWidth || h < minHeight)
			c.setSize(Math.max(w, minWidth), Math.max(h, minHeight));
	}
}
