/*
 * Paints every row of a CheckBoxList with this single JCheckBox, reconfigured and returned per
 * row. Its tick follows each item's own selected flag rather than the list's selection model, and
 * selected rows keep the list's normal colours.
 */
package seq.utilities;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class CheckBoxCellRenderer extends JCheckBox implements ListCellRenderer<SelectableItem> {

    final CheckBoxList owner;

    CheckBoxCellRenderer(CheckBoxList owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(final JList<? extends SelectableItem> list, final SelectableItem value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        final SelectableItem qValue = value;
        setEnabled(list.isEnabled());
        setSelected(value.isSelected());
        setFont(list.getFont());
        setBackground(list.getBackground());
        setForeground(list.getForeground());
        setText(qValue.toString());
        return this;
    }
}
