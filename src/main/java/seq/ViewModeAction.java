/*
 * A single shared action that flips the configuration's preview flag and then resets the
 * configuration. Any Throwable raised on the way goes to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Switches the view between its normal and its preview mode.
 */
public class ViewModeAction extends AppAction
{
  private static ViewModeAction instance = new ViewModeAction();

  private ViewModeAction()
  {
    super(ActionIds.TOGGLE_MODE);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    shutdown();
    // Errors as well as exceptions are caught here, so none leaves the event handler.
    try
    {
      ConfigSettings c = AlignIRApp.getConfig();
      c.setPreview(!c.isPreview());
      c.reset();
    } catch (Throwable ex)
    {
      AlignIRApp.handleError(ex);
    }
  }

  public static ViewModeAction getInstance()
  {
    return instance;
  }
}
