package seq;

import java.io.IOException;

import seq.commondialogs.MessageDialog;
import seq.utilities.WatchedTask;

/**
 * Gets the connection to the key server while a progress dialog is shown: the one connection already
 * registered when it still answers the handshake, else one found by asking the hosts anew. The dialog
 * can cancel the wait.
 */
class CacheLoadTask extends WatchedTask {

	final ServerLookup owner;
	private final String clientCode;
	private final String userName;
	private final long timeout;
	private volatile Connection2 cache;
	private volatile Throwable error;

	CacheLoadTask(ServerLookup owner, MessageDialog dialog, String clientCode, String userName, long timeout) {
		super(dialog);
		this.owner = owner;
		this.clientCode = clientCode;
		this.userName = userName;
		this.timeout = timeout;
	}

	@Override
	protected void doWork() {
		HandlerRegistry registry = HandlerRegistry.getInstance();
		try {
			Connection2 conn = registry.get(0);
			if (conn != null) {
				try {
					conn.connect();
					cache = conn;
					return;
				} catch (IOException e) {
					registry.shutdownAll();
				}
			}
			cache = ServerLookup.queryHosts(clientCode, userName, timeout);
		} catch (IOException e) {
			error = e;
		} catch (Throwable t) {
			error = new IOException(t);
		}
	}

	void execute() {
		runAndWait();
	}

	boolean hasError() {
		return error != null;
	}

	Throwable getError() {
		return error;
	}

	Connection2 getCache() {
		return cache;
	}
}
