package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stores the arrangement of labels in the label panel, dividing the labels
 * into rows, where each row contains a list of labels to be displayed at
 * that height on the screen.
 */
class RowLayout {

    private Vector<RangeKey>[] rows;

    final LabelPainter owner;

    RowLayout(LabelPainter owner) {
        this.owner = owner;
        this.rows = new Vector[owner.count];
    }

    /**
     * Assign the ranges of each row set that the settings accept to one of
     * the rows of labels.
     */
    void assignRows(EditorSettings settings) {
        Vector<RangeKey> inOrder = new Vector<>();
        Iterator<String> keys = owner.selection.keyIterator();
        while (true) {
            if (keys.hasNext()) {
                String key = keys.next();
                RowSet2 rowSet2 = owner.selection.getRowSet(key);
                if (Util.getMarker() != null) break;
                if (rowSet2 != null && rowSet2.size() > 0 && accepts(rowSet2, settings)) {
                    addItems(key, rowSet2, inOrder);
                }
                if (Util.getMarker() == null) continue;
            }
            Collections.sort(inOrder, Collections.reverseOrder());
            break;
        }
        for (int i = 0; i < owner.count; i++) {
            layoutRow(inOrder, i);
            if (Util.getMarker() != null) break;
        }
    }

    /** Places the labels of one row of the grid onto that row of the screen. */
    private void layoutRow(Vector<RangeKey> inOrder, int rowIndex) {
        int firstIndex = owner.width * rowIndex;
        int lastIndex = firstIndex + owner.width;
        Vector<RangeKey> thisRow = new Vector<>();
        int j = 0;
        while (j < inOrder.size()) {
            RangeKey current = inOrder.elementAt(j);
            int position = current.getOrder();
            if (Util.getMarker() != null) return;
            if (position < firstIndex && Util.getMarker() == null) break;
            if (position <= lastIndex) {
                thisRow.add(current);
            }
            if (thisRow.isEmpty()) {
                owner.setOffset(0, rowIndex);
                if (Util.getMarker() != null) {
                    int width = measureRow(thisRow);
                    owner.setOffset(width + 2, rowIndex);
                }
            } else {
                int width = measureRow(thisRow);
                owner.setOffset(width + 2, rowIndex);
            }
            j++;
            if (Util.getMarker() != null) break;
        }
        rows[rowIndex] = thisRow;
    }

    /** Whether the editor currently displays rows of the given row set. */
    private boolean accepts(RowSet2 rowSet2, EditorSettings settings) {
        int size = rowSet2.size();
        return (size == 1 && settings.getShowGrid()) || (size == 2 && settings.getAutoSave()) || (size == 3 && settings.getAntialias())
                || (size >= 4 && settings.getShowStatusBar());
    }

    /** Measures each label of a row and returns the largest extent. */
    private int measureRow(Vector<RangeKey> row) {
        int stringWidth = 0;
        int pos = 0;
        int j = 0;
        while (j < row.size()) {
            RangeKey si = row.elementAt(j);
            owner.metrics.layoutItem(si, row, null, pos);
            pos = si.getLevel();
            stringWidth = Math.max(stringWidth, pos);
            j++;
            if (Util.getMarker() != null) break;
        }
        return stringWidth;
    }

    /** Adds an item for each range of the row set to the list. */
    private void addItems(String key, RowSet2 rowSet2, Vector<RangeKey> inOrder) {
        Iterator<Integer> ranges = rowSet2.iterator(true);
        while (ranges.hasNext()) {
            Integer starts = ranges.next();
            if (starts != null) {
                int position = owner.display.convert(starts);
                int rowNumber = starts % owner.width;
                RangeKey item = new RangeKey(starts, position, key, 3);
                item.setXPosition(owner.getOffset(rowNumber));
                inOrder.add(item);
            }
            if (Util.getMarker() != null) break;
        }
    }

    Vector<RangeKey> rowAt(int row) {
        return rows[row];
    }

    public boolean isEmpty() {
        return rows.length < 1;
    }
}
