/*
 * Updates and repaints PageCanvas entries taken from a snapshot of a shared Vector. Each run bumps
 * the static SelectionModel.repaintGeneration and keeps its own copy, so a newer run makes an
 * older one leave its loops. A first pass updates and repaints the canvases the selection model
 * wants repainted, removing them from the snapshot; a second, lower-priority pass updates the rest
 * until 20 updates in total. Both passes stop once the model's component is null or hidden.
 */
package seq;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class RepaintTask implements Runnable {
  RepaintTask(SelectionModel scrollViewSelectionModel, Vector window) {
    this.scrollViewSelectionModel = scrollViewSelectionModel;
    this.window = window;
  }

  @Override
  public void run() {
    // Cap on updates across both passes; 15 in the first pass leaves room for 5 in the second.
    int max = 20;
    int count = 0;
    SelectionModel.repaintGeneration++;
    index = SelectionModel.repaintGeneration;
    PageCanvas pCanvas;
    Sequence2 seq;
    // The copy lets the first pass remove entries without touching the shared Vector.
    Vector menuItems = new Vector(window);
    for (Iterator iter = menuItems.iterator(); (iter.hasNext()) &&
        (scrollViewSelectionModel.component != null && scrollViewSelectionModel.component.isShowing())
        && (index == SelectionModel.repaintGeneration); ) {
      pCanvas = ((PageCanvas) iter.next());
      if (pCanvas != null && scrollViewSelectionModel.shouldRepaint(pCanvas)) {
        seq = pCanvas.getSequence();
        if (seq == null) {
          continue;
        }
        seq.update();
        count++;
        if (pCanvas != null) {
          pCanvas.repaint();
          // Removed so the second pass does not update this canvas again.
          iter.remove();
        }
      }
    }
    Enumeration enm = menuItems.elements();
    // The lowered priority stays on the running thread after run returns.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    while ((enm.hasMoreElements()) &&
        (scrollViewSelectionModel.component != null && scrollViewSelectionModel.component.isShowing())
        && (index == SelectionModel.repaintGeneration) && (count < max)) {
      pCanvas = ((PageCanvas) enm.nextElement());
      if (pCanvas != null) {
        seq = pCanvas.getSequence();
        if (seq == null) {
          continue;
        }
        seq.update();
        count++;
        // Every remaining canvas is updated, but only those the model now wants repainted are
        // repainted.
        if (pCanvas != null && scrollViewSelectionModel.shouldRepaint(pCanvas)) {
          pCanvas.repaint();
        }
      }
    }
    // Fires whenever the component is null or hidden at the end, even if the loops ended normally.
    if (scrollViewSelectionModel.component == null || !scrollViewSelectionModel.component.isShowing()) {
      System.err.println(DEBUG_OUT + scrollViewSelectionModel.component);
    }
    if (index != SelectionModel.repaintGeneration) ;
  }

  private static final String DEBUG_OUT = decrypt(66, decodeChars(""));
  final SelectionModel scrollViewSelectionModel;
  final Vector window;
  private int index;

  /**
   * Same scheme as in DropTargetHelper, but a one-char string is XORed with 10.
   */
  private static char[] decodeChars(String data) {
    char[] work = data.toCharArray();
    if (work.length == 1)
      work[0] ^= 10;
    return work;
  }

  private static String decrypt(int code, char[] string) {
    char[] work = string;
    for (int i = 0; i < work.length; i++) {
      int mod = i % 7;
      work[i] = (char) ((work[i]) ^ (code ^ (mod == 0 ? 108 : (mod == 1 ? 118 : (mod == 2 ? 1 : (mod == 3 ? 114 : (mod == 4 ? 62 : (mod == 5 ? 90 : 10))))))));
    }
    return new String(work).intern();
  }
}
