package seq.commondialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import seq.NameIndex;
import seq.Sequence;

/**
 * Opens a modal dialog for a list of sequences.
 */
public class ResultsDialogOpener {
    Sequence[] results;
    NameIndex listener;
    private Dialog owner;
    private final int maxWidth = 600;
    private final int maxHeight = 250;

    /**
     * @param owner - the owner of the dialog
     * @param results - an array of sequences 
     * @param listener - kept together with the results
     */
    public ResultsDialogOpener(Dialog owner, Sequence[] results, NameIndex listener) {
        this.results = results;
        this.listener = listener;
        this.owner = owner;
    }

    /**
     * Show the dialog
     */
    public void show() {
        TableDialog dialog = new TableDialog(owner);
        dialog.setModal(true);
        dialog.show();
    }

    /**
     * Sets the preferred, minimum and maximum width of each column.
     * 
     * @param table - the table whose columns are sized
     * @param model - the model for the rendering
     * 
     * @return the sum of the column widths, at least 200
     */
    final int computeTableWidth(JTable table, ResultsTableModel model) {
        int tableWidth = 0;
        TableCellRenderer renderer = table.getTableHeader()
                                          .getDefaultRenderer();
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            int width = computeColumnWidth(table, model, i, renderer);
            tableWidth += width;
            column.setPreferredWidth(width);
            column.setMinWidth(20);
            column.setMaxWidth(100 + 4 * width);
        }
        tableWidth = Math.max(200, tableWidth);
        return tableWidth;
    }

    /*
     * Computes the width from the column header and the cells of the first
     * 20 rows.
     */
    private int computeColumnWidth(JTable table, ResultsTableModel model,
            int column, TableCellRenderer renderer) {
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        int hwidth = 25;
        int width = 25;
        int numRows = Math.min(model.getRowCount(), 20);
        try {
            Component comp = renderer.getTableCellRendererComponent(null,
                    tableColumn.getHeaderValue(), false, false, 0, 0);
            // get the size of the header
            hwidth = comp.getPreferredSize().width;
            for (int r = 0; r < numRows; r++) {
                TableCellRenderer cellRenderer = table.getCellRenderer(0,
                        column);
                Object value = model.getValueAt(r, column);
                Component cellComponent = cellRenderer
                        .getTableCellRendererComponent(table, value, false,
                                false, r, column);
                int rwidth = cellComponent.getPreferredSize().width;
                width = Math.max(width, rwidth);
            }
        } catch (Throwable ignore) {
        }
        return Math.max(hwidth, width) + 10;
    }

    private class TableDialog extends JDialog {

        TableDialog(Dialog owner) {
            super(owner, true);
            Container pane = getContentPane();
            pane.setLayout(new GridBagLayout());
            pack();
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
    }
}
