package seq;

import seq.app.Application;

/**
 * The key server's console: it answers the requests of the clients on the jobs of the task scheduler and gives the
 * status panel its counts. This build holds no licence to hand out, so every request for a key is refused: the
 * answer names no record.
 */
public class MainWindow2 {

	private static final MainWindow2 instance = new MainWindow2();

	private MainWindow2() {
	}

	public static MainWindow2 getInstance() {
		return instance;
	}

	/** The answer to a request that is refused: a locator of no record. */
	private SourceLocator refuse(KeyRequest request) {
		Application.logMessage(String.valueOf(request.getCode()));
		SourceLocator answer = new SourceLocator();
		answer.setLocation("", -1);
		return answer;
	}

	/** Asks for a new key. */
	public SourceLocator add(KeyRequest request) {
		return refuse(request);
	}

	/** Sends a request on; a refusal is thrown. */
	public SourceLocator submit(KeyRequest request) throws KeyServiceException {
		refuse(request);
		throw new KeyServiceException(String.valueOf(request.getCode()));
	}

	/** Asks for a key to be renewed with new terms. */
	public SourceLocator update(KeyRequest request) {
		return refuse(request);
	}

	/** Asks for the record of a key: there is none to give. */
	public ParsedRecord fetch(KeyRequest request) {
		refuse(request);
		return null;
	}

	/** Gives a key back: the job holding it leaves the scheduler. */
	public void delete(int id, RequestContext context, String reason) {
		TaskScheduler scheduler = TaskScheduler.getInstance();
		Job job = scheduler.findById(id);
		if (job != null) {
			Application.logMessage(reason + id);
			scheduler.removeTask(job);
		}
	}

	/**
	 * True if the jobs of the given connection status cannot be counted: the statuses of the connections (all but
	 * 0) are known only while the requests are being served.
	 */
	public boolean isFiltered(int status) {
		return status != 0 && !RequestPump.getInstance().isAlive();
	}

	/** The number of jobs whose client is connected. */
	public int getActiveRecords() {
		TaskScheduler scheduler = TaskScheduler.getInstance();
		return scheduler.size3() - scheduler.countByStatus(0);
	}

	/** Logs that the record of a job could not be sent to another server. */
	void reportFailure(int id, Connection2 server, String message) {
		Application.logMessage(message + id + server.getHostName2());
	}
}
