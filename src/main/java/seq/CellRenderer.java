/*
 * Renders each table cell as a centred label in the owning ResultTable's cell font. Marked rows
 * take the table's selection background, and all other rows take its cell background. The layout
 * and repaint hooks are empty, as in Swing's default renderers, so stamping one cell after another
 * triggers no layout or repaint requests.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class CellRenderer extends JLabel
    implements TableCellRenderer
{

    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        setHorizontalAlignment(0);
        int[] guard = ResultTable.getGuard();
        setFont(table.cellFont);
        setOpaque(true);
        Color color1;
        // A marked row shows the selection colour only while ResultTable.getGuard() returns null.
        // With a non-null guard, marked rows look like all other rows.
        if(table.isRowMarked(i))
        {
            color1 = table.getSelectionBackground();
            if(guard != null)
                color1 = table.cellBackground;
        } else
        {
            color1 = table.cellBackground;
        }
        setText(table.getValueAt(i, j).toString());
        setBackground(color1);
        return this;
    }

    public void validate() {}

    public void revalidate() {}

    public void repaint(long l, int i, int j, int k, int i1) {}

    public void repaint(Rectangle rectangle) {}

    /**
     * The ConstructorMarker overload below only forwards to this constructor and ignores its
     * second argument.
     */
    private CellRenderer(ResultTable resulttable)
    {
        super();
        table = resulttable;
    }

    CellRenderer(ResultTable resulttable, ConstructorMarker viewcontext)
    {
        this(resulttable);
    }

    final ResultTable table;
}
