/*
 * Listens for mouse clicks on a table and, on a double click over a row, shows that row's column 1
 * value in an information dialog over owner, titled by column 0.
 */
package seq.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/** A double click on a row of an ImageListDialog shows its whole text. */
class TableMouseHandler extends MouseAdapter {

    final ImageListDialog owner;
    final JTable table;
    final ItemTableModel model;

    TableMouseHandler(ImageListDialog owner, JTable table, ItemTableModel model) {
        this.owner = owner;
        this.table = table;
        this.model = model;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a click count of exactly 2 acts; single and triple clicks are ignored.
        if (e.getClickCount() != 2)
            return;
        int row = table.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 for a point below the last row.
        if (row < 0)
            return;
        // The table's row index is passed to the model unchanged, and a null stamp gives a dialog
        // without a title.
        Object stamp = model.getValueAt(row, 0);
        Object text = model.getValueAt(row, 1);
        JOptionPane.showMessageDialog(owner, text, stamp == null ? null : stamp.toString(),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
