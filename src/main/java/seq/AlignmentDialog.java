package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

/**
 * Dialog for editing the alignment layout settings, which are read from and
 * saved to the application configuration.
 */
public class AlignmentDialog extends ShortcutDialog {

    private JLabel heightLabel;
    private JSpinner heightSpinner;
    private JLabel widthLabel;
    JSpinner marginTopSpinner;
    JSpinner marginLeftSpinner;
    private JLabel marginTopLabel;
    private JLabel marginBottomLabel;
    private JSpinner marginBottomSpinner;
    private JLabel titleLabel;
    JSpinner columnsSpinner;
    JSpinner rowsSpinner;
    private JLabel columnsLabel;
    JSpinner spacingSpinner;
    private JLabel spacingLabel;
    JSpinner widthSpinner;
    private JLabel widthUnitLabel;
    private JLabel offsetLabel;
    private JSpinner offsetSpinner;
    private JButton okButton;
    private JSeparator separator;

    /**
     * @param dialog the owner dialog
     */
    public AlignmentDialog(final Dialog dialog) {
        super(dialog, labels[4], true);

        layoutDialog();
        loadSettings();

        this.setResizable(false);
        WindowUtils.centerWindow(this);
    }

    /**
     * Builds the dialog's content and its button panel.
     */
    private void layoutDialog() {
        createComponents();

        final JPanel panel = createPanel();

        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(panel, defaultConstraints());
        new ButtonPanel(this.getRootPane(), new RangeDialogAction(this),
                new DisposeAction(this, null), labels[2], labels[10])
                .addTo(contentPane);

        this.pack();
    }

    /**
     * Creates the center panel with all the other components in it.
     *
     * @return the panel
     */
    private JPanel createPanel() {
        final JPanel panel = new JPanel();
        final GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                        .addContainerGap(-1, 32767)
                        .add(layout.createParallelGroup(1, false)
                                .add(2, layout.createSequentialGroup()
                                        .addContainerGap()
                                        .add(layout.createParallelGroup(1)
                                                .add(layout.createSequentialGroup()
                                                        .add(layout.createParallelGroup(1)
                                                                .add(layout.createParallelGroup(2, false)
                                                                        .add(1, layout.createSequentialGroup()
                                                                                .add(titleLabel)
                                                                                .addPreferredGap(0)
                                                                                .add(rowsSpinner, -2, -1, -2))
                                                                        .add(layout.createSequentialGroup()
                                                                                .add(spacingLabel)
                                                                                .addPreferredGap(0, -1, 32767)
                                                                                .add(layout.createParallelGroup(1)
                                                                                        .add(spacingSpinner, -2, -1, -2)
                                                                                        .add(marginLeftSpinner, -2, -1, -2))))
                                                                .add(widthLabel))
                                                        .addPreferredGap(0)
                                                        .add(layout.createParallelGroup(1)
                                                                .add(layout.createSequentialGroup()
                                                                        .add(columnsLabel)
                                                                        .addPreferredGap(0)
                                                                        .add(columnsSpinner, -2, -1, -2))
                                                                .add(layout.createSequentialGroup()
                                                                        .add(widthUnitLabel)
                                                                        .addPreferredGap(0)
                                                                        .add(widthSpinner, -2, -1, -2))
                                                                .add(layout.createSequentialGroup()
                                                                        .add(marginTopLabel)
                                                                        .addPreferredGap(0)
                                                                        .add(marginTopSpinner, -2, -1, -2))))
                                                .add(layout.createSequentialGroup()
                                                        .add(layout.createParallelGroup(1)
                                                                .add(marginBottomLabel)
                                                                .add(heightLabel)
                                                                .add(offsetLabel))
                                                        .addPreferredGap(0)
                                                        .add(layout.createParallelGroup(1)
                                                                .add(offsetSpinner, -2, -1, -2)
                                                                .add(marginBottomSpinner, -2, -1, -2)
                                                                .add(heightSpinner, -2, -1, -2))))
                                        .addContainerGap())
                                .add(separator))
                        .addContainerGap())
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(okButton)
                        .addContainerGap(-1, 32767)));

        layout.linkSize(new Component[]{marginTopSpinner, marginLeftSpinner, columnsSpinner, rowsSpinner, spacingSpinner, widthSpinner}, 1);
        layout.linkSize(new Component[]{offsetSpinner, marginBottomSpinner, heightSpinner}, 1);
        layout.setVerticalGroup(layout.createParallelGroup(1)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(4)
                                .add(titleLabel)
                                .add(rowsSpinner, -2, -1, -2)
                                .add(columnsLabel)
                                .add(columnsSpinner, -2, -1, -2))
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(4)
                                .add(spacingLabel)
                                .add(spacingSpinner, -2, -1, -2)
                                .add(widthUnitLabel)
                                .add(widthSpinner, -2, -1, -2))
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(4)
                                .add(widthLabel)
                                .add(marginLeftSpinner, -2, -1, -2)
                                .add(marginTopLabel)
                                .add(marginTopSpinner, -2, -1, -2))
                        .addPreferredGap(1)
                        .add(layout.createParallelGroup(4)
                                .add(offsetLabel)
                                .add(offsetSpinner, -2, -1, -2))
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(4)
                                .add(heightLabel)
                                .add(1, heightSpinner, -2, -1, -2))
                        .addPreferredGap(0)
                        .add(layout.createParallelGroup(4)
                                .add(marginBottomLabel)
                                .add(marginBottomSpinner, -2, -1, -2))
                        .addPreferredGap(1)
                        .add(okButton)
                        .add(separator, -2, -1, -2)
                        .addContainerGap(-1, 32767)));
        return panel;
    }

    /**
     * Creates all the components.
     */
    private void createComponents() {
        titleLabel = new JLabel();
        rowsSpinner = new JSpinner();
        columnsLabel = new JLabel();
        columnsSpinner = new JSpinner();
        spacingLabel = new JLabel();
        spacingSpinner = new JSpinner();
        widthUnitLabel = new JLabel();
        widthSpinner = new JSpinner();
        widthLabel = new JLabel();
        marginLeftSpinner = new JSpinner();
        marginTopLabel = new JLabel();
        marginTopSpinner = new JSpinner();
        offsetLabel = new JLabel();
        offsetSpinner = new JSpinner();
        marginBottomLabel = new JLabel();
        marginBottomSpinner = new JSpinner();
        heightSpinner = new JSpinner();
        heightLabel = new JLabel();
        okButton = new JButton();
        separator = new JSeparator();

        titleLabel.setText(labels[0]);
        rowsSpinner.setModel(new SpinnerNumberModel(18, 1, 35, 1));

        columnsLabel.setText(labels[11]);
        columnsSpinner.setModel(new SpinnerNumberModel(27, 1, 35, 1));

        spacingLabel.setText(labels[9]);
        spacingSpinner.setModel(new SpinnerNumberModel(Float.valueOf(57f), Float.valueOf(10f), Float.valueOf(100f), Float.valueOf(0.5f)));

        widthUnitLabel.setText(labels[11]);
        widthSpinner.setModel(new SpinnerNumberModel(Float.valueOf(63f), Float.valueOf(10f), Float.valueOf(100f), Float.valueOf(0.5f)));

        widthLabel.setText(labels[3]);
        marginLeftSpinner.setModel(new SpinnerNumberModel(Float.valueOf(20f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(1f)));

        marginTopLabel.setText(labels[11]);
        marginTopSpinner.setModel(new SpinnerNumberModel(Float.valueOf(80f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(1f)));

        offsetLabel.setText(labels[6]);
        offsetSpinner.setModel(new SpinnerNumberModel(5, 1, 35, 1));

        marginBottomLabel.setText(labels[1]);
        marginBottomSpinner.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(0.5f)));

        heightSpinner.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(0.5f)));

        heightLabel.setText(labels[5]);
        okButton.setText(labels[8]);
        okButton.addActionListener(new DefaultSettingsListener(this));
    }

    /**
     * Loads the stored settings into the dialog.
     */
    private void loadSettings() {
        applySettings(AlignIRApp.getConfigSettings().getPrintSettings());
    }

    /**
     * Applies the given settings to the dialog's spinners.
     *
     * @param layoutSettings The settings.
     */
    final void applySettings(final LayoutSettings layoutSettings) {
        heightSpinner.setValue(layoutSettings.getLeftMargin());
        marginBottomSpinner.setValue(layoutSettings.getTopMargin());
        marginLeftSpinner.setValue(layoutSettings.getRightMargin());
        marginTopSpinner.setValue(layoutSettings.getBottomMargin());

        columnsSpinner.setValue(layoutSettings.getGap());
        rowsSpinner.setValue(layoutSettings.getRowCount());
        spacingSpinner.setValue(layoutSettings.getHeight());
        widthSpinner.setValue(layoutSettings.getSpacing());
        offsetSpinner.setValue(layoutSettings.getColumnCount());
    }

    /**
     * Saves the dialog contents to the configuration.
     */
    final void saveSettings() {
        final ConfigSettings configSettings = AlignIRApp.getConfigSettings();
        final LayoutSettings layoutSettings = new LayoutSettings();

        try {
            layoutSettings.setRightMargin((Float) marginLeftSpinner.getValue());
            layoutSettings.setBottomMargin((Float) marginTopSpinner.getValue());

            layoutSettings.setRowCount((Integer) rowsSpinner.getValue());
            layoutSettings.setGap((Integer) columnsSpinner.getValue());
            layoutSettings.setHeight((Float) spacingSpinner.getValue());
            layoutSettings.setSpacing((Float) widthSpinner.getValue());
            layoutSettings.setColumnCount((Integer) offsetSpinner.getValue());

            layoutSettings.setLeftMargin((Float) heightSpinner.getValue());
            layoutSettings.setTopMargin((Float) marginBottomSpinner.getValue());
        } catch (Exception e) {
            AlignIRApp.reportError(labels[7] + e.getMessage());
        }

        configSettings.setPrintSettings(layoutSettings);
    }

    private static char[] toAdjustedChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 4;
        }
        return result;
    }

    private static String decodeString(int i, char[] charArray) {
        for (int j = 0, x = charArray.length; j < x; j++) {
            int k = i;
            switch (j % 7) {
                case 0:
                    k ^= 12;
                    break;
                case 1:
                    k ^= 33;
                    break;
                case 2:
                    k ^= 16;
                    break;
                case 3:
                    k ^= 121;
                    break;
                case 4:
                    k ^= 42;
                    break;
                case 5:
                    k ^= 118;
                    break;
                default:
                    k ^= 4;
            }
            charArray[j] ^= k;
        }
        return new String(charArray).intern();
    }

    private static final String[] labels;

    // Decodes the dialog's text table from length-prefixed chunks.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        if (encodedLength > 0) outer:
        while (true) {
            int key = 66;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String text = decodeString(key, toAdjustedChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 4;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        labels = decoded;
    }
}
