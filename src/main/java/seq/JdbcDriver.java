/*
 * Provides a java.sql.Driver that opens a JdbcConnection for URLs beginning with urlPrefix. Class
 * loading runs in order: it creates the pool, decodes the prefix, builds the single instance and
 * then calls register(). That order is needed because register() passes instance to DriverManager,
 * so instance must already exist.
 */
package seq;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

public class JdbcDriver implements Driver {
	private static final JdbcDriver instance;
	/**
	 * Together with the synchronized register(), this flag lets only one call reach
	 * registerDriver, and it is set first, so a registerDriver that throws is not tried again.
	 */
	private static volatile boolean registered;
	private static MenuAction[] pool;
	private static final String urlPrefix;

	static {
		setPool(new MenuAction[4]);
		urlPrefix = decode(68, toChars(""));
		instance = new JdbcDriver();
		register();
	}

	/**
	 * Per the Driver contract, connect returns null for a URL it does not accept. A null info is
	 * replaced by an empty Properties. Any exception while checking or constructing becomes an
	 * SQLException through ErrorFactory.toSqlException.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		MenuAction[] actions = getPool();
		JdbcConnection connection = null;

		try {
			if(info == null) {
				info = new Properties();
			}

			if(!this.acceptsURL(url)) {
				return null;
			}

			connection = new JdbcConnection(url, info);
		} catch (Exception e) {
			throw ErrorFactory.toSqlException(e);
		}

		// The pool is read before connecting, and a null pool leads to a new five-slot array being
		// handed to MenuAction.setActions.
		if(actions == null) {
			MenuAction.setActions(new MenuAction[5]);
		}

		return connection;
	}

	public boolean acceptsURL(String url) {
		// A null url is rejected instead of throwing.
		return url != null && url.startsWith(urlPrefix);
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 2;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public boolean jdbcCompliant() {
		return true;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	public static synchronized JdbcDriver register() {
		try {
			if(!registered) {
				registered = true;
				DriverManager.registerDriver(instance);
			}
		} catch (SQLException e) {
			Logger3.printStackTrace(e);
		}

		return instance;
	}

	public static void setPool(MenuAction[] pool) {
		JdbcDriver.pool = pool;
	}

	public static MenuAction[] getPool() {
		return pool;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// Only input of exactly one character gets the extra XOR with 0x30.
		if(chars.length == 1) {
			chars[0] ^= 0x30;
		}
		return chars;
	}

	// reverses the XOR masking of the packed string
	private static String decode(int key, char[] chars) {
		// Each character is XORed with 68 ^ a mask that depends on its position mod 7.
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 109;
					break;
				default:
					mask = 48;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
