/*
 * Finds a server connection for a client code and user name. lookup opens a modal progress dialog
 * and prunes the handler registry, then picks one of two routes: probe hosts directly through
 * queryHosts, or run a CacheLoadTask through runLookupWorker. queryHosts makes sure the request
 * pump and client handler are running and starts probe threads that all share one LoadFuture. It
 * then waits on that future up to the timeout. The static progressDialog is shared by these
 * methods and disposed in finally blocks, and query supplies the timeout from settings.
 */
package seq;

import java.io.IOException;
import java.net.InetAddress;

import seq.app.Application;
import seq.commondialogs.MessageDialog;
import seq.utilities.HostCache;
import seq.utilities.StatusMessageInterface;

public class ServerLookup {

	/**
	 * Positional labels used for log text, exception messages, the dialog title and a settings
	 * key; filled once by the static block.
	 */
	private static final String[] dialogLabels;
	/**
	 * Null whenever no dialog is open; closeProgressDialog is the only method that clears it after
	 * use.
	 */
	static MessageDialog progressDialog;
	private static String dialogTitle;

	// Unpacks the length-prefixed, masked string table.
	static {
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0015';
		int pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			// The first char of each slice is skipped by pos++ because it is the length prefix
			// read at the end of the previous pass; parts of this table use key 28.
			decoded[count++] = decode(28, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = "".length();
		partLength = '\u001c';
		pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(75, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		dialogLabels = decoded;
		dialogTitle = dialogLabels[7];
	}

	private static void showProgressDialog() {
		int[] key = Connection2.getSessionKeys();
		// Headless runs and pending shutdowns get no dialog.
		if (Application.isHeadless() || Application.isShutdownPending()) {
			progressDialog = null;
			if (key == null) {
				return;
			}
		}
		String message = dialogLabels[7];
		boolean modal = true;
		progressDialog = new MessageDialog(dialogTitle, message, modal);
		progressDialog.setVisible(true);
	}

	static Connection2 queryHosts(String clientCode, String userName, long timeout) throws IOException {
		int[] key = Connection2.getSessionKeys();
		StatusMessageInterface statusMsg = Application.getStatusMessageInterface();
		if (statusMsg != null) {
			statusMsg.showMessage(dialogTitle);
		}
		try {
			RequestPump requestPump = RequestPump.getInstance();
			ClientHandler2 handler = ClientHandler2.getInstance();
			// The isAlive guards let repeated lookups reuse the pump and handler instead of
			// starting them again.
			if (!requestPump.isAlive()) {
				requestPump.start();
			}
			if (!handler.isAlive()) {
				handler.start();
			}
			// Probe values come from the application's user name rather than the userName
			// argument; each value gets one probe thread reporting into the same future.
			int[] hash2 = KeyHasher.computeKey(Application.getUserName());
			LoadFuture future = new LoadFuture(new ServerLookup());
			try {
				// A failure while resolving or logging the local host is only logged, so it cannot
				// abort the query.
				InetAddress addr = HostCache.getAddress();
				Application.logMessage(dialogLabels[6] + addr.getHostName()
						+ dialogLabels[0] + addr.getHostAddress() + "");
			} catch (Throwable e) {
				Application.logException(dialogLabels[5], e);
			}
			for (int i : hash2){
				HostProbeThread p = new HostProbeThread(new ServerLookup(), future, userName, clientCode, i);
				p.start();
				if (key != null) {
					break;
				}
			}
			// A null result, such as one after the timeout, becomes an IOException naming the
			// client code.
			Connection2 big = future.awaitResult(progressDialog, timeout);
			if (big == null) {
				throw new IOException(dialogLabels[2] + clientCode);
			} else {
				return big;
			}
		} finally {
			if (progressDialog != null) {
				progressDialog.dispose();
			}
		}
	}

	public static Connection2 query(String clientCode, String userName) throws IOException {
		ConfigSettings doc = Application.getSequenceDoc();
		// The lookup timeout is read from the sequence settings, with 30000 passed as the default.
		long timeout = doc.getLong(dialogLabels[3], 30000L);
		return lookup(clientCode, userName, timeout);
	}

	public static Connection2 lookup(String clientCode, String userName,
			long timeout) throws IOException {
		Application.logMessage(dialogLabels[4] + clientCode
				+ "" + userName);
		
		int[] key = Connection2.getSessionKeys();
		HandlerRegistry registry = HandlerRegistry.getInstance();
		showProgressDialog();
		try {
			// Stale entries are pruned first so they are not counted.
			registry.removeNulls();
			int count = registry.size();
			// With no handlers, hosts are probed. With several, all are shut down before probing.
			// With exactly one, the cached worker path below is used.
			if (count == 0) {
				Application.logMessage(dialogLabels[1]);
				Connection2 connection = queryHosts(clientCode, userName, timeout);
				if (key == null) {
					return connection;
				}
			} else if (count > 1) {
				Application.logMessage(dialogLabels[8]);
				registry.shutdownAll();
				Connection2 connection = queryHosts(clientCode, userName, timeout);
				if (key == null) {
					return connection;
				}
			}
			return runLookupWorker(clientCode, userName, timeout);
		} finally {
			closeProgressDialog();
		}
	}

	private static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dispose();
			progressDialog = null;
		}
	}

	private static Connection2 runLookupWorker(String clientCode, String userName, long timeout) throws IOException {
		CacheLoadTask task = new CacheLoadTask(new ServerLookup(), progressDialog, clientCode, userName, timeout);
		task.execute();
		if (task.hasError()) {
			// fillInStackTrace resets the stored error's trace to this point before rethrowing it
			// as an IOException.
			throw (IOException) task.getError().fillInStackTrace();
		}
		if (task.isCancelled()) {
			return null;
		}
		return task.getCache();
	}

	/**
	 * Walks the chars from last to first and XORs each one with the key and a constant chosen by
	 * its index mod 7, then interns the result.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = chars.length; i > 0; --i) {
			char c = chars[i - 1];
			switch((i-1) % 7) {
			case 0:
				c ^= 10 ^ key; break;
			case 1:
				c ^= 104 ^ key; break;
			case 2:
				c ^= 87 ^ key; break;
			case 3:
				c ^= 84 ^ key; break;
			case 4:
				c ^= 96 ^ key; break;
			case 5:
				c ^= 105 ^ key; break;
			default:
				c ^= 58 ^ key; break;
			 }
			chars[i - 1] = c;
		}
		return new String(chars).intern();
	}

	/**
	 * Only a single-char array has its first char XORed with 58; longer arrays are returned
	 * unchanged.
	 */
	private static char[] unmask(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 58;
		}
		return c;
	}
}
