package seq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a list of pairs in a two-column table. The last row is always blank: filling it in adds an entry, clearing
 * both cells of a row removes it. Every change is reported to the listener given at construction.
 */
class EntryListPanel extends JPanel implements TableModelListener {
  private final ActionListener listener;
  private final DefaultTableModel model = new DefaultTableModel(0, 2);
  private final JTable table = new JTable(model);
  private boolean loading;

  EntryListPanel(ActionListener listener) {
    super(new BorderLayout());
    this.listener = listener;
    table.setTableHeader(null);
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    JScrollPane scroll = new JScrollPane(table);
    scroll.setPreferredSize(new Dimension(300, 100));
    add(scroll, BorderLayout.CENTER);
    model.addRow(new Object[2]);
    model.addTableModelListener(this);
  }

  void setEntries(PairList entries) {
    loading = true;
    try {
      model.setRowCount(0);
      String[] values = entries == null ? new String[0] : entries.flatten();
      for (int i = 0; i + 1 < values.length; i += 2)
        model.addRow(new Object[] {values[i], values[i + 1]});
      model.addRow(new Object[2]);
    } finally {
      loading = false;
    }
  }

  PairList getEntries() {
    List<String> values = new ArrayList<String>();
    for (int row = 0; row < model.getRowCount(); row++) {
      String first = cell(row, 0), second = cell(row, 1);
      if (first.length() == 0 && second.length() == 0)
        continue;
      values.add(first);
      values.add(second);
    }
    return new PairList(values.toArray(new String[values.size()]));
  }

  /** Ends a pending cell edit so that its text becomes part of the entries. */
  void commitAll() {
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  void entriesChanged() {
    if (!loading)
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    if (loading)
      return;
    int last = model.getRowCount() - 1;
    if (last < 0 || cell(last, 0).length() > 0 || cell(last, 1).length() > 0) {
      loading = true;
      model.addRow(new Object[2]);
      loading = false;
    }
    entriesChanged();
  }

  private String cell(int row, int column) {
    Object value = model.getValueAt(row, column);
    return value == null ? "" : value.toString().trim();
  }
}
