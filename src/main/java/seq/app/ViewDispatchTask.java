package seq.app;

import seq.ActiveView;

class ViewDispatchTask implements Runnable

  {
  final CommandProcessor owner;
  
  final ActiveView view;

  ViewDispatchTask( CommandProcessor owner, ActiveView view )

    {
    this.owner  = owner;
    
    this.view = view;
    }
  
  public void run()

    {
    AlignIRApp.getViewController().setActiveView( view );
    }
  
  }
