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
		setPage(false, true);
	}

	// sets the page type of the auto save and status bar flags (no grid, no antialias) in the appearance settings
	static void setPage(boolean autoSave, boolean statusBar)
	{
		ConfigSettings source = Application.getSequenceDoc();
		EditorSettings appearance = source.getAppearance();
		appearance.setShowGrid(false);
		appearance.setAutoSave(autoSave);
		appearance.setAntialias(false);
		appearance.setShowStatusBar(statusBar);
		source.setAppearance(appearance);
		source.reset();
		Application.getSequenceDoc().sendCommand(118);
	}

	public static FourLineAction getInstance()
	{ return instance; }

}
