package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import seq.app.AlignIRApp;
import seq.utilities.FileUtils;
import seq.utilities.Platform;
import seq.utilities.SearchOptions;
import seq.viewlisteners.KeyHandler2;

import sos.preview.PrintPreviewSupport;

/**
 * Panel wrapping the sequence table.
 */
public class SequenceTable2 extends AbstractDataPanel implements PrintPreviewSupport.PageableFactory
{
	protected AlignTable table;
	private SearchOptions model;
	int sortColumn = 4;
	boolean ascending = true;
	private static final String[] strings;
	private final String title = strings[2];
	protected String prefix = strings[2];
	private final int minHeight = 100;
	private static String tag = null;

	// decodes the string table in two chunks, each with its own key
	static {
		setTag(null);
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int length = data.length();
		char size = '\u000f';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(85, toChars(data.substring(pos, pos + size)));
			if ((pos += size) >= length) break;
			size = data.charAt(pos);
		}
		data = "";
		length = data.length();
		size = '\u0002';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(121, toChars(data.substring(pos, pos + size)));
			if ((pos += size) >= length) break;
			size = data.charAt(pos);
		}
		strings = decoded;
	}

	private SelectionHandler selectionHandler;

	public SequenceTable2 (Sequence2[] rows) {
		super(5, rows);
		selectionHandler = new SelectionHandler(this);
		refreshTimer = new RefreshTimer(this);
		layoutComponents();
		if (Platform.isWindows()) {
			KeyHandler2 handler = new KeyHandler2();
			addKeyListener(handler);
			table.addKeyListener(handler);
		}
		HelpManager.enableContextHelp(this, SequenceTable2.strings[3]);
	}

	public SequenceTable2 (int contentType, String helpId, Sequence[] rows, SearchOptions model) {
		super(contentType, rows);
		selectionHandler = new SelectionHandler(this);
		refreshTimer = new RefreshTimer(this);
		this.model = model;
		layoutComponents();
		if (Platform.isWindows()) {
			KeyHandler2 handler = new KeyHandler2();
			addKeyListener(handler);
			table.addKeyListener(handler);
		}
		HelpManager.enableContextHelp(this, helpId);
	}

	public Sequence[] getSequences () {
		Vector vector = null;
		Sequence[] result = null;
		if (items != null) {
			vector = items.getItems();
			if (vector != null && vector.size() > 0) {
				result = new Sequence[vector.size()];
				vector.copyInto(result);
			}
		}
		return result;
	}

	public Sequence2[] getSequenceGroups () {
		Sequence2[] result = null;
		if (items != null) {
			Vector vector = items.getItems();
			Vector groups = new ItemList(vector).getGroups();
			if (groups != null && groups.size() > 0) {
				result = new Sequence2[groups.size()];
				groups.copyInto(result);
			}
		}
		return result;
	}

	/** True when the group is one of the items shown. */
	public boolean accepts (Sequence2 group) {
		return items.containsBlock(group);
	}

	public boolean addGroup (Sequence2 item) {
		return items.addGroup(item);
	}

	static long lastRefreshTime = 0;

	public void refresh () {
		boolean update = false;
		long time = System.currentTimeMillis();
		long delta = time - lastRefreshTime;
		lastRefreshTime = time;
		if (update) {
			updateTable();
			return;
		}
		// the table is rebuilt when the timer fires
		refreshTimer.stop();
		refreshTimer.start();
	}

	public SearchOptions getModel () {
		return model;
	}

	@Override protected void buildUi () {
		innerPanel = new SettingsTabBuilder();
	}

	private void layoutComponents () {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		layoutPanel(this);

		// preferred and minimum size of the panel
		int x = AlignTable.totalPreferredWidth() + 20;
		setPreferredSize(AlignIRApp.getPreferences().getTableSize());
		setMinimumSize(new Dimension(AlignTable.totalMinWidth(), minHeight));

		gbc.gridy = 1;
		addTable(gbc);
	}

	@Override public void reload () {
		try {
			table.grabFocus();
		} catch (NullPointerException e) {
		}
	}

	private void addTable (GridBagConstraints gbc) {
		Sequence[] list = getSequences();
		table = new AlignTable(list, model);
		table.getTableHeader().addMouseListener(new EdcThread(this));
		JScrollPane scrollpane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		gbc.insets = new Insets(0, 0, 11, 0);
		add(scrollpane, gbc);
		table.getTableHeader().setReorderingAllowed(false);
		validate();
		table.addMouseListener(new RowDoubleClickListener(this, null));
		table.getSelectionModel().addListSelectionListener(selectionHandler);
	}

	final void updateTable () {
		table.setData(getSequences(), sortColumn, ascending);
		AlignIRApp.getWindowManager().attachFrame(this);
		validate();
	}

	@Override public void storeSize () {
		AlignIRApp.getPreferences().setTableSize(getSize());
	}

	public void highlight (NamedEdit name) {
		table.selectMatching(name);
	}

	@Override public int getIndex () {
		return 5;
	}

	String sequenceLabel (Sequence seq) {
		String label = prefix + seq.getName();
		label += rowCountSuffix();
		return label;
	}

	private String rowCountSuffix () {
		if(table == null) return "";
		String result = strings[6] + table.getRowCount() + "";
		return result;
	}

	private String groupLabel (Sequence[] seqs) {
		boolean group = true;
		int length = seqs.length;
		for(int i = 0; group && i < length; i++) {
			group = seqs[i] instanceof Sequence2;
		}
		String name = prefix + seqs.length + (group ? strings[7] : strings[1]) + rowCountSuffix();
		return name;
	}

	@Override public String getName () {
		int width = 0;
		if(table != null) width = table.getWidth();
		Sequence[] list = getSequences();
		String name;
		if (list == null || list.length < 1) { name = strings[5]; }
		else if (list.length == 1) { name = sequenceLabel(list[0]); }
		else { name = groupLabel(list); }
		return name;
	}

	@Override public String getTitle () {return getName(); }

	@Override public ImageIcon getIcon () {return FileUtils.loadIcon(strings[0]); }

	@Override public boolean isPageable () {return true; }

	@Override protected PrintPage createPrintPage (PageFormat format) {
		return new TablePrintable(format, getName(), table, getGraphics());
	}

	@Override public PrintPreviewSupport.PageableFactory getPageableFactory () { return this; }

	final Sequence getSequenceAt (int row) {
		if (row < 0) return null;
		Sequence seq = findSequence((String) table.getValueAt(row, 2));
		selectSequence(seq, false);
		return seq;
	}

	Sequence findSequence (String name) {
		Sequence[] search = getSequences();
		for (int i = 0; i < search.length; i++) {
			Sequence test = search[i];
			if (test.getName().equals(name)) {
				return test;
			}
			Sequence found;
			if (test instanceof Sequence2) {
				found = ((Sequence2) test).findMember(name);
				if (found != null) return found;
			}
		}
		Sequence2 group = AlignIRApp.getItemTree().findGroup(name);
		if (group != null) return group;
		throw new FormatException(strings[4] + name);
	}

	void selectSequence (Sequence seq, boolean select) {
		Viewer viewer = getCurrentViewer();
		if (viewer != null && viewer.getViewType() == 1 && viewer.contains(seq)) {
			return;
		}
		ItemList list = new ItemList();
		if (seq != null) {
			list.add(seq);
			if (select && seq instanceof Sequence2) {
				Sequence2 group = (Sequence2) seq;
				int[] rows = group.getSelectedRows();
				if (rows.length > 0) {
					list.addAll(group.subset(rows[0], rows[rows.length - 1]));
				}
			}
		}
		setSelection(list.getItems(), true);
		ActionState.setEnabled(seq != null);
	}

	private Viewer getCurrentViewer () {
		AbstractDataPanel view = AlignIRApp.getActiveView();
		return view == null ? null : new Viewer(view);
	}

	int parseCellInt (int row, int column) {
		int value = -1;
		try {
			String text = (String) table.formatCellValue(row, column);
			value = Integer.parseInt(text);
		} catch (Exception e) {
		}
		return value;
	}

	Point cellCenter (int row, int column) {
		Rectangle cellRect = table.getCellRect(row, column, false);
		Point center = new Point(cellRect.x + cellRect.width / 2, cellRect.y + cellRect.height / 2);
		return center;
	}

	JTable getTable () { return table; }

	public int getRowCount () { return table.getRowCount(); }

	private RefreshTimer refreshTimer;

	static public void setTag (String str) { tag = str; }

	static public String getTag () { return tag; }

	private static char[] toChars (String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x3a);
		}
		return chars;
	}

	private static String decode (int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0: mask = 5; break;
			case 1: mask = 13; break;
			case 2: mask = 67; break;
			case 3: mask = 80; break;
			case 4: mask = 58; break;
			case 5: mask = 38; break;
			default: mask = 58; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
