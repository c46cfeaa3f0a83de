/*
 * Singleton edit action for ActionIds.DEFAULT_SETTINGS, created eagerly at class load with its
 * inherited active flag set to false.
 */
package seq;

public class DefaultSettings
        extends
        AbstractEditAction2 {

    // singleton pattern
    private DefaultSettings() {
        super(ActionIds.DEFAULT_SETTINGS);

        active = false;
    }

    private static DefaultSettings instance = new DefaultSettings();

    public static DefaultSettings getInstance() {
        return instance;
    }

    ///////////////////////////////////////////////////////////////////////////////

    private final boolean enabled = false;

}
