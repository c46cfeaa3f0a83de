package seq;

import seq.app.AlignIRApp;

/** Brings the views up to date once an AutoSaveThread has saved the alignment and opened it again. */
class RefreshTask2 implements Runnable {

  final AutoSaveThread owner;

  RefreshTask2(AutoSaveThread owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    AlignIRApp.refreshViews();
    owner.frame.frame.repaint();
  }
}
