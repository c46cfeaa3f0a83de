package seq.commondialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TableDialog
    extends ShortcutDialog
{
    final ResultsDialogOpener owner;

    private static final String[] strings;

    // Decode the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0006';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(9, decodeChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    TableDialog(ResultsDialogOpener dialog, Dialog parent)  {
        super(parent);
        this.owner = dialog;
        this.setTitle(strings[1]);

        ResultsTableModel model = new ResultsTableModel(dialog,
            dialog.results, dialog.listener);
        ResultsTable table = new ResultsTable(dialog, model);
        table.setPreferredScrollableViewportSize(new Dimension(600, 250));
        int desiredWidth = dialog.computeTableWidth(table, model);

        JScrollPane scrollPane = new JScrollPane(table,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        JPanel panel = new JPanel();

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        panel.add(scrollPane, c);

        Dimension preferredSize =
                new Dimension(Math.min(600,desiredWidth), 250);
        Dimension realSize = new Dimension(200, 100);

        ButtonPanel buttonPanel = new ButtonPanel(getRootPane(),
            new CloseDialogListener(this), null, strings[2], strings[0]);
        buttonPanel.setSecondaryVisible(false);

        this.getContentPane().setLayout(new GridBagLayout());
        this.getContentPane().add(panel, c); // body
        buttonPanel.addTo(getContentPane());

        this.pack();
        if( table.getPreferredSize().width > 600 ) {
            table.setAutoResizeMode(table.AUTO_RESIZE_OFF);
        }
        this.setResizable(false);
    }

    private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decodeString(int salt, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch(i % 7)
            {
                case 0: chars[i] ^= 31^salt; break;
                case 1: chars[i] ^= 88^salt; break;
                case 2: chars[i] ^= 18^salt; break;
                case 3: chars[i] ^= 85^salt; break;
                case 4: chars[i] ^= 66^salt; break;
                case 5: chars[i] ^= 23^salt; break;
                default: chars[i] ^= 48^salt; break;
            }
        }
        return new String(chars).intern();
    }
}
