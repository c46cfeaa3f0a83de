/*
 * Singleton selection action bound to SELECT_UNFLAGGED; it sets reverse to false, so
 * SelectionAction passes false to updateGroups.
 */
package seq;

public class UnflaggedSelectionAction extends SelectionAction
{
	private static UnflaggedSelectionAction instance = new UnflaggedSelectionAction();

	protected UnflaggedSelectionAction()
	{
		super(ActionIds.SELECT_UNFLAGGED);
		reverse = false;
	}

	public static UnflaggedSelectionAction getInstance()
	{
		return instance;
	}
}
