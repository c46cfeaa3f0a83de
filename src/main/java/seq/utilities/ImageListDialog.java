/*
 * Shows a modal dialog listing the records held by a DialogModel in a table, with the last record
 * of the source on the top row. Each row holds the record's stamp and text, an icon for its type
 * taken from StatusPanel, and an icon that only shows whether the record carries a note. The
 * constructor copies the records into the rows array, builds the table with bounded column widths,
 * and adds a button panel. The close command only disposes the dialog, while the OK command also
 * clears the source's records and the status message. Titles, labels and icon paths come from a
 * string table that a static initializer fills when the class loads, so it is ready before any
 * constructor runs.
 */
package seq.utilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import seq.app.Application;
import seq.MenuAction;
import seq.RuntimeState;

/** Dialog listing records in a table with a stamp, a text and two icons.
 */
public class ImageListDialog extends seq.commondialogs.ShortcutDialog implements ActionListener {
    private final String closeCommand;
    private final String okCommand;
    private final String titleText;

    /**
     * One entry per source record, in reverse order; each row has columnCount + 1 cells so that
     * index noteColumn (3) fits.
     */
    Object[][] rows;
    final String[] columnNames;
    /**
     * Cell indices within each row of rows; typeColumn and noteColumn both hold icons.
     */
    private final int stampColumn;
    private final int textColumn;
    private final int typeColumn;
    private final int noteColumn;
    private final int columnCount;
    private DialogModel source;
    private JDialog dialogRef;
    private Dimension maxViewport;
    private ImageIcon availableIcon;
    private ImageIcon missingIcon;

    private static final String[] messages;
    // decodes the message table from two length-prefixed chunk lists
    static
    {
        // Each decoded chunk takes the next slot of D, so the table holds at most nine strings.
        String[] D = new String[9];
        int D_i = 0;
        
        String data = "";
        int data_n = "".length();
        char chunkLength = '\t';
        int pos = -1;
        int key = 95;
        boolean secondPart = false;
        // The loop takes chunkLength chars after pos; the char that follows a chunk gives the next
        // chunk's length; when the first list runs out, it switches once to the second list with a
        // new key and start length.
        if (data_n > 0) while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            D[D_i++] = decrypt(key, toKeyedChars(chunk));
            if ((pos += chunkLength) < data_n) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            data_n = "".length();
            chunkLength = '\f';
            pos = -1;
            key = 8;
            secondPart = true;
        }
        
        messages = D;
    }
    private static String decrypt(int k, char[] data)
    {
        
        // Each char is XORed with k ^ mask, where the mask cycles every 7 positions; for example,
        // index 8 uses the case 1 mask.
        for (int i = 0, data_n = data.length; i < data_n; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 0x39;
                    break;
                case 1:
                    mask = 0x64;
                    break;
                case 2:
                    mask = 0x7b;
                    break;
                case 3:
                    mask = 0x17;
                    break;
                case 4:
                    mask = 0x62;
                    break;
                case 5:
                    mask = 0x14;
                    break;
                default:
                    mask = 0x4e;
                    break;
            }
            data[i] = (char)(data[i] ^ (k ^ mask));
        }
        // Interning makes each decoded label share its instance with any equal string constant.
        return new String(data).intern();
    }
    
    private static char[] toKeyedChars(String s)
    {
        
        char[] charData = s.toCharArray();
        // A one-char chunk gets an extra XOR before the keyed decode in decrypt.
        if (charData.length < 2)
            charData[0] ^= 'N';
        return charData;
    }
    /**Creates new dialog to manage with list of images.
    */
    public ImageListDialog(Frame parentFrame, DialogModel source) {
        // Passing true makes the dialog modal, so the caller blocks until it is disposed.
        super(parentFrame, messages[5], true);

        closeCommand = messages[8];
        okCommand = messages[6];
        titleText = messages[1];

        columnNames = new String [ ] { messages[3] , messages[2] , messages[4] };
        stampColumn = 0;
        textColumn = 1;
        typeColumn = 2;
        noteColumn = 3;
        columnCount = 3;
        // This is the visible table area before scrolling; the text column's width can exceed it
        // because auto-resize is turned off below.
        maxViewport = new Dimension(600, 240);
        availableIcon = FileUtils.loadImageIcon(messages[7]);
        missingIcon = FileUtils.loadImageIcon(messages[0]);


        Container contentPanel = getContentPane();

        addWindowListener(new WindowCloser(this));

        this.source = source;
        contentPanel.setLayout(new GridBagLayout());
        ItemTableModel model = new ItemTableModel(this, null);
        loadRows();
        final JTable table = new JTable(model);
        TableCellRenderer defRen = table.getTableHeader().getDefaultRenderer();
        if (defRen instanceof DefaultTableCellRenderer)
        {
            ((DefaultTableCellRenderer)defRen).setHorizontalTextPosition(SwingConstants.LEFT);
            ((DefaultTableCellRenderer)defRen).setHorizontalAlignment(SwingConstants.LEFT);
        }
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;
        column = table.getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(100);
        column.setMaxWidth(160);
        // The wide bounds on the text column (450 to 3000) produce horizontal scrolling for long
        // texts instead of squeezing the other columns.
        column = table.getColumnModel().getColumn(1);
        column.setPreferredWidth(2000);
        column.setMinWidth(450);
        column.setMaxWidth(3000);
        column = table.getColumnModel().getColumn(2);
        column.setPreferredWidth(50);
        column.setMinWidth(30);
        column.setMaxWidth(90);
        JScrollPane scrollPane = new JScrollPane(table);
        table.setPreferredScrollableViewportSize(maxViewport);
        WindowUtils.addConstrained(contentPanel, scrollPane, 0, -1, 1, 1, 1, 1, 1, 18);
        WindowUtils.addAnchored(contentPanel, createButtonPanel(), 0, -1, 0, 0, 0, 10);
        pack();
        WindowUtils.centerOnScreen(this);
        dialogRef = this;
        table.addMouseListener(new TableMouseHandler(this, table, model));

		if (MenuAction.getActions() == null) { RuntimeState.setState(new int[4]); }
    }
    /**Fills the table with arrays of data - note that the rows are filled in reversed order
    @see #rows - array of objects to fill from */
    private void loadRows()
    {
        // The rows are filled from the last slot backwards. With three records, index starts at 2,
        // so the first record goes to row 2 and the third record goes to row 0.
        Vector vector = source.getRecords();
        int index = vector.size();
        rows = new Object[index][columnCount + 1];
        index--;
        for(Enumeration enume = vector.elements(); enume.hasMoreElements();)
        {
            ResultRecord rr = (ResultRecord)enume.nextElement();
            rows[index][stampColumn] = rr.getStamp();
            // The icon is wrapped in a new ImageIcon built from the shared icon's image, so each
            // row gets its own icon object.
            rows[index][typeColumn] = new ImageIcon(StatusPanel.getIcon(rr.getType()).getImage());
            rows[index][noteColumn] = new ImageIcon(iconFor(rr.getNote()).getImage());
            rows[index][textColumn] = rr.getText();
            index--;
        }
    }
    /**Creates the button panel of the dialog*/
    private JPanel createButtonPanel() {
        seq.commondialogs.ButtonPanel buttonPanel = new seq.commondialogs.ButtonPanel(this.getRootPane(), this, this, closeCommand, okCommand);
        Vector vector = source.getRecords();
        // The secondary (OK) button is shown only when there are records to clear.
        if(vector.size() > 0)
        {
            buttonPanel.setSecondaryVisible(true);
        } else
        {
            buttonPanel.setSecondaryVisible(false);
        }
        return buttonPanel;
    }
    /**ActionListener interface required for above UI*/
    @Override
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        // Any command other than the close or OK command is ignored and leaves the dialog open.
        if(command.equals(closeCommand))
        {
            dispose();
            return;
        }
        if(command.equals(okCommand))
        {
            // Records are cleared before the status message is reset and the dialog is disposed;
            // the rows array of this dialog is not rebuilt.
            source.clearRecords();
            Application.getStatusMessageInterface().showMessage("");
            dispose();
            return;
        }
    }

    private ImageIcon iconFor(String note)
    {
        // Only a null note selects missingIcon; any non-null note, even an empty one, selects
        // availableIcon.
        if (note==null) return missingIcon;
        else return availableIcon;

    }
}
