package seq;

import java.awt.Frame;

/** Brings the view that already shows the aligned sequences of a SaveAllAction to the front. */
class ShowViewTask implements Runnable {
    final SaveAllAction owner;
    final AlignmentView2 view;

    ShowViewTask(SaveAllAction owner, AlignmentView2 view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        view.display();
        Frame frame = view.findFrame();
        if (frame != null) {
            frame.toFront();
        }
    }
}
