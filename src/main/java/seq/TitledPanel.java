package seq;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A {@link JPanel} with a titled border. Subclasses may override the
 * {@link #reload()} and {@link #prepare()} hooks.
 */
public class TitledPanel extends JPanel {

    private String title;
    private static int flag = 0;
    public static int getPadding() { if (getFlag() == 0) return 14; return 0; }

    static {
        if (getFlag() != 0) setFlag(35);
    }

    public TitledPanel(String title) {
        this.title = title;
        setBorder(new TitledBorder(title));
    }

    public String getTitle() { return title; }
    @Override
    public String toString() { return title; }

    /** Hook for subclasses; does nothing here. */
    public void reload() throws CancelException {}

    /** Hook for subclasses; does nothing here. */
    void prepare() throws CancelException {}
    public static void setFlag(int v) { flag = v; }
    public static int getFlag() { return flag; }
}
