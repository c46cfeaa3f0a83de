/*
 * Runnable that fires the shared FindAction instance with a null event when run.
 */
package seq.app;

import seq.FindAction;

class FindActionTask implements Runnable

  {
  final AppDriver owner;

  FindActionTask( AppDriver owner )

    {
    this.owner = owner;
    }
  
  public void run()

    {
    FindAction.getInstance().actionPerformed( null );
    }
  
  }
