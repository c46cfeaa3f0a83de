/*
 * Fires the item-count action first, then opens view kind 1 for the held job through the
 * application, loads that view and displays it.
 */
package seq;

import seq.app.AlignIRApp;

class OpenJobTask implements Runnable {
    final Sequence2 job;
    final SaveAllAction owner;

    OpenJobTask(SaveAllAction owner, Sequence2 job) {
        this.owner = owner;
        this.job = job;
    }

    @Override
    public void run() {
        ItemCountAction.getInstance().actionPerformed(null);
        AlignmentView2 view = (AlignmentView2)AlignIRApp.getApp().openView(1, this.job);
        view.load();
        view.display();
    }
}
