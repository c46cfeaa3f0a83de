/*
 * Fixes each column's preferred width from its content at construction. It measures the rendered
 * cells of the first five rows and, for columns after the first, the header, then adds padding.
 * Column 0 cells are drawn with the header renderer unless setHeaderRendererEnabled(true) is
 * called. Auto-resize is switched off after fitting so the computed widths are kept, and paint
 * asks an inactive parent TableSection to repaint.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import seq.app.Application;

/**
 * A table that sizes its columns to fit the first rows and the headers.
 */
public class AutoSizeTable extends JTable {
    /**
     * Shared by the table header and the column 0 cells, and also used to measure header widths.
     */
    private TextCellRenderer headerRenderer = new TextCellRenderer(this);
    /**
     * Extra pixels added to each measured column width.
     */
    private final int padding = 4;
    private boolean headerRendererEnabled = false;
    private static final String logTag =
        decodeString(109, toXorChars(""));

    public AutoSizeTable(TableModel regiontablemodel) {
        super(regiontablemodel);
        setFont(seq.utilities.FontManager.fontForKind(9));
        setGridColor(Color.LIGHT_GRAY);
        // disallow cursor movement from selecting elements
        setRowSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setShowGrid(true);
        getTableHeader().setDefaultRenderer(headerRenderer);
        // Runs while headerRendererEnabled is still false, so column 0 is measured with the header
        // renderer that will draw it.
        fitColumns();
        setFillsViewportHeight(true);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        headerRendererEnabled = false;
    }

    private void fitColumns() {
        String q = ReportPanel2.getTitle();
        try {
            // At most five rows are measured, so a 100-row table is sized by rows 0 to 4. With no
            // rows, a column's width comes only from the 20 px minimum and its header.
            int j = Math.min(getRowCount(), 5);
            int i = getColumnCount();
            for (int k = 0; k < i; k++) {
                TableColumn column = getColumnModel()
                    .getColumn(k);
                int i1 = 20;
                do {
                    if (q != null)
                        return;
                    for (int k1 = 0; k1 < j; k1++) {
                        TableCellRenderer cellRenderer = getCellRenderer(k1, k);
                        Component component = cellRenderer.getTableCellRendererComponent(
                            this, getValueAt(k1, k),
                            false, false, k1, k);
                        i1 = Math.max(i1, component.getPreferredSize().width);
                        if (q != null)
                            break;
                    }
                    // Column 0's header is not measured, so that column's width comes from its
                    // cells alone.
                    if (k > 0) {
                        Object obj = column.getHeaderValue();
                        Component component = headerRenderer.getTableCellRendererComponent(
                            this, obj, false, false, 0,
                            k);
                        int k1 = component.getPreferredSize().width;
                        i1 = Math.max(i1, k1);
                    }
                    // For example, a widest cell of 57 and a header of 80 give a preferred width
                    // of 84.
                    column.setPreferredWidth(i1 + padding);
                    break;
                } while (true);
                if (q != null)
                    return;
            }
        } catch (Exception ex) {
            // A renderer failure is logged, and any columns not yet reached keep their default
            // widths.
            Application.logError(ex, ex.getMessage(), logTag);
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        try {
            // If the parent is not a TableSection, the cast throws and the exception is ignored,
            // so painting still completes.
            TableSection sessiontablepanel = (TableSection) getParent();
            if (!sessiontablepanel.active) {
                sessiontablepanel.repaint();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int i, int j) {
        // Only column 0 is special; every other column uses JTable's class-based renderer lookup.
        if (j == 0 && !headerRendererEnabled) {
            return headerRenderer;
        } else {
            return super.getCellRenderer(i, j);
        }
    }

    public void setHeaderRendererEnabled(boolean flag) {
        headerRendererEnabled = flag;
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x45;
        return ac;
    }

    /**
     * Each char is XORed with i ^ t, where t is taken from a seven-entry table by position mod 7,
     * and the decoded string is interned.
     */
    private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for (int k = 0; j > k; k++) {
            char c = ac[k];
            int l = k % 7;
            int i1;
            switch (l) {
                case 0: // '\0'
                    i1 = 62;
                    break;
                case 1: // '\001'
                    i1 = 44;
                    break;
                case 2: // '\002'
                    i1 = 94;
                    break;
                case 3: // '\003'
                    i1 = 40;
                    break;
                case 4: // '\004'
                    i1 = 19;
                    break;
                case 5: // '\005'
                    i1 = 71;
                    break;
                default:
                    i1 = 69;
                    break;
            }
            ac[k] = (char) (c ^ (i ^ i1));
        }
        String s = new String(ac);
        return s.intern();
    }

}
