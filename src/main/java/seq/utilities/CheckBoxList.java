/*
 * Keeps each row's checked state in its SelectableItem's own flag. The custom renderer draws that
 * flag, a mouse adapter is attached for clicks, and the overridden isSelectedIndex and
 * getSelectedValuesList read the flags instead of the selection model. Bulk changes set the flags
 * and mirror them into the JList selection model; selecting all and clearing also notify the
 * single ActionListener given at construction.
 */
package seq.utilities;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

public class CheckBoxList extends JList<SelectableItem> {

    private ActionListener actionListener;

    public CheckBoxList(String[] listData, ActionListener aL) {
        super(SelectableItem.createItems(listData));
        this.actionListener = aL;
        setCellRenderer(new CheckBoxCellRenderer( this));
        addMouseListener(new ToggleItemMouseAdapter(this));
    }

    /**
     * The listener receives a null event, so it must not read the event; with no listener this
     * does nothing.
     */
    public void fireAction() {
        if(actionListener != null) {
            actionListener.actionPerformed(null);
        }
    }

    public void selectAllItems() {
        ListModel<SelectableItem> model = this.getModel();
        for(int i = 0; i < model.getSize(); i++) {
            SelectableItem item = model.getElementAt(i);
            item.setSelected(true);
        }
        // Mirrors the flags into the selection model so code reading the model agrees, and only
        // then notifies the listener.
        this.addSelectionInterval(0, model.getSize() - 1);
        fireAction();
    }

    @Override
    public List<SelectableItem> getSelectedValuesList() {
        java.util.List<SelectableItem> selected = new ArrayList<>(16);
        final ListModel<SelectableItem> model = this.getModel();
        for(int i = 0; i < model.getSize(); i++) {
            // Result follows model order, not click order: with items a, b, c where c then a were
            // checked, this returns [a, c].
            if(model.getElementAt(i).isSelected() ) {
                selected.add( (SelectableItem)(model.getElementAt(i)));
            }
        }
        return selected;
    }

    public String[] getSelectedStrings() {
        java.util.List<SelectableItem> selected = getSelectedValuesList();
        String[] selectedStrings = new String[selected.size()];
        for(int i = 0; i < selectedStrings.length; i++) {
            selectedStrings[i] = selected.get(i).toString();
        }
        return selectedStrings;
    }

    @Override
    public void clearSelection() {
        ListModel<SelectableItem> model = this.getModel();
        for(int i = 0; i < model.getSize(); i++) {
            model.getElementAt(i).setSelected(false);
        }
        super.clearSelection();
        fireAction();
        repaint();
    }

    @Override
    public boolean isSelectedIndex(final int index) {
        return (this.getModel().getElementAt(index)).isSelected();
    }

    /**
     * Only sets the item's flag: unlike the bulk methods it does not touch the selection model,
     * notify the listener or repaint.
     */
    @Override
    public void setSelectedIndex(int index) {
        this.getModel().getElementAt(index).setSelected(true);
    }

    public void selectByName(String name) {
        final ListModel<SelectableItem> model = this.getModel();
        for(int i = 0; i < model.getSize(); i++) {
            SelectableItem item = model.getElementAt(i);
            // Trims the argument but not the item text, and ignores case, so " beta " matches an
            // item named "Beta". Only the first match changes, and the listener is not notified.
            if(item.toString().equalsIgnoreCase(name.trim())) {
                item.setSelected(true);
                addSelectionInterval( i, i);
                break;
            }
        }
    }

    public void deselectByName(String name) {
        ListModel<SelectableItem> model = this.getModel();
        for(int i = 0; i < model.getSize(); i++) {
            SelectableItem item = model.getElementAt(i);
            if(item.toString().equalsIgnoreCase(name.trim())) {
                item.setSelected(false);
                removeSelectionInterval( i, i);
                break;
            }
        }
    }

}
