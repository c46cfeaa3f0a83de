/*
 * Wraps an object array as a java.sql.Array so it can be handed back where JDBC expects an array
 * value. Only getArray with no arguments and getBaseTypeName give results. Every other getArray or
 * getResultSet form throws the exception from SqlErrors.unsupported, and free does nothing.
 */
package seq;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ObjectArray implements Array {
	private Object[] elements;
	/**
	 * Name returned by getBaseTypeName, decoded once at class load with key 82.
	 */
	private static final String baseTypeName = decode(82, toChars(""));

	ObjectArray(Object[] elements) {
		this.elements = elements;
	}

	public Object getArray() {
		// Returns the held array itself, so changes the caller makes show up in this object.
		return this.elements;
	}

	public Object getArray(Map<String, Class<?>> arg0) throws SQLException {
		throw SqlErrors.unsupported();
	}

	public Object getArray(long arg0, int arg1) throws SQLException {
		throw SqlErrors.unsupported();
	}

	public Object getArray(long arg0, int arg1, Map<String, Class<?>> arg2)
			throws SQLException {
		throw SqlErrors.unsupported();
	}

	public int getBaseType() {
		// Reports base type 0 whatever the elements are.
		return 0;
	}

	public String getBaseTypeName() {
		return baseTypeName;
	}

	public ResultSet getResultSet() throws SQLException {
		throw SqlErrors.unsupported();
	}

	public ResultSet getResultSet(Map<String, Class<?>> arg0)
			throws SQLException {
		throw SqlErrors.unsupported();
	}

	public ResultSet getResultSet(long arg0, int arg1) throws SQLException {
		throw SqlErrors.unsupported();
	}

	public ResultSet getResultSet(long arg0, int arg1, Map<String, Class<?>> arg2)
			throws SQLException {
		throw SqlErrors.unsupported();
	}

	public void free() {
	}

	private static final char[] toChars(String s) {
		char[] cArray = s.toCharArray();
		// Only a one-character input is XORed with 0x57 first.
		if (cArray.length == 1) {
			cArray[0] = (char) (cArray[0] ^ 0x57);
		}
		return cArray;
	}

	// XOR-decodes a packed string
	private static final String decode(int i, char[] cArray) {
		// The key cycles on s % 7; the input array is overwritten in place and the result
		// interned.
		int l = cArray.length;
		int s = 0;
		while (l > s) {
			int key;
			switch (s % 7) { case 0: key = 60; break; case 1: key = 10; break; case 2: key = 42; break; case 3: key = 90; break; case 4: key = 16; break; case 5: key = 113; break; default: key = 87; }
			cArray[s] = ((char) (cArray[s] ^ i ^ key));

			s++;
		}

		return new String(cArray).intern();
	}
}
