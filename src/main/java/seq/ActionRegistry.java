package seq;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.RootPaneContainer;

/**
 * The action the focused window runs on Enter: that of its default button.
 * A window without one gives an action that is never enabled.
 */
public class ActionRegistry {

	public static Action getAction() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		JButton button = window instanceof RootPaneContainer
				? ((RootPaneContainer) window).getRootPane().getDefaultButton() : null;
		if (button == null)
			return new DisabledAction();
		return new AbstractAction() {
			{
				setEnabled(button.isEnabled());
			}

			public void actionPerformed(ActionEvent e) {
				button.doClick();
			}
		};
	}

	private static class DisabledAction extends AbstractAction {
		DisabledAction() {
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
		}
	}
}
