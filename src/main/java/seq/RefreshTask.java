/*
 * Runnable that calls reset on its alignment view each time it is run.
 */
package seq;

class RefreshTask implements Runnable {
  final AlignmentView panel;
  final ScrollPositionTest source;

  RefreshTask(ScrollPositionTest base, AlignmentView panel) {
    source = base;
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.reset();
  }
}
