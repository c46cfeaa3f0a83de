package seq;

/**
 * Toggle setting action, always enabled.
 *
 */
public class ToggleSetting extends PromptAction
{
  private static ToggleSetting instance = new ToggleSetting();

  /**
   * Instantiates a new toggle setting.
   */
  private ToggleSetting()
  {
    super(ActionIds.TOGGLE_SETTING);
    setEnabled(true);

  }

  /**
   * Gets the option number
   * 
   * @return the option
   */
  @Override
  protected int getOption()
  {
    return 3;
  }

  /**
   * 
   * @return the single instance
   */
  public static ToggleSetting getInstance()
  {
    return instance;
  }

};
