/*
 * Recomputes the owner's layout and then repaints its chart panel each time the watched component
 * resizes.
 */
package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener3 extends ComponentAdapter {

	final ChartModel owner;

	ResizeListener3(ChartModel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		this.owner.updateLayout();
		this.owner.chartPanel.repaint();
	}

}
