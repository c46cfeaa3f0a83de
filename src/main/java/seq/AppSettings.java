package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import seq.utilities.ObservableSubject;

/** A view of sequences whose selection the program follows (the active one is AlignIRApp.getAppSettings()). */
public class AppSettings extends AbstractDataPanel {

	/** While set, changes of the table's selection are not passed on (the program is setting it). */
	static boolean ignoreSelectionEvents;

	/** The table of the items: one row per item, in the order of getSequences() (made by buildUi). */
	JTable table;
	int sortColumn = -1;
	boolean sortAscending = true;
	/** Set while a selection is passed on. */
	boolean busy;
	/** Each change of the table's selection is passed on at once, not only the last of a drag. */
	boolean immediateMode;
	final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

	/** The view of the items of the workspace that keeps the preferences (the item tree). */
	public AppSettings(PreferenceStore preferences) {
		super(0, preferences);
		takeItems();
	}

	@Override
	protected void buildUi() {
		table = new JTable(new Rows());
		table.setAutoCreateRowSorter(true);
		DateCellRenderer renderer = new DateCellRenderer(this);
		for (int i = 0; i < table.getColumnCount(); i++)
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
		table.getTableHeader().addMouseListener(new HeaderClickListener(this));
		table.getSelectionModel().addListSelectionListener(new SelectionHandler2(this));
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** The name of the workspace file. */
	@Override
	public String getTitle() {
		String name = getDocument() instanceof Workspace ? ((Workspace) getDocument()).getFileName() : null;
		return name == null ? "" : name;
	}

	/** Takes the items of the workspace again and shows them. */
	@Override
	public void reload() {
		takeItems();
		refresh();
	}

	/** Shows the items again, with their selection. */
	@Override
	public void refresh() {
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		showSelection();
		super.refresh();
	}

	@Override
	public void select(Object item) {
		super.select(item);
		showSelection();
	}

	/** The items of the workspace that are not hidden become the items of the view. */
	private void takeItems() {
		if (!(getDocument() instanceof ItemTree))
			return;
		ItemList current = ((ItemTree) getDocument()).getUnhiddenItems();
		ItemList gone = new ItemList(getSequences());
		gone.removeAll(current);
		items.removeItems(gone);
		items.addItems(current);
	}

	/** The items of the view and their selection. */
	public Project2 getSelectionModel() {
		return getCache();
	}

	/** The items of the view. */
	public ItemList getSequences() {
		return getSelectionModel().getSequences();
	}

	/** The items selected in the view. */
	public Sequence[] getSelectedEntries() {
		return getSelectionModel().getSelection().toItemArray();
	}

	/** The item shown in the row (a view index) of the table, in the order the rows are sorted. */
	public Sequence getResult(int row) {
		return getSequences().getItem(table.convertRowIndexToModel(row));
	}

	/**
	 * Shows the groups again after their items changed: their items join the view, the rows are sorted by sortColumn
	 * in the direction of sortAscending, and with select set the items of the groups become the selection.
	 */
	public void updateGroups(Sequence2[] groups, boolean select) {
		ItemList shown = new ItemList();
		for (int i = 0; groups != null && i < groups.length; i++)
			if (groups[i] != null)
				shown.addAll(groups[i].getContents());
		items.addItems(shown);
		if (select)
			setSelection(shown.toItemArray(), false);
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		if (sortColumn >= 0)
			applySort(sortColumn);
		showSelection();
		redraw();
	}

	/** A change of a sequence: the view shows its items again when the sequence is one of them. */
	public void handleEvent(ObservableSubject subject, ChangeEvent2 event) {
		if (containsItem(subject))
			SwingUtilities.invokeLater(new WorkerRunnable(this));
	}

	boolean isImmediateMode() {
		return immediateMode;
	}

	/** Sorts the rows by the column (a view index) in the direction of sortAscending. */
	void applySort(int column) {
		if (table.getRowSorter() == null)
			table.setAutoCreateRowSorter(true);
		RowSorter<?> sorter = table.getRowSorter();
		if (sorter != null)
			sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(table.convertColumnIndexToModel(column),
					sortAscending ? SortOrder.ASCENDING : SortOrder.DESCENDING)));
	}

	void redraw() {
		table.getTableHeader().repaint();
		table.repaint();
	}

	/** The items of the rows selected in the table. */
	private Sequence[] selectedRows() {
		int[] rows = table.getSelectedRows();
		ItemList list = getSequences();
		java.util.List<Sequence> selected = new java.util.ArrayList<Sequence>();
		for (int row : rows) {
			int index = table.convertRowIndexToModel(row);
			if (index >= 0 && index < list.size())
				selected.add(list.getItem(index));
		}
		return selected.toArray(new Sequence[selected.size()]);
	}

	/** Passes the table's selection on to the items of the view. */
	void applySelection() {
		busy = true;
		try {
			setSelection(selectedRows(), false);
		} finally {
			busy = false;
		}
	}

	/** Passes the table's selection on while it is still being changed. */
	void applyImmediately() {
		applySelection();
	}

	/** Selects in the table the rows of the items selected in the view; the table passes nothing on meanwhile. */
	private void showSelection() {
		ItemList list = getSequences();
		ignoreSelectionEvents = true;
		try {
			table.clearSelection();
			for (Sequence s : getSelectionModel().getSelection()) {
				int index = list.indexOf(s);
				int row = index < 0 ? -1 : table.convertRowIndexToView(index);
				if (row >= 0)
					table.addRowSelectionInterval(row, row);
			}
		} finally {
			ignoreSelectionEvents = false;
		}
	}

	/** The background of a row: the selection's for a selected row, else the table's, alternating with a slightly darker shade. */
	Color backgroundFor(int row) {
		if (table.isRowSelected(row))
			return table.getSelectionBackground();
		Color base = table.getBackground();
		return row % 2 == 0 ? base : base.darker();
	}

	/** The columns of a row: name, length, bases, items of a group, folder, modified, aligned, description. */
	private class Rows extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return items.sequences.size();
		}

		@Override
		public int getColumnCount() {
			return 8;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			switch (column) {
			case 1:
			case 2:
			case 3:
				return Integer.class;
			case 5:
			case 6:
				return Date.class;
			default:
				return String.class;
			}
		}

		@Override
		public Object getValueAt(int row, int column) {
			Sequence s = items.sequences.getItem(row);
			switch (column) {
			case 0:
				return s.getName();
			case 1:
				return s.getLength();
			case 2:
				return s.getBaseCount();
			case 3:
				return s instanceof Sequence2 ? ((Sequence2) s).getContents().size() : 0;
			case 4:
				return s.getParent() == null ? "" : s.getParent().getName();
			case 5:
				return s.getModifiedDate();
			case 6:
				return s instanceof Sequence2 ? ((Sequence2) s).getAlignmentTimestamp() : null;
			default:
				return s.getDescription();
			}
		}
	}
}
