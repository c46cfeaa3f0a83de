package seq;

import java.awt.event.ActionEvent;

/** Sets the original three-line page type in the appearance settings. */
public class OrigThreeLineAction extends ActionCommand2
{

	private static OrigThreeLineAction instance = new OrigThreeLineAction();

	protected OrigThreeLineAction()
	{
		super(ActionIds.ORIG_THREE_LINE);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		FourLineAction.setPage(true, false);
	}

	public static OrigThreeLineAction getInstance()
	{ return instance; }

}
