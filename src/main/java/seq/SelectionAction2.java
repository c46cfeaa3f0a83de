package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/**
 * Base of the actions that work on the selected sequence (the target) and,
 * for most of them, on features of it (the helper). A subclass says which
 * owners, items and targets it accepts; the action is enabled while the
 * selection is accepted and then works on the first accepted target.
 */
public abstract class SelectionAction2 extends ActionCommand2 {
	protected Sequence currentTarget;
	protected FeatureList currentHelper;

	protected SelectionAction2(String key) {
		super(key);
	}

	protected abstract boolean acceptOwner(Project2 owner);

	protected abstract boolean acceptItem(Sequence2 item);

	protected abstract boolean acceptTarget(Sequence target);

	protected abstract void performAction(ActionEvent e);

	/** Whether every selected object must be accepted (else one is enough). */
	protected boolean isStrict() {
		return true;
	}

	/** Enables the action for the owner and the objects selected in it. */
	public void selectionChanged(Project2 owner, Object[] selected) {
		currentTarget = null;
		currentHelper = null;
		boolean enabled = owner != null && acceptOwner(owner);
		boolean any = false;
		for (int i = 0; enabled && selected != null && i < selected.length; i++) {
			Object o = selected[i];
			boolean accepted = o instanceof Sequence2 ? acceptItem((Sequence2) o)
					: o instanceof Sequence && acceptTarget((Sequence) o);
			if (accepted && currentTarget == null)
				currentTarget = (Sequence) o;
			any |= accepted;
			if (!accepted && isStrict())
				enabled = false;
		}
		setEnabled(enabled && any);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		prepare();
		try {
			validateAction();
			performAction(e);
		} catch (Throwable t) {
			Application.handleException(t);
		}
	}
}
