package seq.app;

import seq.FindAction;

class FindActionTask implements Runnable

  {
  final CommandProcessor owner;

  FindActionTask( CommandProcessor owner )

    {
    this.owner = owner;
    }
  
  public void run()

    {
    FindAction.getInstance().actionPerformed( null );
    }
  
  }
