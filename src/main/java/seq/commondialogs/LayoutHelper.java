package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** Binds the Escape key of the root pane to the secondary (cancel) button of a button panel. */
class LayoutHelper implements ActionListener {

	final ButtonPanel panel;

	LayoutHelper(ButtonPanel panel, JRootPane rootPane) {
		this.panel = panel;
		rootPane.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.secondaryListener != null)
			panel.secondaryListener.actionPerformed(e);
	}
}
