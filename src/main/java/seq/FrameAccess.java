/*
 * Wraps a view in one of two kinds of window, chosen once in the constructor by
 * WorkspaceDesktop.enabled: a JFrame taken from the desktop's frame list, or a JInternalFrame
 * added to the desktop. In both kinds, pressing close is handed to frameList.disposeWindow with
 * the panel. The open flag starts true, is cleared by dispose and closeFrame, is set again by
 * restoreFrame, and is read by needsRefresh. The static accessors return the panel, the frame or
 * the object itself.
 */
package seq;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The window a view is shown in on the workspace desktop: an internal frame of the desktop, or a frame of its own
 * where the desktop keeps its views in separate windows.
 */
class FrameAccess {
    final WorkspaceDesktop desktop;
    private final AbstractDataPanel panel;
    private final Container frame;
    private boolean open = true;

    FrameAccess(WorkspaceDesktop desktop, AbstractDataPanel panel) {
        this.desktop = desktop;
        this.panel = panel;
        if (WorkspaceDesktop.enabled) {
            JFrame f = desktop.frameList.takeFrame();
            f.setTitle(panel.getTitle());
            // With DO_NOTHING_ON_CLOSE, Swing neither hides nor disposes the frame on close; only
            // the listener below reacts.
            f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            f.getContentPane().add(panel);
            f.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    desktop.frameList.disposeWindow(panel);
                }
            });
            // Sizes the frame to the panel's preferred size before it is shown.
            f.pack();
            f.setVisible(true);
            frame = f;
        } else {
            JInternalFrame f = new JInternalFrame(panel.getTitle(), true, true, true, true);
            f.setFrameIcon(panel.getIcon());
            f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            f.getContentPane().add(panel);
            f.addInternalFrameListener(new InternalFrameAdapter() {
                @Override
                public void internalFrameClosing(InternalFrameEvent e) {
                    desktop.frameList.disposeWindow(panel);
                }
            });
            f.pack();
            desktop.add(f);
            f.setVisible(true);
            // Makes the new internal frame the desktop's active one.
            desktop.setSelectedFrame(f);
            frame = f;
        }
    }

    Container getFrame() {
        return frame;
    }

    boolean isOpen() {
        return open;
    }

    /**
     * The constructor only ever makes a JFrame or a JInternalFrame, so this test picks the right
     * cast in every method that follows.
     */
    boolean isExternal() {
        return frame instanceof JFrame;
    }

    /** A view still on screen is brought up to date before its window closes. */
    boolean needsRefresh() {
        // Both conditions must hold: closeFrame and dispose clear open, and a hidden or iconified
        // window may still be open but not showing.
        return open && frame.isShowing();
    }

    void refresh() {
        panel.refresh();
    }

    /** The view's title changed. */
    void notifyFrame() {
        if (isExternal())
            ((JFrame) frame).setTitle(panel.getTitle());
        else
            ((JInternalFrame) frame).setTitle(panel.getTitle());
    }

    void dispose() {
        open = false;
        if (isExternal()) {
            JFrame f = (JFrame) frame;
            f.setVisible(false);
            // Empties the content pane so that a recycled frame no longer holds this panel when it
            // is taken again.
            f.getContentPane().removeAll();
            desktop.frameList.recycleFrame(f);
        } else {
            ((JInternalFrame) frame).dispose();
            // Removing the internal frame leaves its area unpainted until the desktop repaints.
            desktop.remove(frame);
            desktop.repaint();
        }
    }

    /** The same window: this, its view or its frame. */
    @Override
    public boolean equals(Object o) {
        // Equal to its panel or its frame, so a collection of these can be searched with either
        // one.
        return o == this || (o != null && (o == panel || o == frame));
    }

    @Override
    public int hashCode() {
        // Uses the panel's hash, so it agrees with equality to the panel.
        return panel.hashCode();
    }

    static AbstractDataPanel getPanel(FrameAccess fa) {
        return fa.panel;
    }

    static AbstractDataPanel panelOf(FrameAccess fa) {
        return fa.panel;
    }

    static AbstractDataPanel contentOf(FrameAccess fa) {
        return fa.panel;
    }

    static Container getFrame(FrameAccess fa) {
        return fa.frame;
    }

    static Container frameOf(FrameAccess fa) {
        return fa.frame;
    }

    static FrameAccess getController(FrameAccess fa) {
        return fa;
    }

    static void closeFrame(FrameAccess fa) {
        // Only hides the window; unlike dispose, it keeps the panel and frame so restoreFrame can
        // show them again.
        fa.open = false;
        fa.frame.setVisible(false);
    }

    /** Shows the window again, out of its icon. */
    static void restoreFrame(FrameAccess fa) {
        fa.open = true;
        if (fa.isExternal()) {
            JFrame f = (JFrame) fa.frame;
            f.setState(JFrame.NORMAL);
            f.setVisible(true);
        } else {
            JInternalFrame f = (JInternalFrame) fa.frame;
            f.setVisible(true);
            try {
                // If the change is vetoed, the window stays an icon.
                f.setIcon(false);
            } catch (PropertyVetoException e) {
            }
        }
    }

    static void iconifyFrame(FrameAccess fa) {
        if (fa.isExternal()) {
            ((JFrame) fa.frame).setState(JFrame.ICONIFIED);
        } else {
            try {
                ((JInternalFrame) fa.frame).setIcon(true);
            } catch (PropertyVetoException e) {
            }
        }
    }
}
