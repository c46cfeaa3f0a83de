package seq.app;

import javax.swing.AbstractButton;

class ButtonClickTask implements Runnable

  {
  final CommandProcessor owner;
  
  final AbstractButton button;

  ButtonClickTask( CommandProcessor owner, AbstractButton button )

    {
    this.owner  = owner;
    this.button = button;
    }
  
  public void run()

    {
    button.doClick();
    }
  
  }
