package seq.commondialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import seq.ItemGroup;
import seq.ReportedException;
import seq.TaskContext;

/**
 * Dialog over the option groups of a task: one panel of fields per group. OK (ResetAction) checks and
 * takes on the input, Cancel (RefreshAction) drops it, the third button (ShowOptionsAction) shows all
 * options as a tree.
 */
public class SelectionDialog extends ShortcutDialog {

	private static boolean suppressed;

	/** The panels of the groups shown. */
	final Vector<FieldsPanel> rows = new Vector<FieldsPanel>();

	private boolean accepted;

	/** The settings shown. */
	TaskContext source;

	SelectionDialog(Frame owner, String title) {
		super(owner, title, true);
	}

	public SelectionDialog(Frame owner, TaskContext values) {
		super(owner, values.getName(), true);
		setSource(values);
	}

	SelectionDialog(Dialog owner, TaskContext values) {
		super(owner, values.getName(), true);
		setSource(values);
	}

	private void setSource(TaskContext values) {
		source = values;
		setTitle(formatTitle(values.getName()));
		addEntries(values);
		setLocationRelativeTo(getOwner());
	}

	/** One panel of fields per group. */
	void addEntries(TaskContext values) {
		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints gbc = defaultConstraints();
		for (ItemGroup group : values.getRootGroup().getChildren()) {
			FieldsPanel panel = new FieldsPanel(group, group.hasValues());
			pane.add(panel, gbc);
			rows.add(panel);
		}
		addButtons(pane);
		pack();
	}

	SelectionDialog(Dialog owner, String title) {
		super(owner, title, true);
	}

	/** Flag holder (false: the normal path). */
	public static boolean isSuppressed() {
		return suppressed;
	}

	boolean shouldShow() {
		return !isSuppressed();
	}

	String formatTitle(String input) {
		return input;
	}

	/** Checks the input of all groups; a wrong value is reported by the exception. */
	void showWarning() throws ReportedException {
		for (FieldsPanel row : rows)
			row.apply();
	}

	void addButtons(Container pane) {
		new ButtonPanel(getRootPane(), new ResetAction(this), new RefreshAction(this), new ShowOptionsAction(this),
				null, null, "").addTo(pane);
	}

	/** Takes on the input when it is right. */
	final void confirm() {
		try {
			showWarning();
		} catch (ReportedException e) {
			e.report();
			return;
		}
		for (FieldsPanel row : rows)
			row.validate2();
		accepted = true;
		dispose();
	}

	public final void close() {
		accepted = false;
		dispose();
	}

	public boolean isAccepted() {
		return accepted;
	}
}
