/*
 * A Swing timer that fires every 250 ms and opens SequenceDialog once the application is neither
 * quitting nor busy.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import seq.app.Application;

class IdleTimer extends Timer implements ActionListener
{
 IdleTimer()
 {
  super(250,null);
  this.setRepeats(true);
  this.addActionListener(this);
 }

 @Override
 public void actionPerformed(ActionEvent event)
 {
  if (Application.isQuitting()) return;
  if (Application.isBusy()) return;

  // Stopping first keeps later ticks from opening the dialog again.
  stop();
  SequenceDialog.showDialog();
 }


}
