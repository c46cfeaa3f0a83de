/*
 * One-shot Swing timer that, 750 ms after it starts, fires a PositionActionListener tied to the
 * owning GridPanel; dispatch passes a row and column to that listener.
 */
package seq;

import javax.swing.Timer;

class TooltipTimer extends Timer
{
  PositionActionListener listener;
  final GridPanel owner;

  void dispatch(int row, int col) {
    listener.setPosition(row, col);
  }

  TooltipTimer(GridPanel owner) {
    super(0, null);
    this.owner = owner;
    listener = new PositionActionListener(this.owner, null);
    listener = new PositionActionListener(owner, null);
    addActionListener(listener);
    setInitialDelay(750);
    setRepeats(false);
  }
}
