package seq;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import seq.app.AlignIRApp;

/**
 * A menu action of the preferences: a checkable one switches the setting
 * stored under its id on and off.
 */
public abstract class BaseAction2 extends AppAction {

	/** Texts of the action, set by the subclasses. */
	protected String label, menuLabel, description;

	private boolean checkable;

	protected BaseAction2(String id) {
		super(id);
	}

	protected void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public boolean isSelected() {
		return AlignIRApp.getSettings().getBoolean(getName2(), false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!checkable)
			return;
		boolean selected = !isSelected();
		AlignIRApp.getSettings().setBoolean(getName2(), selected);
		putValue(Action.SELECTED_KEY, Boolean.valueOf(selected));
	}
}
