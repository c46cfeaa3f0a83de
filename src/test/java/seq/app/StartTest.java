package seq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Test;

import seq.AlignmentView2;
import seq.ParamRegistry;
import seq.ToolbarBuilder;
import seq.WorkspaceDesktop;

/**
 * The start as the program runs it: AlignIRApp.main builds the main window with its menus, toolbar and desktop, then
 * the install check ends the program (exit 123), since the program's lock file cannot be made here. A group then
 * opens in its alignment view.
 */
public class StartTest {

    @AfterClass
    public static void end() throws Exception {
        JobHarness.stop();
    }

    @Test
    public void mainBuildsTheWindowThenStopsAtTheInstallCheck() throws Exception {
        JFrame frame = JobHarness.start();
        assertEquals(123, (int) JobHarness.exits.get(0));
        assertEquals(9, frame.getJMenuBar().getMenuCount());
        // the settings' parameter lists the export options offer
        assertEquals(1, ParamRegistry.getInstance().getNames().length);
        assertTrue(holds(frame.getContentPane(), ToolbarBuilder.class));
        WorkspaceDesktop desktop = AlignIRApp.getDesktop();
        assertNotNull(desktop);
        assertTrue(holds(frame.getContentPane(), WorkspaceDesktop.class));

        // a group opened as the program opens one: its alignment view is built and paints with the start's settings
        final Component view = JobHarness.open(JobHarness.group("a", "ACGTACGTAC", "b", "ACGTTCGTAC"));
        assertTrue(view instanceof AlignmentView2);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                view.setSize(600, 300);
                view.doLayout();
                view.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
        });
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
