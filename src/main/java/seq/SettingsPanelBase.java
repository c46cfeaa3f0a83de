/*
 * Abstract Swing base for settings panels that share a GridBagLayout, the application's settings
 * object and a title. Subclasses supply buildUi, bindData, validate2 and apply, and refresh runs
 * the first two in that order. A static suspended flag starts true at class load and is shared by
 * every panel. restoreFocus reads it to decide whether a stored focus target gets a plain
 * requestFocus as well as its editor focus. Helpers handle file choosing into a text field,
 * committing an editable value, and default grid constraints.
 */
package seq;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;
import seq.utilities.EditableValue;
import seq.utilities.ValidationException;
import seq.utilities.WindowUtils;

public abstract class SettingsPanelBase extends JPanel {
    protected String summary;
    protected String label;
    protected String title;
    protected ConfigSettings context;
    protected JDialog dialog;
    protected Component focusTarget = null;
    protected FocusTracker2 helper = new FocusTracker2(this);
    protected Border border = BorderFactory.createEtchedBorder();
    private boolean enabled = false;
    private static boolean suspended;

    static {
        // Because suspended starts true, isActive reports false until some caller invokes
        // setSuspended(false).
        setSuspended(true);
    }
    private static final String defaultTitle = decryptString(84, toXorChars(
        ""));

    public SettingsPanelBase() {
        // The settings object is fetched once, when the panel is constructed; only setContext
        // replaces it later.
        context = AlignIRApp.getSettings();
        setLayout(new GridBagLayout());
        title = defaultTitle;
    }

    public void setDialog(JDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isPanelEnabled() {
        return enabled;
    }

    protected String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    protected void setContext(ConfigSettings context) {
        this.context = context;
    }

    protected void chooseFile(String dialogTitle, JTextField field) {
        String currentPath = field.getText();
        String dir = "";
        // A path of one character or less is not used, so the chooser gets an empty directory
        // string; a cancelled choice (null) leaves the field unchanged.
        if (currentPath != null && currentPath.length() > 1) {
            dir = WindowUtils.getDirectory(currentPath);
        }
        File selected = FileChooser.openFile(
            AlignIRApp.getMainFrame(), dialogTitle, 0, dir
        );
        if (selected != null) {
            field.setText(selected.toString());
        }
    }

    public void setPanelEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return summary;
    }

    public abstract void validate2() throws ReportedException;

    public abstract void apply() throws ReportedException;

    /**
     * The suspended state is read before the null check, but it only matters for EditableValue
     * targets.
     */
    public void restoreFocus() {
        boolean suppressed = SettingsPanelBase.isSuspended();
        if (focusTarget == null) {
            return;
        }
        Component target = focusTarget;
        // Clearing focusTarget first makes each stored target used at most once. Any
        // non-EditableValue target always reaches requestFocus.
        focusTarget = null;
        if (target instanceof EditableValue) {
            ((EditableValue)target).focusEditor();
            if (suppressed) {
                return;
            }
        }
        target.requestFocus();
    }

    protected void refresh() {
        buildUi();
        bindData();
    }

    protected abstract void buildUi();

    protected abstract void bindData();

    // Commits the field unless it already holds the value; on a validation failure the field gets the focus back
    void tryValidate(EditableValue field, Object value) {
        // Here a ValidationException never reaches the caller. The panel takes focus, then the
        // field's editor, so the user lands back on the bad value.
        if (field.matches(value)) {
            return;
        }
        try {
            field.commit();
        } catch (ValidationException ve) {
            requestFocus();
            field.focusEditor();
        }
    }

    protected GridBagConstraints createConstraints() {
        Insets padding = new Insets(2, 2, 2, 2);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = padding;
        gbc.gridx = 0;
        // A gridy of -1 equals GridBagConstraints.RELATIVE, so reusing these constraints stacks
        // components one below another in column 0. Each row fills horizontally with 2-pixel
        // insets on all sides.
        gbc.gridy = -1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        return gbc;
    }

    public static void setSuspended(boolean suspended2) {
        suspended = suspended2;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static boolean isActive() {
        return SettingsPanelBase.isSuspended()==false;
    }
    private static char[] toXorChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length == 1) ch[0] ^= 84;
        return ch;
    }
    /**
     * Each char is XORed with the seed and with a seven-entry key cycled by index (j % 7), and the
     * result is interned. toXorChars first applies an extra XOR with 84 only to a one-char input.
     */
    private static String decryptString(int seed, char[] ch) {
        int len = ch.length;
        for (int j=0; len>j; j++) {
            ch[j] = (char) (((int) ch[j])^seed^new int[]{28, 100, 59, 125, 32, 56, 84}[j%7]);
        }
        return new String(ch).intern();
    }
}
