/*
 * Runnable that invokes the held BackgroundAction with a null event when run, keeping its
 * FileChecker owner alongside.
 */
package seq.app;

import seq.BackgroundAction;

class BackgroundActionTask implements Runnable

  {
  final FileChecker owner;
  
  final BackgroundAction listener;

  BackgroundActionTask( FileChecker owner, BackgroundAction listener )

    {
    this.owner  = owner;
    this.listener = listener;
    }
  
  public void run()

    {
    listener.actionPerformed( null );
    }
  
  }
