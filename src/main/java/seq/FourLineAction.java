package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/** Sets the four-line page type in the appearance settings. */
public class FourLineAction extends ActionCommand2
{

	private static FourLineAction instance = new FourLineAction();

	protected FourLineAction()
	{
		super(ActionIds.FOUR_LINE);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		ConfigSettings source = Application.getSequenceDoc();
		EditorSettings appearance = source.getAppearance();
		appearance.setShowGrid(false);
		appearance.setAutoSave(false);
		appearance.setAntialias(false);
		appearance.setShowStatusBar(true);
		source.setAppearance(appearance);
		source.reset();
		Application.getSequenceDoc().sendCommand(118);
	}

	public static FourLineAction getInstance()
	{ return instance; }

}
