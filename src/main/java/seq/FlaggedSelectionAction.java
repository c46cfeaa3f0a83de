/*
 * Singleton selection action bound to SELECT_FLAGGED; it sets reverse to true, so SelectionAction
 * passes true to updateGroups.
 */
package seq;

public class FlaggedSelectionAction extends SelectionAction
{
	protected FlaggedSelectionAction()
	{
		super(ActionIds.SELECT_FLAGGED);
		reverse = true;
	}

	private static FlaggedSelectionAction instance = new FlaggedSelectionAction();

	public static FlaggedSelectionAction getInstance()
	{
		return instance;
	}
}
