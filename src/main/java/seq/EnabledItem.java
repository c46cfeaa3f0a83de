/*
 * Singleton prompt action, enabled as soon as it is constructed, that always reports option 1 to
 * its base class through getOption.
 */
package seq;

public class EnabledItem extends PromptAction {

    private EnabledItem() {
        super(ActionIds.ENABLED_ITEM);
        setEnabled(true);
    }

    @Override
    protected int getOption() {
        return 1;
    }

    // single instance
    private static EnabledItem instance = new EnabledItem();
    public static EnabledItem getInstance() {
        return instance;
    }
}
