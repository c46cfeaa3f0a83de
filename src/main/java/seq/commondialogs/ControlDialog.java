package seq.commondialogs;

import java.awt.Frame;

import seq.utilities.ValidationException;

/**
 * A modal dialog of controls whose input is checked, then taken on (SaveAction) or reset to the defaults
 * (ResetAction2).
 */
public abstract class ControlDialog extends ShortcutDialog {

	boolean confirmed;

	protected ControlDialog(Frame owner, String title) {
		super(owner, title, true);
	}

	/** Checks the input; a wrong value is reported by the exception (title and message). */
	protected abstract void validateInput() throws ValidationException;

	/** Takes on the input. */
	protected abstract void applyChanges();

	/** Puts the default values in the controls. */
	protected abstract void resetDefaults();
}
