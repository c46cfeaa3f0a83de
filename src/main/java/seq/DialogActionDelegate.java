/*
 * Forwards every action event it receives to enableButtons on the SettingsPanel8 it holds, so that
 * event refreshes the panel's button states.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionDelegate implements ActionListener {

  final SettingsPanel8 controller;

  private DialogActionDelegate(final SettingsPanel8 tupanel) { controller = tupanel; }

  @Override
  public void actionPerformed(final ActionEvent evt)
  {
    controller.enableButtons();
  }

  DialogActionDelegate(SettingsPanel8 tupanel, AccessMarker access) {
    this(tupanel);

  }
}
