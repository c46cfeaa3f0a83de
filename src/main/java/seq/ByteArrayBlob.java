package seq;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class ByteArrayBlob implements Blob {
	public void truncate(long srcLength) throws SQLException {
		byte[] srcData = data;
		int len = (int) srcLength;
		try {
			if (srcLength < 0 || srcLength > srcData.length) {
				throw SqlErrors.newException(62, Long.toString(srcLength));
			}
			if (srcLength != srcData.length) {
				byte[] newData = new byte[len];
				System.arraycopy(srcData, 0, newData, 0, len);
				data = newData;
			}
		} catch (java.sql.SQLException e) {
			throw wrapException(e);
		}
	}
	public int setBytes(long arg0, byte[] arg1, int arg2, int arg3) throws SQLException {
	{
			try {
				throw SqlErrors.notSupported;
			} catch (java.sql.SQLException e) {
				throw wrapException(e);
			}
		}
	}
	public int setBytes(long arg0, byte[] arg1) throws SQLException {
		throw SqlErrors.notSupported;
	}
	public OutputStream setBinaryStream(long pos) throws SQLException {
	{
			try {
				throw SqlErrors.notSupported;
			} catch (java.sql.SQLException e) {
				throw wrapException(e);
			}
		}
	}
	public long position(java.sql.Blob pattern, long pos) throws SQLException {
		byte[] b = data;
		boolean one1 = SqlErrors.getMode() != null;
		int i = b.length;
		try {
			if (pos > i || pattern == null) {
				return -1;
			}
			if (pos < 1) {
				pos = 0;
				if (one1) {
					--pos;
				}
			} else {
				--pos;
			}
			long patternLength = pattern.length();
			if (patternLength == 0 || pos > i - patternLength) {
				return -1;
			}
			int blobLen = (int) patternLength;
			byte[] patArray;
			if (pattern instanceof ByteArrayBlob) {
				ByteArrayBlob bb = (ByteArrayBlob) pattern;
				if (one1) {
					patArray = pattern.getBytes(1, blobLen);
				} else {
					patArray = bb.data;
				}
			} else {
				patArray = pattern.getBytes(1, blobLen);
			}
			byte b0 = patArray[0];
			int endIndex = i - blobLen;
			for (int index = (int) pos; index <= endIndex; ++index) {
				if (b[index] != b0 && !one1) {
					continue;
				}
				boolean matched = true;
				for (int bufIndex = index, pIndex = 0, len = blobLen; len-- > 0; ) {
					if (b[bufIndex++] != patArray[pIndex++]) {
						matched = false;
						break;
					}
				}
				if (matched || one1) {
					return (index + 1);
				}
			}
			return -1;
		} catch (java.sql.SQLException e) {
			throw wrapException(e);
		}
	}
	public long position(byte[] pattern, long pos) throws SQLException {
		boolean one1 = SqlErrors.getMode() != null;
		byte[] b = data;
		int i = b.length;
		if (pos > i || pattern == null) {
			return -1;
		}
		if (pos < 1) {
			pos = 0;
			if (one1) {
				--pos;
			}
		} else {
			--pos;
		}
		int boundary;
		if (pattern.length == 0 || pos > i - (boundary = pattern.length)) {
			return -1;
		}
		byte b0 = pattern[0];
		int byteEnd = i - boundary;
		for (int bufIndex1 = (int) pos; bufIndex1 <= byteEnd; ++bufIndex1) {
			if (b[bufIndex1] != b0 && !one1) {
				continue;
			}
			boolean matched = true;
			for (int bufIndex2 = bufIndex1, pIndex = 0, len = boundary; len-- > 0; ) {
				if (b[bufIndex2++] != pattern[pIndex++]) {
					matched = false;
					break;
				}
			}
			if (matched || one1) {
				return (bufIndex1 + 1);
			}
		}
		return -1;
	}
	public InputStream getBinaryStream() throws SQLException {
	{
			byte[] srcData = data;
			return new ByteArrayInputStream(srcData);
		}
	}
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}
	public void free() {
		data = null;
	}
	public byte[] getBytes(long pos, int len) throws SQLException {
		byte[] data2;
		byte[] srcData;
		int blobLen;
		pos--;
		srcData = data;
		blobLen = srcData.length;
		try {
			if (pos < 0 || pos > blobLen) {
				throw SqlErrors.newException(62, strings[0] + (pos + 1));
			}
			if (len < 0 || len > blobLen - pos) {
				throw SqlErrors.newException(62, strings[1] + len);
			}
			data2 = new byte[len];
			System.arraycopy(srcData, (int) pos, data2, 0, len);
		} catch (java.sql.SQLException e) {
			throw wrapException(e);
		}
		return data2;
	}
	public long length() throws SQLException {
	{
			byte[] temp = data;
			return temp.length;
		}
	}
	private static SQLException wrapException(java.sql.SQLException sqlException) {
		final SQLException result = sqlException;
		return result;
	}
	private static final String[] strings;

	private static char[] decodeChars(String in) {
		char[] chars = in.toCharArray();
		if ((chars.length) < 2) {
			chars[0] ^= (char)((int)(72));
		}
		return chars;
	}
	// xors each character with the key and a value picked by its position
	private static String decrypt(int k, char a[]) {
		for (int i = 0, l = a.length; i < l; i += 1)
			a[i] ^= k ^ (i % 7 == 0 ? (int)(41)
: i % 7 == 1 ? (int)(124)
: i % 7 == 2 ? (int)(51)
: i % 7 == 3 ? (int)(89)
: i % 7 == 4 ? (int)(124)
: i % 7 == 5 ? (int)(56)
: (int)(72));
		return new String(a).intern();
	}
	volatile byte[] data;
	static {
		String[] result = new String[3];
		int k = 92;
		// each chunk after the first is preceded by a character holding its length
		String in = "";
		int limit = in.length(), skip = '\u0005';
		if (limit > 0) for (int i = -1, j = 0; ; ) {
			result[j++] = decrypt(k, decodeChars(in.substring(++i, i + skip)));
			if ((i += skip) >= limit) {
				break;
			}
			skip = in.charAt(i);
		}
		strings = result;
	}
	public ByteArrayBlob(final byte[] data) throws SQLException {
		if (data == null) {
			throw SqlErrors.newException(62, strings[2]);
		}
		this.data = data;
	}
}
