package seq;

/** Opens a table view of the hits for each selected item that has none yet. */
public class HitTableAction extends BaseCountingCommand {

	private static HitTableAction instance = new HitTableAction();

	private HitTableAction() {
		super(ActionIds.HIT_TABLE);
	}

	public static HitTableAction getInstance() {
		return instance;
	}

	@Override
	protected int countItems(Sequence[] items) {
		return countItemsOfKind(5, items);
	}

	@Override
	protected void execute(Sequence[] items) {
		applyToAllOfKind(5, items, ActionIds.getText(ActionIds.HIT_TABLE));
	}

	@Override
	protected AbstractDataPanel createWrapper(Sequence sequence) {
		return new SequenceTable2(new Sequence2[] { (Sequence2) sequence });
	}
}
