package seq;

/** Edit of the selected range in the other direction than UnitInstance. */
public class SecondaryAction extends AbstractEditAction {
    private SecondaryAction() {
        super(ActionIds.SECONDARY);
        this.forward = true;
    }
    private static SecondaryAction INSTANCE = new SecondaryAction();
    public static SecondaryAction getInstance() {
        return INSTANCE;
    }
}
