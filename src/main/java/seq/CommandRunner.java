package seq;

import java.io.IOException;

/** Runs, on a thread of its own, the connection task that a command of a console page asks for. */
class CommandRunner implements Runnable {

	final RequestHandler owner;
	private final String host;
	private final String database;
	private final String user;
	private final String password;

	CommandRunner(RequestHandler owner, String host, String database, String user, String password) {
		this.owner = owner;
		this.host = host;
		this.database = database;
		this.user = user;
		this.password = password;
	}

	public void run() {
		try {
			new ConnectionTask(owner, host, database, user, password).run();
		} catch (IOException e) {
			owner.app.logError(e);
		}
	}
}
