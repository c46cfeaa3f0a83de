package seq;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import seq.app.AlignIRApp;

/**
 * Shows or hides the main window's toolbar (the bar at the top of its frame). The menu item registered with the
 * action is linked to it: its text names what choosing it will do.
 */
public class LinkedToggleAction extends BaseAction {
    private static LinkedToggleAction instance = new LinkedToggleAction(ActionIds.HIDE_TOOLBAR, BorderLayout.NORTH,
            ActionIds.SHOW_TOOLBAR);

    private final String side;
    private final String hideId;
    private final String showId;
    private JMenuItem item;

    LinkedToggleAction(String hideId, String side, String showId) {
        super(hideId);
        this.hideId = hideId;
        this.side = side;
        this.showId = showId;
    }

    /** The bar of the main window this action shows or hides, null while there is none. */
    private Component getBar() {
        JFrame frame = AlignIRApp.getMainFrame();
        if (frame == null)
            return null;
        Container pane = frame.getContentPane();
        if (!(pane.getLayout() instanceof BorderLayout))
            return null;
        return ((BorderLayout) pane.getLayout()).getLayoutComponent(side);
    }

    @Override
    protected void perform(ActionEvent e) {
        Component bar = getBar();
        if (bar == null)
            return;
        boolean visible = !bar.isVisible();
        bar.setVisible(visible);
        store(AlignIRApp.getConfig(), visible);
        bar.getParent().validate();
        updateItem();
    }

    /** Records the choice in the settings. */
    void store(ConfigSettings settings, boolean visible) {
        settings.setToolbarVisible(visible);
    }

    void link(JMenuItem mi) {
        item = mi;
        updateItem();
    }

    private void updateItem() {
        if (item == null)
            return;
        Component bar = getBar();
        item.setText(ActionIds.getText(bar == null || bar.isVisible() ? hideId : showId));
    }

    public static LinkedToggleAction getInstance() {
        return instance;
    }

    public static void register(JMenuItem mi) {
        instance.link(mi);
    }
}
