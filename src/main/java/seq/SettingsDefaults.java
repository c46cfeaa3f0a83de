package seq;

/**
 * A setting of the preferences submenu, switched on and off from its menu item.
 */
public class SettingsDefaults extends BaseAction2
{
    private static SettingsDefaults instance = new SettingsDefaults();

    private SettingsDefaults()
    {
        super(ActionIds.SETTINGS_DEFAULTS);
        setCheckable(true);
    }

    public static SettingsDefaults getInstance()
    {
        return instance;
    }
}
