package seq;

/** The toolbar button that drops down the items of the constraint menu. */
public class ConstraintMenuAction extends CodeMenuAction {

	private static final ConstraintMenuAction instance = new ConstraintMenuAction();

	private ConstraintMenuAction() {
		super(ActionIds.CONSTRAINT_MENU);
	}

	public static ConstraintMenuAction getInstance() {
		return instance;
	}
}
