package seq.utilities;

import javax.swing.JPanel;

/** Small helpers for panels. */
public class PanelUtils {

    private PanelUtils() {
    }

    /** Lays the panel out again and repaints it. */
    public static void refresh(JPanel panel) {
        panel.revalidate();
        panel.repaint();
    }
}
