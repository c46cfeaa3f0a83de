/*
 * Runnable that clicks the held Swing button through doClick when run, so its listeners fire as if
 * pressed.
 */
package seq.app;

import javax.swing.AbstractButton;

class ButtonClickTask implements Runnable

  {
  final AppDriver owner;
  
  final AbstractButton button;

  ButtonClickTask( AppDriver owner, AbstractButton button )

    {
    this.owner  = owner;
    this.button = button;
    }
  
  public void run()

    {
    button.doClick();
    }
  
  }
