package seq;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/** Keeps the authorisation records of this run, logs them to a file and shows them in a table. */
public class ModelFactory {
	private static ModelFactory instance;

	private final Vector<AuthRecord> records = new Vector<AuthRecord>();
	private final FileLogger logger;
	private final RecordTableModel tableModel = new RecordTableModel();

	private ModelFactory() {
		logger = new FileLogger(this);
	}

	public static synchronized ModelFactory getInstance() {
		if (instance == null)
			instance = new ModelFactory();
		return instance;
	}

	public AbstractTableModel getTableModel() {
		return tableModel;
	}

	/** Preferred widths of the date, holder, label, code and source columns. */
	public int[] getColumnWidths() {
		return new int[] { 130, 120, 120, 160, 220 };
	}

	/** Where the records are logged. */
	public String getDescription() {
		return logger.getPath();
	}

	public AuthRecord[] getItems() {
		return records.toArray(new AuthRecord[records.size()]);
	}

	/** Closes the log. */
	public void shutdown() {
		logger.close();
	}

	/** Closes the log and drops the instance. */
	public void dispose() {
		synchronized (ModelFactory.class) {
			shutdown();
			if (instance == this)
				instance = null;
		}
	}

	class RecordTableModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return records.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Object getValueAt(int row, int column) {
			AuthRecord r = records.elementAt(row);
			switch (column) {
			case 0:
				return r.getDate();
			case 1:
				return r.getHolder();
			case 2:
				return r.getLabel();
			case 3:
				return r.getCode();
			default:
				return r.getSource();
			}
		}
	}
}
