/*
 * Shows a given table under a titled border and returns that same table from getTable.
 */
package seq;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

class TitledTablePanel extends JPanel {

    private ColumnRenderTable table;
    final ReportDialog window;

    public TitledTablePanel(ReportDialog window, ColumnRenderTable table, String info) {
        super();
        this.window = window;
        this.table = table;
        Border border = BorderFactory.createTitledBorder(info);
        this.setBorder(border);
        // JTable places its column header in an enclosing JScrollPane; with both scroll bars
        // turned off, anything beyond the pane is clipped, not scrollable.
        JScrollPane pane = new JScrollPane(table,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(pane);
    }

    ColumnRenderTable getTable() {
        return table;
    }

}
