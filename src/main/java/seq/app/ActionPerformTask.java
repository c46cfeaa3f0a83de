package seq.app;

import seq.AppAction;

class ActionPerformTask implements Runnable

  {
  final CommandProcessor owner;
  
  final AppAction listener;

  ActionPerformTask( CommandProcessor owner, AppAction listener )

    {
    this.owner  = owner;
    
    this.listener = listener;
    }
  
  public void run()

    {
    listener.actionPerformed( null );
    }
  
  }
