/*
 * A Runnable that, when run, places the given frame of the WorkspaceDesktop at (x, y) through its
 * frameList; the coordinates are fixed at construction.
 */
package seq;

import java.awt.Point;

class MoveFrameTask implements Runnable {
    final WorkspaceDesktop owner;
    final AbstractDataPanel frame;
    final int x;
    final int y;

    MoveFrameTask(WorkspaceDesktop owner, AbstractDataPanel frame, int x, int y) {
        this.owner = owner;
        this.frame = frame;
        this.x = x;
        this.y = y;
    }

    public void run() {
        owner.frameList.setWindowLocation(frame, new Point(x, y));
    }
}
