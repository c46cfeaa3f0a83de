package seq;

import junit.framework.Assert;

/** The key store keeps the history of the counts it handed out, removed keys included. */
public class HistoryLoggingTest extends BaseTestCase {

	protected void setUp() {
		logOncePerClass(getClass().getName());
	}

	public void testCountsLogged() {
		JobStore store = JobStore.getInstance();
		int before = store.getTotalCount();
		int count = (int) (System.currentTimeMillis() & 0x3fffffff);
		store.registerCount(count);
		Assert.assertEquals(before + 1, store.getTotalCount());
		store.registerCount(count);
		Assert.assertEquals(before + 1, store.getTotalCount());
	}
}
