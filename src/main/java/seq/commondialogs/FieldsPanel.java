/*
 * Shows one input component per item of an item group and moves values between them. The
 * components list and the items list are matched by index, so component i must belong to item i.
 * validate2 copies each editable component's state back into its item. applyValues then passes the
 * stored values to the items' listeners or callbacks.
 */
package seq.commondialogs;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import seq.Environment2;
import seq.FormPanel;
import seq.ItemGroup;
import seq.utilities.SpinnerField;

/**
 * Panel of fields for the items of an ItemGroup.
 */
class FieldsPanel extends FormPanel {

	FieldsPanel(ItemGroup model, boolean showTooltips) {
		super(model, showTooltips);
	}

	@Override
	protected void buildUi() {
		// Only the item list is taken from the group here; validate2 and applyValues index into
		// it.
		this.items = group.getItems();
	}

	/**
	 * Copies the values of the fields back into their items.
	 */
	@Override
	public void validate2() {
		boolean suppressed = DialogFlags.isSuppressed();
		int i = 0;
		// Runs once per component, so items must hold at least as many entries as components.
		for (; i < components.size(); i++) {
			Environment2 item = items.elementAt(i);
			if (!item.isReadOnly()) {
				Component component = components.elementAt(i);
				int type = item.getType();
				// The item type decides the component's class: types 0 and 1 are spinners, type 4
				// a check box, types 2 and 3 combo boxes, and type 5 a file list; a wrong type
				// gives a ClassCastException.
				if (type == 1) {
					item.setValue(((SpinnerField) component).getFloatValue());
					if (!suppressed) {
						continue;
					}
				}
				if (type == 0) {
					item.setValue(((SpinnerField) component).getIntValue());
					if (!suppressed) {
						continue;
					}
				}
				if (type == 4) {
					item.setValue(Boolean.valueOf(((JCheckBox) component).isSelected()));
					if (!suppressed) {
						continue;
					}
				}
				if (type == 2
						|| type == 3) {
					// The selected index picks from the item's choices, so the combo box must list
					// exactly those choices in the same order.
					int j = ((JComboBox) component).getSelectedIndex();
					item.setValue((Object) item.getChoices()[j]);
					if (!suppressed) {
						continue;
					}
				}
				// For file lists, the panel's enabled state is copied to the item as well, and
				// also to the selection state of optional items.
				if (type == 5) {
					FileListPanel panel = (FileListPanel) component;
					item.setValue(panel.getFiles());
					boolean enabled = panel.isEnabled();
					item.setEnabled(enabled);
					if (item.isOptional()) {
						item.setSelected(enabled);
					}
				}
			}
			if (suppressed) {
				break;
			}
		}
	}

	/**
	 * Passes the item values and selection states to their listeners.
	 */
	public void applyValues() {
		boolean suppressed = DialogFlags.isSuppressed();
		Iterator<Environment2> elements = items.iterator();
		while (elements.hasNext()) {
			Environment2 item = (Environment2) elements.next();
			// a value listener takes the place of the callback
			values: if (item.isSelected() && !item.isReadOnly()) {
				if (item.getValueListener() != null) {
					item.getValue();
					item.getValueListener().accept(item.getValue());
					if (!suppressed) {
						break values;
					}
				}
				if (item.getCallback() != null)
					item.runCallback();
			}
			// Optional items report their selection state whether or not they were applied.
			if (item.isOptional() && item.getSelectionListener() != null)
				item.getSelectionListener().accept(item.isSelected());
			if (suppressed)
				break;
		}
	}

}
