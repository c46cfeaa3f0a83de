/*
 * One shared instance flips the compact flag of the application configuration and then calls
 * reset() on it.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Toggles the compact display setting of the configuration.
 */
public class ToggleDisplayAction extends AppAction
{
  private static ToggleDisplayAction instance = new ToggleDisplayAction();

  private ToggleDisplayAction()
  {
    super(ActionIds.TOGGLE_SETTING);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // shutdown() runs before the flag changes; any Throwable from reading, flipping or resetting
    // goes to the application's error handler.
    shutdown();
    try
    {
      ConfigSettings c = AlignIRApp.getConfig();
      c.setCompact(!c.isCompact());
      c.reset();
    } catch (Throwable ex)
    {
      AlignIRApp.handleError(ex);
    }
  }

  public static ToggleDisplayAction getInstance()
  {
    return instance;
  }
}
