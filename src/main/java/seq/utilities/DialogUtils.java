package seq.utilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.SwingUtilities;

import seq.app.Application;

/** Helpers for dialogs: the dialog or window a component stands in, placing, suppressing. */
public class DialogUtils {

	/** The dialog that holds the component, or null when it stands in none. */
	public static Dialog findDialog(Component c) {
		return c instanceof Dialog ? (Dialog) c : (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, c);
	}

	/** The window that holds the component. */
	public static Window getWindowFor(Component c) {
		return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
	}

	/** Sizes the dialog to its content and centres it over its owner. */
	public static void prepare(Dialog d) {
		d.pack();
		WindowUtils.center(d);
	}

	/** While set, the application shows no dialogs of its own. */
	public static void setDialogsSuppressed(boolean b) {
		Application.setDialogSuppressed(b);
	}
}
