package seq.app;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/** Coordinates a search run by SearchThread and PollingThread, and finds controls in its dialogs. */
interface SearchHost {

	void search(int index, String[] paths, Vector items);

	void collectResults(String[] paths, Vector items);

	default void sleepFor(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/** The first component of the given class under the container whose text is the given label. */
	default Component find(Container container, Class type, String label) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				String text = c instanceof AbstractButton ? ((AbstractButton) c).getText()
						: c instanceof JLabel ? ((JLabel) c).getText() : null;
				if (label == null || label.equals(text))
					return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, type, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
