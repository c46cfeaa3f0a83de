/*
 * Presents an ImageListDialog's column names and row arrays as a read-only Swing table model,
 * reading the owner's fields at each call instead of holding copies of them.
 */
package seq.utilities;

import javax.swing.table.AbstractTableModel;

/** The rows of an ImageListDialog: stamp, text and type icon. */
class ItemTableModel extends AbstractTableModel {

    final ImageListDialog owner;

    private ItemTableModel(ImageListDialog owner) {
        this.owner = owner;
    }

    ItemTableModel(ImageListDialog owner, AccessMarker marker) {
        this(owner);
    }

    @Override
    public int getRowCount() {
        // A null rows array reads as an empty table rather than failing.
        return owner.rows == null ? 0 : owner.rows.length;
    }

    @Override
    public int getColumnCount() {
        return owner.columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return owner.columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return owner.rows[row][column];
    }

    @Override
    public Class getColumnClass(int column) {
        // The first row's value decides the column's class; an empty table or a null cell there
        // gives Object.
        Object value = getRowCount() == 0 ? null : getValueAt(0, column);
        return value == null ? Object.class : value.getClass();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
