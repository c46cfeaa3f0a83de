package seq.utilities;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import seq.Model2;
import seq.SettingsPanelBase;

/**
 * Panel that accepts action listeners and exposes its model.
 */
public abstract class ActionHandler extends SettingsPanelBase {
	/** Listens to the focus of the controls (set by the panels that track it). */
	protected FocusListener focusListener;

	/**
	 * Adds the specified <code>ActionListener</code> to this instance.
	 *
	 * @param listener
	 *            The <code>ActionListener</code> to be added to this instance.
	 */
	public abstract void addActionListener(ActionListener listener);

	/**
	 * @return The model of this instance.
	 */
	public abstract Model2 getModel();

} // class ActionHandler
