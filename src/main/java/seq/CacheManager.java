package seq;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The queue of waiting tasks (TaskEntry), in order; shown in a table whose first column holds the entries.
 */
public class CacheManager {
	private static final CacheManager instance = new CacheManager();

	private final Vector entries = new Vector();

	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public Object getValueAt(int row, int column) {
			TaskEntry entry = (TaskEntry) entries.elementAt(row);
			switch (column) {
			case 0:
				return entry;
			case 1:
				return entry.getDisplayName();
			case 2:
				return entry.getTypeName();
			default:
				return entry.getElapsedText();
			}
		}
	};

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return instance;
	}

	public AbstractTableModel getModel() {
		return model;
	}

	public int getSize() {
		return entries.size();
	}

	/** Moves the entry one place towards the front of the queue. */
	public void shiftUp(TaskEntry entry) {
		move(entry, -1);
	}

	/** Moves the entry one place towards the end of the queue. */
	public void shiftDown(TaskEntry entry) {
		move(entry, 1);
	}

	private synchronized void move(TaskEntry entry, int step) {
		int index = entries.indexOf(entry);
		int target = index + step;
		if (index < 0 || target < 0 || target >= entries.size())
			return;
		entries.removeElementAt(index);
		entries.insertElementAt(entry, target);
		model.fireTableDataChanged();
	}

	/** Drops every entry of the given connection. */
	public synchronized void remove(Connection2 connection) {
		boolean changed = false;
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (((TaskEntry) entries.elementAt(i)).getSource() == connection) {
				entries.removeElementAt(i);
				changed = true;
			}
		}
		if (changed)
			model.fireTableDataChanged();
	}
}
