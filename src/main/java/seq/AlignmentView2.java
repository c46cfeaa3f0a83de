package seq;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import seq.app.AlignIRApp;
import seq.utilities.FontManager;
import sos.preview.PrintPreviewSupport;

/**
 * The view of an alignment: the names of its rows beside the rows, scrolled
 * by rows vertically and by pixels horizontally.
 */
public class AlignmentView2 extends AbstractDataPanel {

	JPanel contentPanel;

	JSplitPane splitPane;

	JComponent canvas;

	/** The settings of the program, which hold the colouring of the view. */
	final ConfigSettings settings = AlignIRApp.getSettings();

	private Sequence2 alignment;

	/** The rows shown. */
	private final ItemList tracks = new ItemList();

	private SequenceViewPanel alignPanel;

	private SequenceLabelPanel namePanel;

	private JScrollBar scrollBar;

	private int firstRow;

	private int scrollOffset;

	private int version;

	private Sequence hover;

	/** Position ranges marked on rows and not yet applied to them. */
	private final Map<Sequence, int[]> pending = new HashMap<Sequence, int[]>();

	public AlignmentView2(Sequence2 alignment) {
		super(1, alignment);
		this.alignment = alignment;
		loadTracks();
		buildLayout();
	}

	@Override
	protected void buildUi() {
	}

	private void buildLayout() {
		scrollBar = new JScrollBar(JScrollBar.VERTICAL);
		alignPanel = new SequenceViewPanel(new BorderLayout(), this, alignment);
		canvas = alignPanel;
		namePanel = new SequenceLabelPanel(scrollBar, this);
		followLanes();
		alignPanel.addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				if (e.getChild() == alignPanel.getTable())
					followLanes();
				namePanel.repaint();
			}
		});
		SelectionMouseListener rowMouse = new SelectionMouseListener(this, alignPanel, new SelectionOverlay());
		alignPanel.addMouseListener(rowMouse);
		alignPanel.addMouseMotionListener(rowMouse);
		PopupMouseHandler nameMouse = new PopupMouseHandler(this, alignPanel);
		namePanel.addMouseListener(nameMouse);
		namePanel.addMouseMotionListener(nameMouse);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, namePanel, alignPanel);
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(splitPane, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		adjustDivider();
	}

	/** The names follow the table's lanes as its scroll bar moves them (the table is built anew on each change of mode). */
	private void followLanes() {
		AlignmentView table = alignPanel.getTable();
		if (table != null)
			table.getScrollBar().getModel().addChangeListener(e -> namePanel.repaint());
	}

	private void loadTracks() {
		tracks.clear();
		tracks.addAll(alignment.getSequences());
		items.sequences.clear();
		items.addItems(tracks);
		items.updateSelection();
		version = alignment.getVersion();
	}

	@Override
	public String getTitle() {
		return alignment.getName();
	}

	@Override
	public void reload() {
		canvas.requestFocusInWindow();
	}

	/** The rows' panel makes the pages of the view. */
	@Override
	public PrintPreviewSupport.PageableFactory getPageableFactory() {
		return alignPanel;
	}

	// *** THE ALIGNMENT AND ITS ROWS

	public Sequence2 getAlignment() {
		return alignment;
	}

	@Override
	public Sequence2 getSequence() {
		return alignment;
	}

	@Override
	public Sequence2 getModel() {
		return alignment;
	}

	public Sequence2 getAlignable() {
		return alignment;
	}

	public Sequence2 getBlock() {
		return alignment;
	}

	public Sequence2 getFolder() {
		return alignment;
	}

	public Sequence2 getTrackSource() {
		return alignment;
	}

	public Sequence2 getCurrentSequence() {
		return alignment;
	}

	public Sequence2 getActiveSequence() {
		return alignment;
	}

	/** Shows another alignment. */
	public void setSource(Sequence2 source) {
		alignment = source;
		onDocumentChanged();
	}

	/** Makes the row the only selected one. */
	public void setSequence(Sequence s) {
		items.select(new Sequence[] { s }, false);
		redraw();
	}

	/** The rows shown; rows added to it are shown too. */
	public ItemList getSequences() {
		return tracks;
	}

	public ItemList getItemList() {
		return tracks;
	}

	public ItemList getFolderItems() {
		return tracks.copy();
	}

	public ItemList getSiblingSequences() {
		return tracks.copy();
	}

	/** The row that shows the sequence in this view (found by name); the sequence itself when no row does. */
	public Sequence toAlignedSequence(Sequence2 s) {
		for (Sequence t : tracks)
			if (t == s || t.getName().equals(s.getName()))
				return t;
		return s;
	}

	public void attachSequence(Sequence s) {
		if (!tracks.contains(s)) {
			tracks.add(s);
			items.addSequence(s);
		}
	}

	/** Moves the first row of the alignment to stand right before the second. */
	public void arrangeItems(Sequence first, Sequence second) {
		if (first == second || !alignment.hasChild(first) || !alignment.hasChild(second))
			return;
		int at = alignment.indexOfChild(second);
		if (alignment.indexOfChild(first) < at)
			at--;
		alignment.insertSequence(at, first);
		refresh();
	}

	/** The pairs of the items, as the searches of the item tree found them; null before any search. */
	public AlignmentStats getAlignmentStats() {
		return AlignIRApp.getItemTree().getSearchIndex();
	}

	public void detachSequence(Sequence s) {
		tracks.remove(s);
		items.removeItems(java.util.Collections.singleton(s));
	}

	// *** GEOMETRY

	private Font rowFont() {
		return FontManager.fontForKind(1);
	}

	/** The table that draws the rows as bars in lanes, or null in list mode. */
	private AlignmentView lanes() {
		return alignPanel.isTableMode() ? alignPanel.getTable() : null;
	}

	/** The height of a row: a lane of the table in table mode. */
	int rowHeight() {
		return lanes() != null ? lanes().unitSpan : Math.max(1, FontManager.lineHeightOf(rowFont(), this));
	}

	/** The y of the first row shown, in the names column: the top of its lane in table mode. */
	int getRowTop() {
		AlignmentView table = lanes();
		return table == null ? 0
				: SwingUtilities.convertPoint(table.getGridView(), 0, getFirstRow() * table.unitSpan - table.scrollOffset, namePanel).y;
	}

	private int charWidth() {
		return Math.max(1, FontManager.charWidthOf(rowFont(), this));
	}

	/** The row shown at y, or null. */
	public Sequence sequenceAtY(int y) {
		int row = getFirstRow() + (y - getRowTop()) / rowHeight();
		return y >= getRowTop() && row < tracks.size() ? tracks.get(row) : null;
	}

	/** The row at y, which becomes the row under the mouse. */
	public Sequence findSequenceAt(int y, boolean overDraggable, boolean overSelection) {
		hover = sequenceAtY(y);
		return hover;
	}

	public Sequence2 getMouseOverSequence() {
		return hover instanceof Sequence2 ? (Sequence2) hover : null;
	}

	public void clearHover() {
		hover = null;
		namePanel.repaint();
	}

	/** The alignment column at x. */
	public int columnAt(Sequence s, int x) {
		return (x + scrollOffset) / charWidth();
	}

	/** The position in the row at x. */
	public int columnOf(Sequence s, int x) {
		return columnAt(s, x) - s.getOffset();
	}

	/** The number of rows up to and including the given one. */
	public int rowsOf(Sequence s) {
		return tracks.indexOf(s) + 1;
	}

	/** The first row shown: the first lane the table's scroll bar shows in table mode. */
	public int getFirstRow() {
		return lanes() == null ? firstRow : lanes().getScrollBar().getValue() / lanes().unitSpan;
	}

	public int getFirstVisibleIndex() {
		return getFirstRow();
	}

	public int getVisibleCount() {
		return Math.max(1, alignPanel.getHeight() / rowHeight());
	}

	public int getVisibleWidth() {
		return alignPanel.getWidth();
	}

	public int getSpan() {
		return getVisibleWidth();
	}

	/** The x of the first column of the row on the screen. */
	public int getXPosition(Sequence s) {
		return s.getOffset() * charWidth() - scrollOffset;
	}

	public int getPageStep() {
		return Math.max(charWidth(), getVisibleWidth() - charWidth());
	}

	// *** SCROLLING

	/** Shows the rows from the given one on. */
	public void setScrollPosition(int row) {
		firstRow = Math.max(0, Math.min(row, tracks.size() - 1));
		if (lanes() != null)
			lanes().getScrollBar().setValue(firstRow * lanes().unitSpan);
		namePanel.repaint();
	}

	public void updateVisibleRange() {
		scrollBar.setMaximum(tracks.size());
		scrollBar.setVisibleAmount(getVisibleCount());
		scrollBar.setBlockIncrement(getVisibleCount());
	}

	public void scrollChanged() {
		redraw();
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void scrollToX(int x) {
		scrollOffset = Math.max(0, x);
		redraw();
	}

	public int getHorizontalScroll() {
		return scrollOffset;
	}

	public int getVerticalScroll() {
		return getFirstRow();
	}

	/**
	 * Orders the rows of the group shown in the row (a place among the rows shown; -1 or a row that is no group
	 * stands for the alignment itself) in one of OrderSorter's modes, and shows them so.
	 */
	public void applyMode(int row, int mode) {
		Sequence s = row >= 0 && row < tracks.size() ? tracks.get(row) : null;
		Sequence2 group = s instanceof Sequence2 ? (Sequence2) s : alignment;
		new OrderSorter().applyOrder(group, mode);
		loadTracks();
	}

	// *** SELECTION

	@Override
	public ItemList getSelection() {
		return items.getSelection();
	}

	/** The place among the rows shown of the first selected row, or -1. */
	public int getSelectionIndex() {
		ItemList selected = getSelection();
		return selected.isEmpty() ? -1 : tracks.indexOf(selected.get(0));
	}

	public SegmentSearch getSegmentSearch() {
		return new SegmentSearch(alignment);
	}

	/** The first selected row that is a group, or null. */
	public Sequence2 getSelectedSequence() {
		ItemList selected = items.getSelectedGroups();
		return selected.isEmpty() ? null : (Sequence2) selected.get(0);
	}

	public Sequence[] getSelectedSequences() {
		return items.getSelection().toItemArray();
	}

	public void select(Sequence s) {
		items.select(s);
		redraw();
	}

	/** Selects the item where it still is a row of the alignment: a row moved out of it is no longer shown. */
	@Override
	public void select(Object item) {
		refresh();
		if (tracks.contains(item))
			super.select(item);
	}

	public void deselect(Sequence s) {
		items.deselect(s);
		redraw();
	}

	public void setSelected(Sequence s, boolean selected) {
		if (selected)
			select(s);
		else
			deselect(s);
	}

	/** Selects the rows of the given indexes only; null clears the selection. */
	public void setSelection(int[] rows) {
		Sequence[] selected = new Sequence[rows == null ? 0 : rows.length];
		for (int i = 0; i < selected.length; i++)
			selected[i] = tracks.get(rows[i]);
		items.select(selected, false);
		redraw();
	}

	/** True if the row at y is selected. */
	public boolean hasSelection(int x, int y, boolean overDraggable, boolean overSelection) {
		Sequence s = sequenceAtY(y);
		return s != null && items.isSelected(s);
	}

	public boolean canDrag(int x, int y, boolean overDraggable, boolean overSelection) {
		return (overDraggable || overSelection) && hasSelection(x, y, overDraggable, overSelection);
	}

	/** Selects the row at y only. */
	public void updateSelection(int x, int y, boolean overDraggable, boolean overSelection) {
		Sequence s = findSequenceAt(y, overDraggable, overSelection);
		items.select(s == null ? new Sequence[0] : new Sequence[] { s }, false);
		redraw();
	}

	/** Selects the rows from y1 to y2, in place of the selection if reset is set. */
	public void extendSelection(int x1, int y1, int x2, int y2, boolean overDraggable, boolean overSelection,
			boolean reset) {
		int from = getFirstRow() + Math.max(0, Math.min(y1, y2) - getRowTop()) / rowHeight();
		int to = Math.min(tracks.size() - 1, getFirstRow() + (Math.max(y1, y2) - getRowTop()) / rowHeight());
		Sequence[] selected = new Sequence[Math.max(0, to - from + 1)];
		for (int i = 0; i < selected.length; i++)
			selected[i] = tracks.get(from + i);
		items.select(selected, !reset);
		redraw();
	}

	public void handlePress(int y, boolean overDraggable, boolean overSelection) {
		updateSelection(0, y, overDraggable, overSelection);
	}

	public void handleRelease(int pressY, int releaseY) {
		extendSelection(0, pressY, 0, releaseY, false, false, true);
	}

	// *** MARKED RANGES

	/** Marks the range on the row; with select set the row is selected too. */
	public void setRange(Sequence s, int start, int end, boolean select) {
		markRange(s, start, end);
		if (select)
			items.select(s);
	}

	public void markRange(Sequence s, int start, int end) {
		pending.put(s, new int[] { start, end });
	}

	public void markSpan(Sequence s, int position) {
		markRange(s, position, position);
	}

	/** Marks the range on the row and applies it at once. */
	public void alignRange(Sequence s, int start, int end, boolean select) {
		setRange(s, start, end, select);
		commitPending();
	}

	/** Marks the changed columns on a shown row; true when the row is shown. */
	public boolean updateRange(Sequence s, int[] columns) {
		if (!tracks.contains(s))
			return false;
		if (columns != null && columns.length > 0)
			markRange(s, columns[0], columns[columns.length - 1]);
		return true;
	}

	public boolean hasPending() {
		return !pending.isEmpty();
	}

	/** Applies the marked ranges to their rows. */
	public void commitPending() {
		for (Map.Entry<Sequence, int[]> e : pending.entrySet())
			e.getKey().setSelection(e.getValue()[0], e.getValue()[1]);
		pending.clear();
		redraw();
	}

	public void commitChanges() {
		commitPending();
	}

	// *** REFRESHING

	/** True if the rows shown are those of the alignment as it is now. */
	public boolean isUpToDate() {
		return version == alignment.getVersion();
	}

	@Override
	public void refresh() {
		refreshData();
		refreshLayout();
		refreshDisplay();
	}

	public void refreshData() {
		if (!isUpToDate())
			loadTracks();
	}

	public void refreshLayout() {
		updateVisibleRange();
		revalidate();
	}

	public void refreshDisplay() {
		redraw();
	}

	public void refreshAll() {
		refresh();
		namePanel.repaint();
	}

	public void redraw() {
		canvas.repaint();
		namePanel.repaint();
	}

	public void updateLayout() {
		refreshLayout();
	}

	public void layoutTracks() {
		adjustDivider();
		refreshLayout();
	}

	/** Makes the names column as wide as the widest name. */
	public void adjustDivider() {
		splitPane.setDividerLocation(namePanel.maxLabelWidth() + splitPane.getDividerSize() + 4);
	}

	public void updateView() {
		refresh();
	}

	public void onDocumentChanged() {
		loadTracks();
		refreshAll();
	}

	public void clearData() {
		pending.clear();
		loadTracks();
	}

	public void resetView() {
		setScrollPosition(0);
		scrollOffset = 0;
		scrollBar.setValue(0);
		refreshAll();
	}

	public void updateSequence(Sequence s, ChangeEvent2 change) {
		if (tracks.contains(s))
			redraw();
	}

	public void load() {
		loadTracks();
	}

	public void display() {
		setVisible(true);
		refreshAll();
	}

	public Component getCanvas() {
		return canvas;
	}

	public Container getViewComponent() {
		return contentPanel;
	}

	public SequenceViewPanel getAlignPanel() {
		return alignPanel;
	}

	public SequenceLabelPanel getNamePanel() {
		return namePanel;
	}
}
