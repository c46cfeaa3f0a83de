/*
 * Reads the owner's preferredSize field on every resize, so changing that field moves the floor.
 */
package seq.commondialogs;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps an AlignmentDialog from being made smaller than its preferred size. */
class ResizeListener extends ComponentAdapter {

	final AlignmentDialog owner;

	ResizeListener(AlignmentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Dimension size = owner.getSize();
		Dimension min = owner.preferredSize;
		// Each side is raised on its own; for example, 300x500 with a preferred 400x350 becomes
		// 400x500.
		if (size.width < min.width || size.height < min.height)
			owner.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
	}
}
