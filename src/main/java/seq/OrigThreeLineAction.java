package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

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
		ConfigSettings source = Application.getSequenceDoc();
		EditorSettings appearance = source.getAppearance();
		appearance.setShowGrid(false);
		appearance.setAutoSave(true);
		appearance.setAntialias(false);
		appearance.setShowStatusBar(false);
		source.setAppearance(appearance);
		source.reset();
		Application.getSequenceDoc().sendCommand(118);
	}

	public static OrigThreeLineAction getInstance()
	{ return instance; }

}
