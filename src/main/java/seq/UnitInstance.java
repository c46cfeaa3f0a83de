/*
 * Provides one shared edit action built with ActionIds.UNIT and forward set to false, which
 * getInstance returns.
 */
package seq;

public class UnitInstance extends AbstractEditAction {
    private UnitInstance() {
        super(ActionIds.UNIT);
        this.forward = false;
    }

    private static UnitInstance INSTANCE = new UnitInstance();

    public static UnitInstance getInstance() {
        return INSTANCE;
    }
}
