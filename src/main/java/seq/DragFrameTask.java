/*
 * A Runnable that, when run, moves the given frame to the stored location through the desktop's
 * frame list.
 */
package seq;

import java.awt.Point;

class DragFrameTask implements Runnable {
    final WorkspaceDesktop owner;
    final AbstractDataPanel frame;
    final Point location;

    DragFrameTask(WorkspaceDesktop owner, AbstractDataPanel frame, Point location) {
        this.owner = owner;
        this.frame = frame;
        this.location = location;
    }

    public void run() {
        owner.frameList.setWindowLocation(frame, location);
    }
}
