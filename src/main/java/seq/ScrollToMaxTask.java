/*
 * A Runnable that, when run, sets one scroll bar to a position given at construction.
 */
package seq;

import javax.swing.JScrollBar;

/*
 * moves a scroll bar to a position
 */
class ScrollToMaxTask implements Runnable
{

    final ScrollPositionTest test;
    final JScrollBar scrollBar;
    final int position;

    ScrollToMaxTask(ScrollPositionTest test, JScrollBar scrollBar, int position) {
        this.test = test;
        this.scrollBar = scrollBar;
        this.position = position;
    }

    @Override
    public void run() {
        // The bar's model clamps the value to its range.
        scrollBar.setValue(position);
    }
}
