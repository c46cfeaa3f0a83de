package seq;

/**
 * A job tracked by the task scheduler: its task record, the connection of
 * the client it serves and the timed check of its status.
 */
public class Job {

	private TimedRecord task;
	private Connection2 connection;
	private StatusReportTask statusCheck;

	public Job(TimedRecord task, Connection2 connection) {
		this.task = task;
		this.connection = connection;
	}

	public TimedRecord getTask() {
		return task;
	}

	public TimedRecord getRecord() {
		return task;
	}

	public void setTask(TimedRecord task) {
		this.task = task;
	}

	public StatusReportTask getStatusCheck() {
		return statusCheck;
	}

	public void setStatusCheck(StatusReportTask statusCheck) {
		this.statusCheck = statusCheck;
	}

	public Connection2 getConnection() {
		return connection;
	}

	public void setConnection(Connection2 connection) {
		this.connection = connection;
	}

	/** The name of the owner of the job. */
	public String getName() {
		return task == null ? null : task.getOwner();
	}

	public String getLabel() {
		return task == null ? null : task.getLabel();
	}

	/** The state of the job's connection; 0 when it has none. */
	public int getState() {
		return connection == null ? 0 : connection.getState();
	}

	public boolean hasStatus(int status) {
		return getState() == status;
	}
}
