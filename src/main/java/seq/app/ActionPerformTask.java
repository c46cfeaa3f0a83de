/*
 * Runnable that fires the held AppAction with a null event when run; the AppDriver owner is only
 * stored.
 */
package seq.app;

import seq.AppAction;

class ActionPerformTask implements Runnable

  {
  final AppDriver owner;
  
  final AppAction listener;

  ActionPerformTask( AppDriver owner, AppAction listener )

    {
    this.owner  = owner;
    
    this.listener = listener;
    }
  
  public void run()

    {
    listener.actionPerformed( null );
    }
  
  }
