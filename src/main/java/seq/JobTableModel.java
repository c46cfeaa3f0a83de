package seq;

import javax.swing.table.AbstractTableModel;

/** The jobs of the task scheduler as table rows: label, type, time and progress. */
public class JobTableModel extends AbstractTableModel {

	private final TaskScheduler scheduler;

	public JobTableModel(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/** Tells the table that a job was added at the end. */
	public void taskAdded() {
		int last = scheduler.size3() - 1;
		fireTableRowsInserted(last, last);
	}

	/** Tells the table that all its rows may have changed. */
	public void reset() {
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return scheduler.size3();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int column) {
		return scheduler.toTableRows()[0][column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		String[][] rows = scheduler.toTableRows();
		return row + 1 < rows.length ? rows[row + 1][column] : null;
	}
}
