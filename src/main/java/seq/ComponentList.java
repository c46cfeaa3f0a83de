package seq;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/** One column of the rows of a MappingDialog: its components, row by row. */
class ComponentList {

	final MappingDialog owner;

	private final Vector components = new Vector();

	private ComponentList(MappingDialog owner) {
		this.owner = owner;
	}

	ComponentList(MappingDialog owner, ConstructorMarker marker) {
		this(owner);
	}

	void add(Component c) {
		components.add(c);
	}

	int size() {
		return components.size();
	}

	Component getComponent(int row) {
		return (Component) components.get(row);
	}

	Component componentAt(int row) {
		return getComponent(row);
	}

	/** The text the component of the row shows: what is typed into an editable combo box, else its choice. */
	String getText(int row) {
		Component c = getComponent(row);
		Object value = null;
		if (c instanceof JComboBox) {
			JComboBox combo = (JComboBox) c;
			value = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		} else if (c instanceof JTextComponent) {
			value = ((JTextComponent) c).getText();
		} else if (c instanceof AbstractButton) {
			value = ((AbstractButton) c).getText();
		}
		return value == null ? "" : value.toString();
	}
}
