/*
 * Implements a JDBC Driver that builds its string table during class initialization and then
 * registers an instance with DriverManager. connect delegates to the static openConnection, which
 * turns the URL into a Buffers object through UrlParser, applies the caller's properties and wraps
 * the result in a SessionConnection. acceptsURL matches the URL prefix against one table entry,
 * and getPropertyInfo reports six properties whose names come from the table.
 */
package seq;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

public class JdbcDriver2 implements Driver {
	private static final String[] strings;

	// unpack the encoded string table, then register the driver
	static {
		// Nine slots are filled from two packed strings in turn, and count carries over between
		// them. In each packed string the first run's length is the initial partLength, and the
		// char that follows each run gives the length of the next one.
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = ""
			.length();
		char partLength = '\b';
		int pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(48, splitChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int packedLength2 = "".length();
		char partLength2 = '\f';
		int pos2 = -1;
		if (packedLength2 > 0) while (true) {
			pos2++;
			decoded[count++] = decode(74, splitChars(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= packedLength2) {
				break;
			}
			partLength2 = packed2.charAt(pos2);
		}
		strings = decoded;
		// Registration errors are caught and dropped, so class initialization still completes.
		try {
			DriverManager.registerDriver(new JdbcDriver2());
		} catch (Exception ex) {}
	}

	public JdbcDriver2() {}

	public Connection connect( String url, Properties info )
		throws SQLException
	{
		return openConnection( url, info) ;
	}

	public static Connection openConnection( String url, Properties info )
		throws SQLException
	{
		// A null parse result becomes an SQLException whose text comes from ErrorFactory2. A
		// rejected result returns null, which the Driver contract uses to mean that the URL is not
		// handled by this driver.
		Buffers c = UrlParser.parse(url, true);
		if( null==c)
			throw new SQLException(ErrorFactory2.getMessage(
				0x3e));
		if(c.isRejected())
			return null ;
		// Properties are set on the Buffers object before SessionConnection is constructed from
		// it.
		c.setProperties(info) ;
		return new SessionConnection(c);
	}

	public boolean acceptsURL(String url) {
		// regionMatches with ignoreCase true compares only the first strings[7].length() chars. A
		// null url, or one shorter than the prefix, yields false.
		if ( url!=null&&url.regionMatches(true, 0, strings[7], 0, strings[7].length()) ) {
			return true;
		}
		return false;
	}

	public DriverPropertyInfo[] getPropertyInfo( String url,
		Properties info ) {
		// One two-entry choices array is shared by entries 2 through 5.
		String[] choiceList = { strings[4], strings[8] };
		String[] choices = choiceList;
		// Of the six entries, only the first two are marked required. Entry 2 falls back to
		// strings[4] when the property is absent, and the other entries stay null when their
		// property is missing.
		DriverPropertyInfo[] infoList =
			{
				new DriverPropertyInfo(strings[1], null),
				new DriverPropertyInfo(strings[0], null),
				new DriverPropertyInfo(strings[2],
					null),
				new DriverPropertyInfo(strings[6], null),
				new DriverPropertyInfo(strings[3], null),
				new DriverPropertyInfo(strings[5], null)
			};
		DriverPropertyInfo[] infos = infoList ;
		infoList[0].value = info.getProperty(strings[1]);
		infoList[0].required = true;
		infoList[1].value = info.getProperty(strings[0]);
		infoList[1].required = true;
		infoList[2].value = info
			.getProperty(strings[2], strings[4]);
		boolean debug=AppException2.isDebugMode();
		infoList[2].required = false ;

		infoList[2].choices = choices ;
		infoList[3].value = info.getProperty(strings[6]);
		infoList[3].required = false;
		infoList[3].choices = choices;
		infoList[4].value = info.getProperty(strings[3]);
		infoList[4].required = false;
		infoList[4].choices = choices;
		infoList[5].value = info
			.getProperty(strings[5]);
		infoList[5].required = false;
		infoList[5].choices = choices;
		if (MenuAction.getActions() == null) {
			debug = !debug;
			AppException2.setDebugMode(debug);
		}
		return infos ;
	}

	/**
	 * Reports driver version 1.8 through getMajorVersion and getMinorVersion.
	 */
	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 8;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	/**
	 * No java.util.logging parent logger is provided, so every call throws.
	 */
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// Only a one-character string is XORed with 0x5e before decoding.
			chars[0] ^= 0x5e;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where the mask repeats every seven positions: 67, 115,
	 * 73, 9, 97, 63, 94.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 9;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
