/*
 * Draws every cell whose column class is Float with one shared NumberCellRenderer built for the
 * owning dialog, and leaves other columns to JTable's default lookup. The grid is shown and row
 * selection is off.
 */
package seq;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table that uses a custom renderer for Float columns.
 */
class ColumnRenderTable extends JTable {

    private NumberCellRenderer renderer;
    final ReportDialog owner;

    ColumnRenderTable(ReportDialog unidgapreportdialog, TableModel tablemodel1) {
        super(tablemodel1);
        owner = unidgapreportdialog;
        renderer = new NumberCellRenderer(owner);
        setGridColor(Color.gray);
        // disallow selection of rows
        setRowSelectionAllowed(false);
        setShowGrid(true);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableModel tablemodel1 = getModel();
        // format float columns
        if (tablemodel1.getColumnClass(column).equals(Float.class)) {
            return renderer;
        }
        return super.getCellRenderer(row, column);
    }

}
