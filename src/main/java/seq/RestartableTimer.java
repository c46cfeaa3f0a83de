package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

// One-shot timer: fires 25 ms after the last restart and hands the stored value to its owner.
class RestartableTimer extends Timer  implements ActionListener {

private int delay;

final SequencePanel owner;

RestartableTimer(SequencePanel frame) {
  super(25, (ActionListener)null);
  this.owner = frame;
  addActionListener(this);
  setRepeats(false);
}

@Override
public void actionPerformed(ActionEvent e1) {
  try {
    owner.adjustScrollTo(delay);
  }
  catch (Exception x) {}
}

public void restart(int delay) {
  this.stop();
  this.delay = delay;
  start();
}

}
