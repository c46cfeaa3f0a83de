package seq.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.utilities.LicenseChecker;

/** Starts the licence checker when the start's delay timer fires. */
class CheckerStartAction implements ActionListener
{
	final AppStartupTask owner;
	private final LicenseChecker checker;

	CheckerStartAction(AppStartupTask owner, LicenseChecker checker)
	{
		this.owner = owner;
		this.checker = checker;
	}

	public void actionPerformed(ActionEvent e)
	{
		checker.start();
	}
}
