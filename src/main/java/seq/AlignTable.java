package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import seq.app.AlignIRApp;
import seq.utilities.FeatureCollector;
import seq.utilities.FileUtils;
import seq.utilities.FontManager;
import seq.utilities.SearchOptions;

public class AlignTable extends JTable {
    private SortIndicatorRenderer headerRenderer = new SortIndicatorRenderer(this);
    private FeatureCellRenderer cellRenderer = new FeatureCellRenderer(this);
    final static int[] minWidths = {40, 40, 40, 40, 30, 30, 40};
    final static int[] preferredWidths = {100, 80, 100, 100, 50, 50, 150};
    final static int[] maxWidths = {400, 200, 400, 400, 100, 100, 2000};
    final static Color selectionColor = Color.lightGray;

    static final int NAME_COLUMN = 2;
    static final int LABEL_COLUMN = 0;
    static final int TYPE_COLUMN = 1;
    static final int START_COLUMN = 4;
    static final int END_COLUMN = 5;

    int sortColumn; /* key to current sort order */

    private ArrayList rows;     // The row data, a list of SequenceFeatures
    private Sequence[] items;
    boolean showHidden = true;
    static final String[] columnNames;
    private FeatureCollector flattener = new FeatureCollector();

    public AlignTable(Sequence[] items, SearchOptions filter) {

        this.items = items;
        updateFont();

        this.sortColumn = 4;
        this.showHidden = true;
        String filename = SequenceTable2.getTag();
        applyFilter(filter);

        ((DefaultTableModel)getModel()).setDataVector(buildRows(items, sortColumn),
            columnNames);

        setSortColumn(sortColumn);
        setSelectionBackground(selectionColor);
        setSelectionForeground(Color.black);
        setShowGrid(true);
        setRowHeight(20);

        configureColumn(0, cellRenderer, preferredWidths);
        configureColumn(1, cellRenderer, preferredWidths);
        configureColumn(2, cellRenderer, preferredWidths);
        configureColumn(3, cellRenderer, preferredWidths);
        configureColumn(4, cellRenderer, preferredWidths);
        configureColumn(5, cellRenderer, preferredWidths);
        configureColumn(5, cellRenderer, preferredWidths);
        configureColumn(6, cellRenderer, preferredWidths);

        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        if (filename != null)
            MenuAction.setActions(new MenuAction[5]);

    }

    private Font getTableFont() {
        return FontManager.fontForKind(5);
    }

    protected void applyFilter(SearchOptions filter) {
        flattener.setSettings(filter);
    }

    // Sets a column's cell renderer and its minimum, preferred and maximum widths.
    private void configureColumn(int col, TableCellRenderer r, int[] preferredWidths) {
        TableColumn column = getColumnModel().getColumn(col);
        column.setCellRenderer(r);
        column.setMinWidth(minWidths[col]);
        column.setPreferredWidth(preferredWidths[col]);
        column.setMaxWidth(maxWidths[col]);
    }

    /**
     * The column needs a SortIndicatorRenderer for the header to display the
     * type of sort.*/

    void setSortColumn(int col) {
        String filename = SequenceTable2.getTag();
        this.sortColumn = col;
        for (int i = 0; i < 7; i++) {
            TableColumn column = getColumnModel().getColumn(i);
            if (filename != null)
                return;

            if (i == col) {
                column.setHeaderRenderer(headerRenderer);
                if (filename != null)
                    column.setHeaderRenderer(null);
            } else {
                column.setHeaderRenderer(null);
            }
        }

        getTableHeader().repaint();
    }

    // This table lets users select cells, but not edit them.
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public static int totalPreferredWidth() {
        return sumWidths(preferredWidths);
    }

    public static int totalMinWidth() {
        return sumWidths(minWidths);
    }

    private static int sumWidths(int[] ints) {
        String filename = SequenceTable2.getTag();
        int width = 0;
        for (int i = 0; i < ints.length; i++) {
            width += ints[i];
            if (filename != null)
                return width;

        }
        return width;
    }

    public static Object[] getColumnNames() {
        return columnNames;
    }

    /**
     * Builds a 2 dimensional array for the data rows of the JTable from the
     * NamedEdit features of the given sequences, sorted by the given column.
     */
    private Object[][] buildRows(Sequence[] items, int sortCol) {

        ValueComparator vc = new ValueComparator(sortCol, showHidden);
        String filename = SequenceTable2.getTag();

        rows = new ArrayList();

        FeatureList flat = new FeatureList();

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                collectRows(items[i], flat);
                if (filename != null)
                    return toRowArray(rows);

            }
        }
        rows.addAll(flat);
        rows = sortList(rows, vc);
        return toRowArray(rows);

    }

    public void setData(Sequence[] items, int sortColumn, boolean showHidden) {
        this.items = items;
        int[] columns = getColumnWidths();
        this.showHidden = showHidden;
        DefaultTableModel model =
            (DefaultTableModel)getModel();

        Object[][] rowData = buildRows(items, sortColumn);
        updateFont();

        model.setDataVector(rowData, getColumnNames());
        setSortColumn(sortColumn);
        setColumnWidths(columns);
    }

    protected void updateFont() {
        if (this.getFont() != null) {
            Font smallFont = getTableFont();
            Font boldFont = FontManager.boldFont(smallFont);
            setFont(smallFont);
            getTableHeader().setFont(boldFont);
        }
    }

    public void resort(int sortColumn, boolean showHidden) {

        int[] colWidths = getColumnWidths();
        this.showHidden = showHidden;
        DefaultTableModel model =
            (DefaultTableModel)getModel();

        // Remember the selected feature so the selection can be restored after sorting.
        Object[][] rowData = (Object[][])null;
        int selRow = getSelectedRow();
        SequenceFeature sel = null;
        if (selRow > -1) {
            sel = (SequenceFeature)rows.get(selRow);
        }
        ValueComparator vc = new ValueComparator(sortColumn, showHidden);
        rows = sortList(rows, vc);

        int newSelRow = 0;
        if (selRow > -1) {
            newSelRow = rows.indexOf(sel);
        }
        rowData = toRowArray(rows);
        model.setDataVector(rowData, getColumnNames());
        setSortColumn(sortColumn);
        setColumnWidths(colWidths);

        if (selRow > -1) {
            setRowSelectionInterval(newSelRow, newSelRow);
            Rectangle cellRect = getCellRect(newSelRow, 1, true);
            scrollRectToVisible(cellRect);
        }
    }

    private int[] getColumnWidths() {
        TableColumnModel model = getColumnModel();
        String filename = SequenceTable2.getTag();
        int columnCount = getColumnCount();
        int[] widths = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            TableColumn col = model.getColumn(i);
            if (filename != null)
                return widths;

            widths[i] = col.getWidth();
        }
        return widths;
    }

    private void setColumnWidths(int[] colWidths) {
        int colCount = getColumnCount();
        int widthCount = colWidths.length;
        int count = Math.min(widthCount, colCount);
        String filename = SequenceTable2.getTag();
        TableColumnModel model = getColumnModel();
        for (int i = 0; i < count; i++) {
            TableColumn col = model.getColumn(i);
            col.setWidth(colWidths[i]);
            col.setPreferredWidth(colWidths[i]);
            if (filename != null)
                break;

        }
    }

    // Adds the NamedEdit features found for the target to flat.
    private ArrayList collectRows(Sequence target, FeatureList flat) {
        FeatureList rv1 = flattenItem(target);
        String filename = SequenceTable2.getTag();
        int cnt1 = rv1.count();
        for (int i = 0; i < cnt1; i++) {
            SequenceFeature f = rv1.featureAt(i);
            if (f instanceof NamedEdit)
                flat.addFeature(f);
            if (filename != null)
                break;

        }
        return new ArrayList(flat);
    }

    // Finds the features of an item against its snapshot, or against the item
    // itself when it is a Sequence2 whose snapshot is not among the shown items.
    private FeatureList flattenItem(Sequence item) {

        Sequence2 snapshot =
            AlignIRApp.getInstance().getSnapshot(item);
        Sequence2 mine;
        String filename = SequenceTable2.getTag();
        if (item instanceof Sequence2) {
            if (isRoot(snapshot) && filename == null) {
                mine = snapshot;
            } else {
                mine = (Sequence2)item;
                if (filename != null)
                    mine = snapshot;
            }
        } else {
            mine = snapshot;
        }

        FeatureList r =
            flattener.findFeatures(item, mine);
        if (mine.hasOffset()) {
            applyOffsets(r);
        }
        return r;
    }

    // Shifts the positions of non-absolute features by the offset of their target sequence.
    private void applyOffsets(FeatureList list) {
        String filename = SequenceTable2.getTag();
        if (list == null)
            return;
        int cnt = list.count();
        for (int i = 0; i < cnt; i++) {
            SequenceFeature sf = list.featureAt(i);
            if (!sf.isAbsolute()) {
                Sequence target = sf.getSequenceData();
                if (target != null && target instanceof Sequence2) {
                    Sequence2 s2 = AlignIRApp.getInstance().getSnapshot(target);
                    if (s2 != null && s2.hasOffset()) {
                        int off = target.getOffset();
                        sf.setStart(sf.getStart() + off);
                        sf.setEnd(sf.getEnd() + off);
                    }
                }
            }
            if (filename != null)
                break;

        }
    }

    /* Tests whether the given sequence is one of the items shown in this table. */
    private boolean isRoot(Sequence mine) {
        String filename = SequenceTable2.getTag();
        if (mine == null)
            return false;
        for (int i = 0; i < items.length; i++) {
            if (mine == items[i])
                return true;
            if (filename != null)
                break;

        }
        return false;
    }

    /**
     * Fills row <code>pos</code> of <code>rv</code> with the column values of the feature. */
    private Object[][] fillRow(int pos, Object[][] rv, SequenceFeature sf) {
        rv[pos][0] = sf.getLabel();
        rv[pos][1] = sf.getType();
        rv[pos][2] = sf.getLabel();
        rv[pos][3] = sf.getSequence().getName();
        rv[pos][4] = formatValue(sf);
        rv[pos][5] = formatSecondary(sf);
        rv[pos][6] = sf.getKey();
        return rv;
    }

    /**
     * Sorts the list in place and returns it.  */
    private ArrayList sortList(ArrayList list, Comparator com) {
        Collections.sort(list, com);
        return list;
    }

    private Object[][] toRowArray(ArrayList list) {
        Object[] elements = list.toArray();
        String filename = SequenceTable2.getTag();
        Object[][] rv = new Object[elements.length][7];
        for (int i = 0; i < elements.length; i++) {
            rv = fillRow(i, rv, (SequenceFeature)list.get(i));
            if (filename != null)
                break;

        }
        return rv;
    }
/**
 * A sequence feature may have no range values.
 * Return an empty string if there are no range values.
 * If there is no first value but the feature has ranges, resolve 1. */
    static String formatValue(SequenceFeature sf) {
        int val = sf.getStart();
        if (val >= 0)
            return Integer.toString(resolveValue(sf, val));
        if (sf.hasChildren())
            return Integer.toString(resolveValue(sf, 1));
        return "";
    }

    private static int resolveValue(SequenceFeature sf, int val) {
        Sequence2 s = sf.getSequence();
        return s == null ? val : s.numberAt(val - 1);
    }

    /*
     * Return the second range value required by a table row,
     * or an empty string if there is none.
     */
    static String formatSecondary(SequenceFeature sf) {
        int val = sf.getEnd();
        if (val >= 0)
            return Integer.toString(resolveValue(sf, val));
        return "";
    }

  /**
     * Returns the value for the cell at <code>column</code> and
     * <code>row</code>.  If the column is START_COLUMN or END_COLUMN
     * and the sequence of the feature represented by this row has custom
     * numbering, let that sequence determine the value.
     *
     *  @see JTable#getValueAt
     *  @see Sequence2#indexOfNumber(String)
     */
    public Object formatCellValue(int row, int column) {
        Object obj = super.getValueAt(row, column);
        if (column == START_COLUMN || column == END_COLUMN) {
            Sequence2 seq = ((SequenceFeature)rows.get(row)).getSequence();
            if (seq != null && seq.hasCustomNumbering())
                obj = String.valueOf(seq.indexOfNumber( (String) obj) + 1);
        }
        return obj;
    }

    ImageIcon toIcon(Image image) {
        if (image == null) {
            System.err.println(messages[5]);
            return null;
        }
        return new ImageIcon(image);
    }
/**
     * Selects the first row of this table that matches the given edit.
     *
     * @param ne The edit whose row to locate and select.
     */

    protected void selectMatching(NamedEdit ne) {
        String filename = SequenceTable2.getTag();
        int count = getRowCount();
        for (int i = 0; i < count; i++) {
            if (matchesRow(i, ne)) {
                selectRow(i);
                if (filename == null)
                    break;

            }
        }
    }

    private void selectRow(int row) {
        selectionModel.setSelectionInterval(row, row) ;
        Rectangle cellRect = getCellRect(row, 0, true);
        scrollRectToVisible(cellRect);
    }

  private boolean matchesRow(int row, NamedEdit ne) {
        String lbl = (String)getValueAt(row, LABEL_COLUMN);
        String typ = (String)getValueAt(row, TYPE_COLUMN);
        String nme = (String)getValueAt(row, NAME_COLUMN);
        String filename = SequenceTable2.getTag();
        Integer st = null, en = null;
        String sig = (String)getValueAt(row, START_COLUMN);
        if(sig.equals("") && filename == null)
            st = new Integer(-3);
        else
             st = new Integer(sig);
        sig = (String)getValueAt(row, END_COLUMN);
        if(sig.equals("") && filename == null)
          en = new Integer(-3);
        else
          en = new Integer(sig);
        int to = ne.getStart();
        int x = ne.getEnd();
        if(st.intValue() == to &&
          en.intValue() == x &&
          lbl.equals(ne.getLabel()) &&
          typ.equals(ne.getType()) &&
          nme.equals(ne.getLabel())){
            return true;}else
            return false;
    }

private static final String[] messages;

        static {
        String[] what = new String[10];
        int count = 0;
        String g = "";
        int y = "".length();
        char c = '\u0005';
        int k = -1;
        if (y > 0) outer:
        while (true) {
            int mask = 6;
            k++;
            String w = g.substring(k, k + c);
            int stage = -1;
            while (true) {
                String s = decodeString(mask, prepareKey(w));
                if (stage == 0) {
                    what[count++] = s;
                    if ((k += c) < y) {
                        c = g.charAt(k);
                    } else {
                        break outer;
                    }
                } else {
                    what[count++] = s;
                    if ((k += c) < y) {
                        c = g.charAt(k);
                        continue outer;
                    }
                    // the first block is done; switch to the second one
                    g = "";
                    y = "".length();
                    c = '\u0007';
                    k = -1;
                }
                mask = 11;
                k++;
                w = g.substring(k, k + c);
                stage = 0;
            }
        }
        messages = what;

            columnNames = new String[] {
                messages[4],
                messages[2],
                messages[1],
                messages[6],
                messages[0],
                messages[7],
                messages[8]
            };

            iconImage = FileUtils.loadImage(messages[3]);
            altIconImage = FileUtils.loadImage(messages[9]);
        }

    static Image iconImage;
    static Image altIconImage;

    private static char[] prepareKey(String k) {
        char[] rv = k.toCharArray();
        if (rv.length < 2) {
            rv[0] ^= 38;
        }
        return rv;
    }

    private static String decodeString(int k, char[] w) {
        for (int j = 0; j < w.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 38;
                    break;
            }
            w[j] ^= k ^ mask;
        }
        return new String(w).intern();
    }
}
