/*
 * Builds a context menu of radio items, one per menu option value, and marks the item that matches
 * the document's current option. The status item for option 1 is always added first and the plain
 * tunnel item for option 2 always last. The items for options 5, 4 and 3 appear between them only
 * when the selection model is in advanced mode.
 */
package seq;

import java.awt.Component;

import javax.swing.JRadioButtonMenuItem;

import seq.app.Application;

/**
 * A context menu with a group of radio items reflecting the current option setting.
 *
 * @see ObjectContextMenu
 */
public class ItemMenuBuilder extends ObjectContextMenu {
    SelectionModel listener;

    public ItemMenuBuilder(SelectionModel model) {
        listener = model;
        buildItems();
    }

    public ItemMenuBuilder(Sequence sequence, Component component, int y, SelectionModel model) {
        super(sequence, component, y);
        listener = model;
        buildItems();
    }

    protected void buildItems() {
        int webItem = Application.getSequenceDoc().getMenuOption();

        int q[] = ObjectContextMenu.getState();
        JRadioButtonMenuItem jrbmenuitem = addRadioItemSwapped(new StatusAction(this), webItem == 1);
        do {
            if (listener.isAdvanced()) {
                addRadioItemSwapped(
                    new CommandItem(this),
                    webItem == 5);
                addRadioItemSwapped(
                    new OptionItem(this),
                    webItem == 4);
                addRadioItemSwapped(
                    new SecureTunnelHandler(this),
                    webItem == 3);
                if (q != null)
                    break;
            }
            // When reached, any option other than 2 marks the status item as selected, so an
            // option whose item is not shown still leaves one choice marked.
            if (webItem != 2) {
                jrbmenuitem.setSelected(true);
            }
        } while (false);
        addRadioItemSwapped(
            new PlainTunnelHandler(this),
            webItem == 2);
    }

}
