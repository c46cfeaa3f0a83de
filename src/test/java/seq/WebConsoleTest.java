/*
 * Starts an embedded Jetty server on the loopback address with ResourceServlet under /console/. It
 * checks that a named class-path resource comes back with status 200 and exactly its bytes, and
 * that an unknown name gives 404. The server is stopped even when an assertion fails.
 */
package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/** Engine A's web console servlet, hosted in an embedded servlet container on this machine. */
public class WebConsoleTest {

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Loops until read returns -1 at end of stream; with a non-empty buffer a blocking read
		// does not return 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void servesTheResourceItNamesAndNotFoundForAMissingOne() throws Exception {
		Server server = new Server();
		// No port is set, so the connector takes a free one, read back with getLocalPort once the
		// server has started.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(ResourceServlet.class, "/console/*");
		server.setHandler(context);
		server.start();
		try {
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/console/";
			HttpURLConnection found = (HttpURLConnection) new URL(base + "AppContext.class").openConnection();
			assertEquals(200, found.getResponseCode());
			assertArrayEquals(read(AppContext.class.getResourceAsStream("AppContext.class")), read(found.getInputStream()));
			HttpURLConnection missing = (HttpURLConnection) new URL(base + "no-such-page").openConnection();
			// getResponseCode reports an error status such as 404 without throwing, unlike
			// getInputStream.
			assertEquals(404, missing.getResponseCode());
		} finally {
			server.stop();
		}
	}
}
