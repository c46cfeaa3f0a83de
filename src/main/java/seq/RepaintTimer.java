package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class RepaintTimer extends Timer
  implements ActionListener {
  final DataTable table;

  /**
   * Constructor RepaintTimer.
   * @param table table to repaint
   */

  RepaintTimer(DataTable table) {
    super(40, null);
    this.table = table;
    addActionListener(this);
    setRepeats(false);
  }

  /**
   * Event processing.
   *
   * @param e <code>ActionEvent</code>
   */

  public void actionPerformed(ActionEvent e) {
    table. updateLayout();
    table.repaint();
    table.getTableHeader().repaint();
  }
}
