/*
 * Moves the selected grid cell with the arrow keys and keeps the view in step. Each arrow press
 * shifts the selected column or row by one, checks that the cell is still inside the scaled record
 * image, and nudges the view one pixel when a probe point near the cell is outside the visible
 * area but inside the image. Then it updates the canvas offsets, syncs the overview and repaints.
 */
package seq;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyNavigationListener
    extends KeyAdapter
{
    final AlignmentPanel panel;
    
    private KeyNavigationListener(AlignmentPanel plotPanel)  {
        panel = plotPanel;
    }
    
    @SuppressWarnings("fallthrough")
    @Override
    public void keyPressed(KeyEvent ev) {
        switch (ev.getKeyCode()) {
        case	KeyEvent.VK_LEFT:
        case    KeyEvent.VK_RIGHT:
        case    KeyEvent.VK_UP:
        case    KeyEvent.VK_DOWN:
            moveCursor(ev);
            break;
        }
    }

    /**
     * Does nothing when the source is not a GridPanel2 or no cell is selected, i.e. column or row
     * is negative.
     */
    void moveCursor(KeyEvent ev)  {
        int column = 0;
        int row = 0;
        int dx = 0;
        int dy = 0;
        GridPanel2 view;
        int[] e = AlignmentPanel.getSentinelArray();
        Object o = ev.getSource();
        if(o instanceof GridPanel2) {
            view = (GridPanel2)o;
            column = view.getSelectedColumn();
            row = view.getSelectedRow();
            if(column >= 0 && row >= 0) {
                int code = ev.getKeyCode();
                int imageWidth;
                int imageHeight;
                Rectangle imageSize;
                SequenceBlock record;
                // Consumed only when a selection exists, so other listeners still see arrow keys
                // while nothing is selected.
                ev.consume();
                // dx and dy take the opposite sign of the cell move; they are later used as the
                // view's location shift, so the content moves against the cursor.
                if(code == KeyEvent.VK_RIGHT) {
                    column++;
                    dx--;
                }
                if(code == KeyEvent.VK_LEFT) {
                    column--;
                    dx++;
                }
                if(code == KeyEvent.VK_UP) {
                    row--;
                    dy++;
                }
                if(code == KeyEvent.VK_DOWN) {
                    row++;
                    dy--;
                }
                int index = view.getIndex();
                record = panel.alignment.getItem(index);
                imageWidth = record.getPrimaryLength();
                imageHeight = record.getSecondaryLength();
                // Bounds are in pixels, so cell coordinates are multiplied by scale; at scale 2,
                // column 5 maps to x = 10.
                imageSize = new Rectangle(0, 0, (int)(imageWidth * panel.scale), (int)(imageHeight * panel.scale));
                int watermarkX = (int)(column * panel.scale);
                int watermarkY = (int)(row * panel.scale);
                // Leaving the image, e.g. column -1 or column equal to the width, rejects the move
                // with no state changed.
                if(imageSize.contains(watermarkX, watermarkY)) {
                    Rectangle visibleRect = view.getVisibleRect();
                    view.setSelectedColumn(column);
                    view.setSelectedRow(row);
                    int probeX = watermarkX;
                    int probeY = watermarkY;
                    // For up and left, the 10-pixel probe offset is undone when the sentinel array
                    // is null, so the probe stays on the cell. For every other direction the probe
                    // sits 10 pixels right of or below the cell: moving right to column 5 at scale
                    // 2 gives probeX 20.
                    if(dy > 0) {
                        probeY -= 10;
                        if(!(e != null)) {
                            probeY += 10;
                        }
                    } else {
                        probeY += 10;
                    }
                    if(dx > 0) {
                        probeX -= 10;
                        if(e == null) {
                            probeX += 10;
                        }
                    } else {
                        probeX += 10;
                    }
                    // Shifts the view by only one pixel per key press.
                    if(!visibleRect.contains(probeX, probeY) && imageSize.contains(probeX, probeY)) {
                        Point pt = view.getLocation();
                        view.setLocation(new Point(pt.x + dx, pt.y + dy));
                    }
                    panel.canvas.setOffsets(column, row);
                    panel.syncOverview();
                    panel.repaint();
                }
            }
        }
    }

    KeyNavigationListener(AlignmentPanel plotPanel, ConstructorMarker marker) {
        this(plotPanel);
    }
}
