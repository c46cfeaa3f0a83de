package seq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.security.Permission;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

import seq.AlignmentView2;
import seq.ParamRegistry;
import seq.Sequence;
import seq.Sequence2;
import seq.ToolbarBuilder;
import seq.WorkspaceDesktop;

/**
 * The start as the program runs it: AlignIRApp.main builds the main window with its menus, toolbar and desktop, then
 * the install check ends the program (exit 123), since the program's lock file cannot be made here. A group then
 * opens in its alignment view.
 */
public class StartTest {

    @Test
    public void mainBuildsTheWindowThenStopsAtTheInstallCheck() throws Exception {
        final int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        // the start reports what it misses in modal dialogs: close each as it comes
        Thread closer = new Thread() {
            public void run() {
                while (status[0] < 0) {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing())
                            w.dispose();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
        try {
            AlignIRApp.main(new String[0]);
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(123, status[0]);
        JFrame frame = Application.getMainFrame();
        assertEquals(9, frame.getJMenuBar().getMenuCount());
        // the settings' parameter lists the export options offer
        assertEquals(1, ParamRegistry.getInstance().getNames().length);
        assertTrue(holds(frame.getContentPane(), ToolbarBuilder.class));
        WorkspaceDesktop desktop = AlignIRApp.getDesktop();
        assertNotNull(desktop);
        assertTrue(holds(frame.getContentPane(), WorkspaceDesktop.class));

        // a group opened as the program opens one: its alignment view is built and paints with the start's settings
        final Sequence2 group = new Sequence2(0);
        group.addChild(new Sequence("a", "ACGTACGTAC"));
        group.addChild(new Sequence("b", "ACGTTCGTAC"));
        final Component[] view = new Component[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = AlignIRApp.getInstance().openView(1, group);
                view[0].setSize(600, 300);
                view[0].doLayout();
                view[0].paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
        assertTrue(view[0] instanceof AlignmentView2);
    }

    private static boolean holds(Component c, Class<?> type) {
        if (type.isInstance(c))
            return true;
        if (c instanceof java.awt.Container)
            for (Component k : ((java.awt.Container) c).getComponents())
                if (holds(k, type))
                    return true;
        return false;
    }
}
