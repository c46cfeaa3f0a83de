/*
 * Modal dialog that edits a copy of a list of names: the combo box offers the registry's names and
 * takes typed ones, the plus button adds the entry, the minus button runs RemoveItemAction, and OK
 * or Cancel closes the dialog. Callers read isCancelled and getChoices once it has closed.
 */
package seq.utilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seq.NameIndex;
import seq.NameRegistry;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.WarningDlg;

/**
 * Edits the names the mappings may point to: names are added from a list of
 * known ones (or typed), and removed unless they are built in.
 */
public class MappingChooser extends JDialog {

	final NameIndex data;
	final NameRegistry defaults = NameRegistry.getInstance();
	final Vector mappings;
	final JList itemList = new JList();
	final JComboBox combo;
	/**
	 * Starts true so that closing the window without OK counts as cancelled; only OkAction sets it
	 * false.
	 */
	private boolean cancelled = true;

	public MappingChooser(Dialog owner, NameIndex data, Vector choices) {
		super(owner, true);
		this.data = data;
		// Copies the given choices, or the index's names when none are given, so edits never touch
		// the caller's vector.
		this.mappings = new Vector(choices == null ? data.getNames() : choices);
		combo = new JComboBox(defaults.getNames());
		combo.setEditable(true);
		combo.setName(MappingChooser.class.getName());
		JButton add = new JButton(new AddAction());
		add.setText("+");
		JButton remove = new JButton(new RemoveItemAction(this));
		remove.setText("-");
		JPanel editPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		editPanel.add(combo);
		editPanel.add(add);
		editPanel.add(remove);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(itemList), BorderLayout.CENTER);
		getContentPane().add(editPanel, BorderLayout.NORTH);
		ButtonPanel buttons = new ButtonPanel(getRootPane(), new OkAction(), new CancelAction());
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Fills the list before pack so the dialog sizes itself to the names.
		refresh(null);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the names, selecting the given one. */
	void refresh(String selected) {
		itemList.setListData(mappings);
		if (selected != null)
			itemList.setSelectedValue(selected, true);
	}

	/** Tells the user that a built-in name cannot be removed. */
	void warnBuiltIn() {
		new WarningDlg(this, getTitle(), String.valueOf(itemList.getSelectedValue()), 0, false);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Returns the edited vector even after Cancel, so callers check isCancelled first.
	 */
	public Vector getChoices() {
		return mappings;
	}

	private class AddAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object item = combo.getSelectedItem();
			// Typed text is trimmed, so "  abc " adds "abc"; an empty or blank entry adds nothing.
			String name = item == null ? "" : item.toString().trim();
			if (name.length() == 0)
				return;
			// A name already listed is not added twice but is still selected by refresh.
			if (!mappings.contains(name))
				mappings.add(name);
			refresh(name);
		}
	}

	private class OkAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			cancelled = false;
			dispose();
		}
	}

	private class CancelAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			cancelled = true;
			dispose();
		}
	}
}
