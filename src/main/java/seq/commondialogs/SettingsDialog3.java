/*
 * Modal dialog with two labelled spinner fields that edit the gap and padding2 values of the
 * app-wide ConfigSettings. The constructor builds the layout, which fills the spinners from the
 * current settings before adding the OK/cancel button panel, and then fixes and centers the packed
 * window. saveSettings writes the spinner values back to the settings. Its title, labels and
 * tooltips come from the static strings table that is filled when the class loads.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import seq.ConfigSettings;
import seq.app.AlignIRApp;
import seq.utilities.SpinnerField;
import seq.utilities.WindowUtils;

public class SettingsDialog3 extends ShortcutDialog {

    SpinnerField firstField;
    SpinnerField secondField;
    /**
     * Last values loaded into or saved from the spinners.
     */
    private int firstValue;
    private int secondValue;


    public SettingsDialog3(Dialog parent) {
        // The title comes from strings[1]; class initialization fills that table before any
        // constructor runs.
        super(parent, strings[1], true);
        buildLayout();
        setResizable(false);
        WindowUtils.center(this);
    }


    private void buildLayout() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());

        GridBagConstraints constraints = defaultConstraints();

        contentPane.add(createFieldsPanel(), constraints);

        // This must come after createFieldsPanel, because loadSettings writes into firstField and
        // secondField, which that method creates.
        loadSettings();

        JRootPane rootPane = getRootPane();
        OkAction4 okAction = new OkAction4(this);
        CancelAction cancelAction = new CancelAction(this,null);
        ButtonPanel buttonPanel = new ButtonPanel(rootPane, okAction, cancelAction, strings[4],
                                                  strings[6]);
        buttonPanel.addTo(contentPane);

        pack();
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = defaultConstraints();
        // Labels go in column 0 and spinners in column 1, left-aligned and not stretched; each
        // label/spinner pair moves gridy down one row.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.anchor = GridBagConstraints.WEST;

        JLabel label = new JLabel(strings[5]);
        label.setToolTipText(strings[3]);
        panel.add(label, constraints);


        constraints.gridx = 1;
        firstField = new SpinnerField(0, 50, 5, 3, strings[5], null);
        panel.add(firstField, constraints);


        constraints.gridx = 0;
        constraints.gridy += 1;
        label = new JLabel(strings[0]);
        label.setToolTipText(strings[2]);
        panel.add(label, constraints);

        constraints.gridx = 1;
        secondField = new SpinnerField(5, 90, 5,
                                       3, strings[0], null);
        panel.add(secondField, constraints);
        return panel;
    }

    private void loadSettings() {
        ConfigSettings settings = AlignIRApp.getConfigSettings();
        firstValue = settings.getGap();
        firstField.setIntValue(firstValue);
        secondValue = (settings.getPadding2());
        secondField.setIntValue(secondValue);
    }

    final void saveSettings() {
        ConfigSettings settings = AlignIRApp.getConfigSettings();
        // Each spinner value is stored in the matching field and also written to the shared
        // ConfigSettings.
        firstValue = firstField.getIntValue();
        settings.setGap(firstValue);
        secondValue = secondField.getIntValue();
        settings.setPadding2(secondValue);
    }


    /**
     * A one-character chunk has its only char XORed with 5; longer chunks pass through unchanged.
     */
    private static char[] toCharArrayXor(String strKey) {
        char[] key = strKey.toCharArray();

        if (key.length < 2) {
            key[0] ^= 5;
        }
        return key;
    }

    private static String decodeString(int secKey, char[] key) {
        char[] xored = key;

        for (int i = 0; i < xored.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 5;
                    break;
            }
            // Each char is XORed with secKey ^ mask, where the mask cycles through 7 values by
            // position; the array is changed in place and the result is interned.
            xored[i] ^= (secKey ^ mask);
        }
        return new String(xored).intern();
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[7];
        int count = 0;
        String input = "";
        int inputLength = input.length();
        char chunkLength = '\u001d';
        int pos = -1;
        int key = 44;
        boolean secondPart = false;
        // Two packed blocks, each a sequence of length-prefixed chunks
        if (inputLength > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(key, toCharArrayXor(input.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < inputLength) {
                chunkLength = input.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            input = "";
            inputLength = input.length();
            chunkLength = '\u001b';
            pos = -1;
            key = 104;
        }
        strings = decoded;
    }

}
