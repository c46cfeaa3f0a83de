/*
 * Runnable that makes the held data panel the desktop's active frame when run, keeping its
 * AppDriver owner alongside.
 */
package seq.app;

import seq.AbstractDataPanel;

class ViewDispatchTask implements Runnable

  {
  final AppDriver owner;
  
  final AbstractDataPanel view;

  ViewDispatchTask( AppDriver owner, AbstractDataPanel view )

    {
    this.owner  = owner;
    
    this.view = view;
    }
  
  public void run()

    {
    AlignIRApp.getDesktop().setActiveFrame( view );
    }
  
  }
