package seq;

import java.util.LinkedList;

/** The requests that have come in and wait for a worker to serve them. */
public class HandlerPool {

	private static final HandlerPool instance = new HandlerPool();

	private final LinkedList<KeyRequest> queue = new LinkedList<KeyRequest>();

	public static HandlerPool getInstance() {
		return instance;
	}

	/** Hands a request to the workers. */
	public synchronized void release(KeyRequest request) {
		queue.addLast(request);
	}

	/** The next waiting request, or null when none waits. */
	public synchronized KeyRequest poll() {
		return queue.poll();
	}

	/** True while requests wait to be served. */
	public synchronized boolean isBusy() {
		return !queue.isEmpty();
	}
}
