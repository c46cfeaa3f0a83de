package seq.commondialogs;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** The table of a results dialog; a cell too narrow for its text shows it as tool tip. */
class ResultsTable extends JTable {

    final ResultsDialogOpener owner;

    ResultsTable(ResultsDialogOpener owner, ResultsTableModel model) {
        super(model);
        this.owner = owner;
        getTableHeader().setReorderingAllowed(false);
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = columnAtPoint(e.getPoint());
        if (row < 0 || column < 0)
            return null;
        Object value = getValueAt(row, column);
        return value == null ? null : value.toString();
    }
}
