package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.Platform;
import seq.viewlisteners.KeyHandler2;

/**
 * Logging panel.
 */

public class LogPanel extends AbstractDataPanel {

    JTextPane textPane;
    private static String title;
    private static LogPanel instance;
    private static MutableAttributeSet highlightStyle;
    private static final String[] STRINGS;

    // Decodes the packed string table, then sets up the title and the highlight style.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String src = "";
        int srcLen = "".length();
        char len = '<';
        int start = -1;
        if (srcLen > 0) outer: while (true) {
            int key = 43;
            start++;
            String sub = src.substring(start, start + len);
            int stage = -1;
            while (true) {
                String text = xorDecode(key, charsOf(sub));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((start += len) < srcLen) {
                            len = src.charAt(start);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((start += len) < srcLen) {
                            len = src.charAt(start);
                            continue outer;
                        }
                        src = "";
                        srcLen = "".length();
                        len = '\u0003';
                        start = -1;
                        break;
                }
                key = 114;
                start++;
                sub = src.substring(start, start + len);
                stage = 0;
            }
        }
        STRINGS = decoded;
        title = STRINGS[1];
        highlightStyle = new SimpleAttributeSet();
        StyleConstants.setForeground(highlightStyle, Color.blue);
        StyleConstants.setItalic(highlightStyle, true);
    }

    /**
     * The sole constructor.
     */
    private LogPanel() {
        super(8, AlignIRApp.getMainComponent());
        textPane = new JTextPane();
        buildUi2();

        WorkspaceDesktop desktop = AlignIRApp.getDesktop();
        AbstractDataPanel previous = desktop.getActiveFrame();
        desktop.addFrame(this);
        restorePrevious(previous, desktop);
    }

    /**
     * Does nothing.
     */
    @Override
    protected void buildUi() {
    }

    /**
     * Returns our singleton instance.
     */
    public static LogPanel getInstance() {
        if (instance == null) {
            instance = new LogPanel();
        }

        return instance;
    }

    /**
     * Shows the panel, creating it if needed.
     */
    public static void showPanel() {
        if (instance == null)
            instance = new LogPanel();
        WorkspaceDesktop desktop = AlignIRApp.getDesktop();
        AbstractDataPanel previous = desktop.getActiveFrame();
        desktop.setActiveFrame(instance);
        restorePrevious(previous, desktop);
    }

    /**
     * Reactivates the previously active frame after a short pause.
     */
    private static void restorePrevious(AbstractDataPanel previous, WorkspaceDesktop desktop) {
        if (previous != null) {
            Application.waitABit(1125L);
            desktop.setActiveFrame(previous);
            ActionState.update(true);
        }
    }

    /**
     * Creates our GUI.
     */
    private void buildUi2() {
        textPane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textPane);
        this.setLayout(new BorderLayout());
        add(scrollPane, STRINGS[3]);
        scrollPane.setPreferredSize(new Dimension(500, 480));
        if (Platform.isWindows()) {
            addKeyListener(new KeyHandler2());
        }
    }

    /**
     * Appends the specified string to the log information.
     */
    public void appendLine(String s) {
        Document document = textPane.getDocument();

        try {
            document.insertString(document.getLength(), s + "\n", null);
            refreshView();
        } catch (BadLocationException e1) {
            Application.logError(e1, STRINGS[0] + s, null);
        }
    }

    private void refreshView() {
        SwingUtilities.invokeLater(new LogViewUpdater(this));
    }

    /**
     * Appends the specified string to the log information, prefixed with the
     * command indentation and shown in the highlight style.
     */
    public void appendStyled(String s) {
        Document document = textPane.getDocument();

        try {
            document.insertString(document.getLength(), STRINGS[2] + CommandBase.indentation() + s + "\n", highlightStyle);
            refreshView();
        } catch (BadLocationException e1) {
            Application.logError(e1, STRINGS[0] + s, null);
        }
    }

    /**
     * Hides this panel through the desktop.
     */
    public void hidePanel() {
        WorkspaceDesktop desktop = AlignIRApp.getDesktop();
        desktop.setActiveFrame(this);
        desktop.restoreFocus();
    }

    /**
     * Returns the panel's title.
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the panel's title as its name.
     */
    @Override
    public String getName() {
        return title;
    }

    /**
     * Does nothing.
     */
    @Override
    public void refresh() {
    }

    /**
     * Does nothing.
     */
    @Override
    public void reload() {
    }

    private static char[] charsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        int pos = 0;
        char[] buf = chars;
        int mask = key;
        int i = 0;
        while (i < buf.length) {
            int mod = pos % 7;
            int factor;
            switch (mod) {
                case 0:
                    factor = 5;
                    break;
                case 1:
                    factor = 48;
                    break;
                case 2:
                    factor = 22;
                    break;
                case 3:
                    factor = 97;
                    break;
                case 4:
                    factor = 82;
                    break;
                case 5:
                    factor = 39;
                    break;
                default:
                    factor = 12;
                    break;
            }
            char c = buf[i];
            c = (char) (c ^ (mask ^ factor));
            buf[i] = c;
            pos++;
            i++;
        }
        return new String(buf).intern();
    }
}
