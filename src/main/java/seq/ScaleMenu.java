/*
 * Builds a context menu of three radio choices and two actions, then records the index of the
 * nearest enclosing AbstractDataPanel as its scale. The radio states come from two config flags,
 * and getScale stays 0 when no such panel encloses the component.
 */
package seq;

import java.awt.Component;

import javax.swing.JButton;

import seq.app.AlignIRApp;

public class ScaleMenu extends ObjectContextMenu {

    public ScaleMenu(Component c) {
        buildItems(c);
        loadScale(c);
    }

    private void loadScale(Component c) {
        AbstractDataPanel p = null;
        for (Object parent = c; parent != null; parent = ((Component) (parent)).getParent())
            if (parent instanceof AbstractDataPanel) {
                p = (AbstractDataPanel) parent;
                break;
            }

        if (p != null)
            scale = p.getIndex();
    }

    protected void buildItems(Component c) {
        int state[] = getState();
        ConfigSettings config = AlignIRApp.getConfig();
        // The two flags select at most one radio item: tabs alone picks the first, syntax alone
        // the second, both the third, and neither leaves all three unselected.
        boolean selected = config.isUseTabs() && !config.isHighlightSyntax();
        addRadioItemSwapped(AppSettingsAction.getInstance(), selected);
        selected = config.isHighlightSyntax() && !config.isUseTabs();
        addRadioItemSwapped(AlignToggleAction.getInstance(), selected);
        selected = config.isUseTabs() && config.isHighlightSyntax();
        addRadioItemSwapped(ShowAction.getInstance(), selected);
        addSeparator();
        ToolbarButtonAction tba = ToolbarButtonAction.getInstance();
        // The toolbar action is aimed at the component and added only when the menu was opened on
        // a button.
        if (c != null && (c instanceof JButton)) {
            tba.setTarget(c);
            addAction(tba);
        }
        addAction(ViewSettingsAction.getInstance());
        if (state == null)
            MenuAction.setActions(new MenuAction[3]);
    }

    public int getScale() {
        return scale;
    }

    private int scale;
}
