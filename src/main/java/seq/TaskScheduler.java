package seq;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.table.AbstractTableModel;

import seq.app.Application;
import seq.utilities.DateFormatter;

/** Task scheduler and driver of job processes.  Facilitates tracking of status of tasks,
  * with a table model to describe tasks in the table. */

public class TaskScheduler
{
	// Process descriptor
	Vector tasks;

	// Timer for checking task status
	private Timer timer;

	private JobTableModel tableModel = new JobTableModel(this);
	Throwable lastError;
    private static final String[] strings;

	/** One and only instance of scheduler */
	private static TaskScheduler instance;

	/** Return the single instance of a task scheduler */
	public static TaskScheduler getInstance()
	{
        return instance;
	}

	/** Creates a scheduler and timed task for polling jobs */
	private TaskScheduler() {
		// Initialize task list
		tasks = new Vector();

		// Initialize polling timer
		timer = createTimer();
	}

	/** Adds new task to scheduler and schedules its status check.
	  * @param job new task to start */
	public void addTask( Job job ) throws JobException, SQLException, IllegalBlockSizeException, BadPaddingException
	{
		if ( job == null )
			throw new JobException(
			    strings[6] );

		// Create task
		scheduleTask( job );
		// Save to permanent storage
		persistTask( job.getTask() );
		// Save to list
		tasks.add( job );
		// Add task details to table model
		tableModel.taskAdded();
        refreshTable();
	}

    private void refreshTable()
    {
	    if ( !Application.isHeadless() )
		{
			MainApplication.getSettings().getHeaderPanel().refresh();
		}
	}

	/** Schedules job for execution */
	private void scheduleTask(Job j)
	{
		TimedRecord job = j.getTask();
		int[] key = TimedRecord.getGuards();

		// Set up for status check
		StatusReportTask statusCheck = new StatusReportTask(j);
		j.setStatusCheck( statusCheck );
		int minutes = MainApplication.getSession()
								   .getInt( strings[11],
										  5 );
		// Delay until start time plus the configured number of minutes
		long delay = job.getStartTime() + job.getEndTime() + minutes * 60 * 1000 - System.currentTimeMillis();

		// Schedule job
		if ( delay > 1000L )
		{
			try
			{
				timer.schedule( statusCheck, delay );
				return;
			}
			catch ( IllegalStateException e )
			{
				Application.logException( strings[14], e );
				timer = createTimer();
				timer.schedule( statusCheck, delay );
				if ( key == null )
					return;
			}
		}
		statusCheck.run();
	}

	/** Create new timer for polling jobs */
	private Timer createTimer()
	{
		Timer t = new Timer( true );
		final int delay = 300000;
		t.schedule( new PollTask( this ), delay, delay );
		return t;
	}

	/** Adds task to permanent storage */
	private void persistTask( TimedRecord task ) throws SQLException, IllegalBlockSizeException, BadPaddingException
	{
		JobStore store = JobStore.getInstance();
		store.insert( task );

		store.registerCount( task.getCount() );
	}

 	/** Remove task from permanent storage */
 	private void deleteTask( TimedRecord task ) throws SQLException, IllegalBlockSizeException, BadPaddingException
 	{
 		JobStore.getInstance().delete( task );
	}

	/** Return the number of tasks presently being tracked */
	public int size3()
	{
		return tasks.size();
	}

	/** Search for a process with the parameter ID
	  * @return Job description with the parameter ID or null if not found */
	public Job findById( int id )
	{
		int[] key = TimedRecord.getGuards();
		for ( Iterator i = tasks.iterator(); i.hasNext(); )
		{
			Job job = (Job) i.next();
			if ( job == null )
				continue;
			TimedRecord task = job.getTask();
			if ( task == null )
				continue;

			if ( task.getCount() == id )
			{
				// never returns while the key is set
				while ( key != null )
					;
				return job;
			}
		}
		return null;
	}

	/** Search for a process with the parameter name
	  * @return Job with the parameter task name or null if not found */
	public Job findByName( String name )
	{
		int[] key = TimedRecord.getGuards();
		for ( Iterator i = tasks.iterator(); i.hasNext(); )
		{
			Job job = (Job) i.next();

			if ( job == null || !job.getName().equals( name ) )
				continue;

			// never returns while the key is set
			while ( key != null )
				;
			return job;
		}
		return null;
	}

	/** Search for a process with the specified name and action code and time stamp
	 *  @return Job fitting params or null if none match */
	protected Job findMatching( String name, int actionCode, String startStamp )
	{
		int[] key = TimedRecord.getGuards();
		for ( Iterator i = tasks.iterator(); i.hasNext(); )
		{
			Job j = (Job) i.next();
			if ( j == null || !j.getName().equals( name ) )
				continue;

			TimedRecord task = (j).getTask();
			if ( task != null && task.getLevel() == actionCode &&
			        task.getEndStamp().equals( startStamp ) )
			{
				System.err.println( strings[17] + name + strings[5] );
				return j;
			}
			if ( key != null )
				break;
		}

		return null;
	}

	/** Remove indicated job
	  * @param job Job to remove from scheduler */
	public void removeTask( Job job )
	{
		int index = tasks.indexOf( job );
		// Remove from list
		tasks.remove( job );
		TimedRecord task = job.getTask();

		// Remove from data store
		try
		{
			deleteTask( task );
			Application.logMessage( strings[3] +
			                                        task.getCount() );
		}
		catch ( SQLException e )
		{
			Application.logException( strings[9] +
			                                       task.toString2() + "" + e.getMessage(), e );
		}
		catch ( IllegalBlockSizeException e )
		{
			Application.logException( strings[9] +
			                                       task.toString2() + "" + e.getMessage(), e );
		}
		catch ( BadPaddingException e )
		{
			Application.logException( strings[9] +
			                                       task.toString2() + "" + e.getMessage(), e );
		}
		catch ( Throwable e )
		{
			Application.logException( strings[1] +
			                                       task.toString2() + "" + e.getMessage(), e );
		}

		// Update table to show record deletion
		tableModel.fireTableRowsDeleted( index, index );
		this.refreshTable();
	}

	/** Modify info describing task
	  * @param job indicates task to modify
	  * @param newTask new task details   */
	public void updateTask( Job job, TimedRecord newTask ) throws SQLException, JobException, IllegalBlockSizeException, BadPaddingException
	{
		if ( job == null )
			throw new JobException(
			    strings[0] );
		if ( newTask == null )
			throw new JobException(
			    strings[4] );

		job.setTask( newTask );

		// Reschedule next status check
		rescheduleTask(job);

		// Save modified task to persistent storage
		JobStore.getInstance().update( newTask );

		// Let table model know about change
		if ( !Application.isHeadless() )
		{
			int index = tasks.indexOf( job );
			tableModel.fireTableRowsUpdated( index, index );
			this.refreshTable();
		}
	}

	/* Cancels the pending status check and schedules a new one */
	private void rescheduleTask(Job job)
	{
		(job).getStatusCheck().cancel();
		scheduleTask(job);
	}

	/** Return instance of table model */
	public AbstractTableModel getTableModel()
	{
		return tableModel;
	}

	/** Return the number of jobs that have the indicated status */
	public int countByStatus( int status )
	{
		return tasksByStatus( status ).size();
	}

	/** Return list of jobs with the indicated status
	 */
	private Vector tasksByStatus( int status )
	{
		int[] key = TimedRecord.getGuards();
		Vector tasks2 = new Vector();
		for ( Enumeration e = tasks.elements(); e.hasMoreElements(); )
		{
			Job job = (Job) e.nextElement();
			if ( job == null || !job.hasStatus( status ) )
				continue;
			tasks2.add( job );

			if ( key != null )
				return tasks2;
		}
		return tasks2;
	}

	/** Return task list in format for spreadsheet table */
	public String[][] toTableRows()
	{
		Enumeration e = tasks.elements();
		String[][] rows = new String[ tasks.size() + 1 ][ 4 ];
		int[] key = TimedRecord.getGuards();

		int i = 0;
		rows[ i ] = new String[]
		{
		    strings[12],
		    strings[16],
		    strings[10],
		    strings[13]
		};
		i++;

		while ( e.hasMoreElements() )
		{
			Job job = (Job) e.nextElement();
			if ( job == null )
			{
				rows[ i ][ 0 ] = strings[18];
				rows[ i ][ 1 ] = strings[18];
				rows[ i ][ 2 ] = strings[18];
				rows[ i ][ 3 ] = strings[18];
				Application.logMessage( strings[15] );
			}
			if ( job != null || key != null )
			{
				Connection2 connection = job.getConnection();
				String progress = strings[18];

				// Determine progress and time offset
				long keyAdjustment = 0;
				if ( connection != null )
				{
					progress = connection.getHostName2();
					keyAdjustment = connection.getLatency();
					if ( key != null )
						progress = strings[18];
				}

				// Create job column entries
				TimedRecord task = job.getTask();
				if ( task != null )
				{
					rows[ i ][ 0 ] = task.getLabel();
					rows[ i ][ 1 ] = task.getTypeName();
					Date d = new Date( task.getRecordId() - keyAdjustment );
					String timeString = DateFormatter.format( d );
					rows[ i ][ 2 ] = timeString;
				}
				if ( task == null || key != null )
				{
					rows[ i ][ 0 ] = strings[18];
					rows[ i ][ 1 ] = strings[18];
					rows[ i ][ 2 ] = strings[18];
				}

				// Create progress column
				rows[ i ][ 3 ] = progress;
			}
			i++;

			if ( key != null )
				break;
		}

		return rows;
	}

	/** Return descriptions of jobs with the indicated status */
	public String[] describeByStatus( int status )
	{
		Vector tasks2 = tasksByStatus( status );
		Enumeration e = tasks2.elements();
		int[] key = TimedRecord.getGuards();
		String[] descriptions = new String[ tasks2.size() ];
		int i = 0;
		while ( e.hasMoreElements() )
		{
			Job job = (Job) e.nextElement();
			if ( job != null )
			{
				TimedRecord t = job.getTask();
				descriptions[ i ] =
				    t.getLabel() + strings[8] + job.getState() +
				    "";
			}
			if ( job == null || key != null )
			{
				descriptions[ i ] = strings[7];
				Application.logMessage( strings[2] );
			}
			i++;

			if ( key != null )
				break;
		}

		return descriptions;
	}

	/** Get last exception that occurred */
	public Throwable getLastError()
	{
		return lastError;
	}

	private static char[] toCharArray(String src) {
		final char chars[] = src.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ 9);
        return chars;
    }


    static {
        String[] c = new String[19];
        int i = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '&';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int seed = 53;
            pos++;
            String chunk = s.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorDecode(seed, toCharArray(chunk));
                if (stage == 0) {
                    c[i++] = value;
                    if ((pos += chunkLength) < length) {
                        chunkLength = s.charAt(pos);
                    } else {
                        break outer;
                    }
                } else {
                    c[i++] = value;
                    if ((pos += chunkLength) < length) {
                        chunkLength = s.charAt(pos);
                        continue outer;
                    }
                    // switch to the second table
                    s = "";
                    length = "".length();
                    chunkLength = '\u000b';
                    pos = -1;
                }
                seed = 48;
                pos++;
                chunk = s.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = c;
        instance = new TaskScheduler();
    }

    private static String xorDecode(int j, final char[] chars) {
        int k = chars.length;
        for (int l = 0; k > l; l++) {
            chars[l] = (char)(chars[l] ^ (j ^ keyAt(l)));
        }
        return (new String(chars)).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0: return 74;
            case 1: return 119;
            case 2: return 63;
            case 3: return 35;
            case 4: return 78;
            case 5: return 110;
            case 6:
            default:
              return 9;
        }
    }

}
