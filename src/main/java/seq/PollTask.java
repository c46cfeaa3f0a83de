package seq;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

import seq.app.Application;

/** Polls the jobs of a TaskScheduler at a fixed rate: the table of jobs is shown again with their current state. */
class PollTask extends TimerTask
{
	final TaskScheduler scheduler;

	PollTask( TaskScheduler scheduler )
	{
		this.scheduler = scheduler;
	}

	@Override
	public void run()
	{
		if ( Application.isHeadless() )
			return;
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				scheduler.getTableModel().fireTableDataChanged();
			}
		} );
	}
}
