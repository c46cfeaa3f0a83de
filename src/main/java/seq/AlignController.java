package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** Follows which of the desktop's own view windows is active (where views stand in frames of their own). */
class AlignController extends WindowAdapter {
    JFrame frame;
    private boolean locked;

    boolean isLocked() {
        return locked;
    }

    JFrame getActiveFrame() {
        return frame;
    }

    void setActiveFrame(JFrame frame) {
        this.frame = frame;
    }

    /** Starts following a view window. */
    void track(Container window) {
        if (window instanceof JFrame)
            ((JFrame) window).addWindowListener(this);
    }

    /** Takes the window that a component of the desktop has focused as the active view window. */
    void trackWindow(Window window) {
        if (!locked && window instanceof JFrame)
            frame = (JFrame) window;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        trackWindow(e.getWindow());
    }

    @Override
    public void windowClosed(WindowEvent e) {
        if (e.getWindow() == frame)
            frame = null;
    }

    /** The view shown in the given window, null if it shows none. */
    static AbstractDataPanel findPanel(AlignController controller, JFrame window) {
        if (window == null)
            return null;
        for (Component c : window.getContentPane().getComponents()) {
            if (c instanceof AbstractDataPanel)
                return (AbstractDataPanel) c;
        }
        return null;
    }
}
