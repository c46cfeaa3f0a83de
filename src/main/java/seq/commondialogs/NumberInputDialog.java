package seq.commondialogs;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import seq.HelpManager;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class NumberInputDialog extends ShortcutDialog {

    private final int columns = 16;
    JTextField textField;
    private ButtonPanel controls;
    int value;
    private final String helpText;
    private final String label;
    private final String tooltip;
    protected Border border;
    int mode;
    boolean blocked = false;

    public NumberInputDialog(Frame parent, int initialValue) {
        super(parent, strings[2], true);
        helpText = strings[3];
        label = strings[0];
        tooltip = strings[5];
        border = BorderFactory.createEtchedBorder();
        mode = initialValue;
        buildLayout();
    }

    private void buildLayout() {
        Container contentPane = getContentPane();
        addWindowListener(new DialogWindowListener(this));

        contentPane.setLayout(new GridBagLayout());

        JLabel messageLabel;
        messageLabel = SwingFactory.createLabel(strings[5], 'B');

        WindowUtils.addToGrid(contentPane, messageLabel, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST);
        CancelAction2 cancelAction = new CancelAction2(this, getRootPane());
        FindAction findAction = new FindAction(this);
        textField = new JTextField(columns);
        textField.setToolTipText(strings[4]);
        messageLabel.setLabelFor(textField);
        textField.getDocument().addDocumentListener(new TextChangeListener(this));
        textField.addActionListener(findAction);
        WindowUtils.addToGrid(contentPane, textField, 1, 0, 1, 1, 0, GridBagConstraints.NORTHWEST);
        controls =
                new ButtonPanel(getRootPane(), findAction, cancelAction, strings[0], strings[3]);
        controls.setPrimaryEnabled(false);
        controls.addTo(getContentPane());

        pack();
        setResizable(false);
        WindowUtils.center(this);
        HelpManager.enableContextHelp(this, strings[1]);
    }

    public boolean isAccepted() {
        try {
            return !blocked;
        } catch (NumberFormatException e) {
            throw wrapException(e);
        }
    }

    public int getValue() {
        try {
            if (isAccepted()) return value;
            return 1;
        } catch (NumberFormatException e) {
            throw wrapException(e);
        }
    }

    final int parseOrDefault(String text, int defaultValue) {
        int result = defaultValue;

        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            //Ignored
        }
        return result;
    }

    final void updateState() {
        String text = textField.getText();
        boolean enabled;
        try {
            enabled = !text.equals("");
        } catch (NumberFormatException e) {
            throw wrapException(e);
        }
        controls.setPrimaryEnabled(enabled);
    }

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
                    mask = 61;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 5;
                    break;
            }
            xored[i] ^= (secKey ^ mask);
        }
        return new String(xored).intern();
    }


    private static NumberFormatException wrapException(NumberFormatException source) {
        return source;
    }



    private static final String[] strings;
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 91;
        boolean secondPart = false;
        // Two packed blocks, each a sequence of length-prefixed chunks
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(key, toCharArrayXor(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001e';
            pos = -1;
            key = 17;
        }

        strings = decoded;
    }

}
