package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Toggles the fill setting of the configuration.
 * 
 */
public class ToggleAction3 extends AppAction
{

  /**
   * Instantiates a new toggle mode.
   */
  private ToggleAction3()
  {
    super(ActionIds.TOGGLE_FILL);
  }

  private static ToggleAction3 instance = new ToggleAction3();;

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    shutdown();
    try
    {
      ConfigSettings c = AlignIRApp.getConfig();
      boolean toggleFill;
      toggleFill = !c.isFilled();
      c.setFilled(toggleFill);
      c.reset();
    } catch (Throwable ex)
    {
      AlignIRApp.handleError(ex);
    }
  }

  /**
   * 
   * @return single instance
   */
  public static ToggleAction3 getInstance()
  {
    return instance;
  }

}
