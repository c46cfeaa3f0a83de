package seq;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Makes database connections
 */
public class DbConnections {

    private static final String[] propertyKeys;

    static {
      String[] keys = new String[3];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunk = (char)8;
      int pos = -1;
      if (length > 0) while (true) {
        pos++;
        String part = data.substring(pos, (pos + chunk));

        keys[count++] = decrypt(64, toXorChars(part));

        pos += chunk;
        if (pos >= length) break;
        chunk = data.charAt(pos);
      }
      propertyKeys = keys;
    }

    /**
     * Quietly closes 'stm', ignoring any possible exception.
     * In case of null argument method does nothing.
     * @param stm Statement to close.
     */
    public static void closeQuietly(final Statement stm) {
        try {
            if (stm != null) {
                stm.close();
            }
        } catch (SQLException e) {
            // will be ignored
        }
    }

    /**
     * Quietly closes 'conn', ignoring any possible exception.
     * In case of null argument method does nothing.
     * @param conn Connection to close.
     */
    public static void closeQuietly(final Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            // will be ignored
        }
    }

    /**
     * Quietly closes 'rs', ignoring any possible exception.
     * In case of null argument method does nothing.
     * @param rs ResultSet to close.
     */
    public static void closeQuietly(final ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            // will be ignored
        }
    }

    /**
     * Opens database connection with the given login and password.
     * @param driver Driver or context class name.
     * @param url Database URL.
     * @param user Database user.
     * @param passwd Database password.
     * @throws SQLException
     * @return Connection.
     */
    public static Connection connectWithCredentials(
            final String driver,
            final String url,
            final String user,
            final String passwd
    )
            throws SQLException {
        final Properties props = new Properties();
        if (user != null) {
            props.setProperty(propertyKeys[2], user);
        }
        if (passwd != null) {
            props.setProperty(propertyKeys[0], passwd);
        }
        return connect(driver, url, props);
    }

    /**
     * Normalizes 'url'; null and empty values are returned unchanged.
     * @param url String to analyse.
     * @return Analysed string.
     */
    public static String normalizeUrl(final String url) {
        if (url != null && url.length() != 0) {
            return ByteDecoder.normalize(url, "", propertyKeys[1]);
        }
        return url;
    }

    /**
     * Opens database connection through DriverManager or DataSource depending
     * on the 'driver' value.
     * @param driver
     * The name of a class that implements java.sql.Driver or javax.naming
     * .Context. In the second case the class is instantiated and the data
     * source is looked up by 'url'.
     * @param url
     * Database url or name of some JNDI data source.
     * @param props Properties for DriverManager; for a DataSource only the
     * login and password are taken from them, and if both are empty an
     * anonymous connection is requested.
     * @return set up connection
     * @throws SQLException
     */
    public static Connection connect(
            final String driver,
            final String url,
            final Properties props
    )
            throws SQLException {
        final int[] flags = BranchGuard.flags();

        if (ByteDecoder.isEmpty(driver)) {
            DriverUrls.load(url);
            if (flags == null) {
                return DriverManager.getConnection(url, props);
            }
        }
        final Class<?> drv = SafeClassLoader.loadAllowedClass(driver);
        if (Driver.class.isAssignableFrom(drv)) {
            return DriverManager.getConnection(url, props);
        }
        else if (Context.class.isAssignableFrom(drv)) {
            try {
                final Context context = (
                        (Context)drv.newInstance()
                );
                final DataSource ds = (DataSource)context.lookup(url);
                final String key1 = propertyKeys[2];
                final String login = props.getProperty(key1);
                final String key2 = propertyKeys[0];
                final String passwd = props.getProperty(key2);

                if (ByteDecoder.isEmpty(login)
                        && ByteDecoder.isEmpty(passwd)
                ) {
                    return ds.getConnection();
                }
                else {
                    return ds.getConnection(login, passwd);
                }
            }
            catch (InstantiationException e) {
                throw ErrorFactory.wrap(e);
            }
            catch (IllegalAccessException e) {
                throw ErrorFactory.wrap(e);
            }
            catch (NamingException e) {
                throw ErrorFactory.wrap(e);
            }

        }
        else {
            return DriverManager.getConnection(url, props);
        }

    }

  private static char[] toXorChars(final String input) {
    final char[] chars = input.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 125;
    }
    return chars;
  }

  private static String decrypt(final int key, final char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      chars[i] ^= mask(i % 7) ^ key;
    }
    return new String(chars).intern();
  }

  private static char mask(final int v) {
    switch (v) {
    case 0:
      return (char)84;
    case 1:
      return (char)125;
    case 2:
      return (char)106;
    case 3:
      return (char)105;
    case 4:
      return (char)48;
    case 5:
      return (char)34;
    default:
      return (char)125;
    }
  }
}
