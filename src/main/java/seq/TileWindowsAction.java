/*
 * One shared instance, reached through getInstance, arranges the visible, non-iconified internal
 * frames of the application desktop into a near-square grid of equal cells, filled row by row in
 * the desktop's frame order.
 */
package seq;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JInternalFrame;

import seq.app.AlignIRApp;

/** Tiles the open (not iconified) windows of the desktop in a grid that fills it. */
public class TileWindowsAction extends BaseAction {
    private static TileWindowsAction instance = new TileWindowsAction();

    private TileWindowsAction() {
        super(ActionIds.TILE_WINDOWS);
    }

    @Override
    protected void perform(ActionEvent e) {
        WorkspaceDesktop desktop = AlignIRApp.getDesktop();
        Vector<JInternalFrame> frames = new Vector<JInternalFrame>();
        for (JInternalFrame frame : desktop.getAllFrames()) {
            if (frame.isVisible() && !frame.isIcon())
                frames.add(frame);
        }
        int count = frames.size();
        if (count == 0)
            return;
        // Columns round the square root up and rows take the rest: 5 frames give 3 columns and 2
        // rows, so on a 900x600 desktop each cell is 300x300 and frame 4 lands at (300, 300).
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil((double) count / columns);
        int width = desktop.getWidth() / columns;
        int height = desktop.getHeight() / rows;
        for (int i = 0; i < count; i++) {
            JInternalFrame frame = frames.elementAt(i);
            try {
                // Leaves the maximized state before the bounds are set; if the change is vetoed,
                // the frame is still given its cell.
                frame.setMaximum(false);
            } catch (PropertyVetoException ex) {
                // a frame that stays maximized is tiled as well
            }
            frame.setBounds((i % columns) * width, (i / columns) * height, width, height);
        }
    }

    public static TileWindowsAction getInstance() {
        return instance;
    }
}
