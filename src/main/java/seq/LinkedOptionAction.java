package seq;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;

/** Shows or hides the status bar at the bottom of the main window; its registered menu item is linked the same way. */
public class LinkedOptionAction extends LinkedToggleAction {
    private static LinkedOptionAction instance = new LinkedOptionAction();

    private LinkedOptionAction() {
        super(ActionIds.HIDE_STATUS_BAR, BorderLayout.SOUTH, ActionIds.SHOW_STATUS_BAR);
    }

    @Override
    void store(ConfigSettings settings, boolean visible) {
        settings.setStatusVisible(visible);
    }

    public static LinkedOptionAction getInstance() {
        return instance;
    }

    public static void register(JMenuItem mi) {
        instance.link(mi);
    }
}
