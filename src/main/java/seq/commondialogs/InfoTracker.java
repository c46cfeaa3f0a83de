package seq.commondialogs;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Shows the information text of an option of a SettingsDialog while the pointer is over it or it has the
 * focus.
 */
class InfoTracker extends MouseAdapter implements FocusListener {

    final SettingsDialog dialog;
    private final Map<Object, String> infos = new HashMap<Object, String>();
    private Object current;

    InfoTracker(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    void register(JComponent component, String info) {
        infos.put(component, info);
        component.addMouseListener(this);
        component.addFocusListener(this);
    }

    /** Forgets the option shown last (the page changed). */
    static void reset(InfoTracker tracker) {
        tracker.current = null;
    }

    private void show(Object source) {
        if (source != current && infos.containsKey(source)) {
            current = source;
            dialog.applyTitle(infos.get(source));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        show(e.getSource());
    }

    @Override
    public void focusGained(FocusEvent e) {
        show(e.getSource());
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
