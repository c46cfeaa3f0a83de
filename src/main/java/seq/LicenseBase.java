package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Base of the actions of the application menu (about, quit). actionPerformed
 * calls showDialog(), which passes on to verify(); a subclass overrides one.
 */
public abstract class LicenseBase extends AbstractAction {

	private static String[] flags;

	protected LicenseBase(String name) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		showDialog();
	}

	public void showDialog() {
		verify();
	}

	public void verify() {
	}

	public static void setFlags(String[] newFlags) {
		flags = newFlags;
	}

	public static String[] getFlags() {
		return flags;
	}
}
