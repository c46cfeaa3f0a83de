/*
 * Caps the pane's preferred height at the larger of 600 and the screen height, minus a 100-pixel
 * margin: a 1080-pixel screen gives at most 980, never less than 500.
 */
package seq.commondialogs;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A JScrollPane whose preferred height is capped by the screen height.
 */
public class CappedScrollPane extends JScrollPane 
{
	
	private int screenMargin = 100;

	public CappedScrollPane(Component view) {
		super(view);
	}

	public java.awt.Dimension getPreferredSize() {
		java.awt.Dimension prefSize = super.getPreferredSize();
		if (prefSize != null) {
			int maxHeight = Math.max(600, getToolkit().getScreenSize().height) - screenMargin;
			prefSize.height = Math.min(prefSize.height, maxHeight);
		}
		return prefSize;
	}
}
