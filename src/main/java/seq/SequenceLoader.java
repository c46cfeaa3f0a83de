/*
 * Loads one database record, chosen by number, into a single ColumnSet2. loadRecord reads twelve
 * byte columns over the primary connection, loadSupplement reads three optional columns over the
 * secondary connection, and loadHeader delegates to StatementFactory; each fills only its own
 * fields. Queries, column names and messages come from a static string table built by unpack,
 * prepare and decode. The RecordReader overrides are no-ops or constants.
 */
package seq;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import seq.utilities.SizeException;

public class SequenceLoader extends RecordReader
{
	/**
	 * Reused by every load method, each of which overwrites only its own fields; getData returns
	 * this same instance, not a copy.
	 */
	private ColumnSet2 data = new ColumnSet2();

	private static final String[] strings;

	static
	{
		String[] decoded = new String[24];
		int count = unpack(decoded, 0, "", 6, 11);
		unpack(decoded, count, "", 6, 102);
		strings = decoded;
	} // static

	void loadRecord(int recno) throws IOException
	{
		// The query is a fixed prefix with the record number appended in decimal, so record 42
		// appends "42".
		Connection conn = StatementFactory.getConnection();
		Statement stmt = null;
		String query = SequenceLoader.strings[14] + recno;

		try
		{
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(query);

			// A missing row raises IOException. It is not caught by the SQLException handler, so
			// it propagates after finally closes the statement.
			if (!rs.next())
			{
				throw new IOException(SequenceLoader.strings[9] + recno);
			} // if

			data.header = rs.getBytes(SequenceLoader.strings[1]);
			data.body = rs.getBytes(SequenceLoader.strings[10]);
			data.footer = rs.getBytes(SequenceLoader.strings[12]);
			data.checksum = rs.getBytes(SequenceLoader.strings[6]);
			data.table = rs.getBytes(SequenceLoader.strings[13]);
			data.key = rs.getBytes(SequenceLoader.strings[7]);
			data.meta = rs.getBytes(SequenceLoader.strings[5]);
			data.extra = rs.getBytes(SequenceLoader.strings[22]);
			data.trailer = rs.getBytes(SequenceLoader.strings[8]);
			data.prefix = rs.getBytes(SequenceLoader.strings[0]);
			data.suffix = rs.getBytes(SequenceLoader.strings[3]);
			data.tail = rs.getBytes(SequenceLoader.strings[17]);

			// A second row is also an error, so exactly one matching row is required; fields
			// already assigned above stay set.
			if (!rs.isLast())
			{
				throw new IOException(SequenceLoader.strings[4] + recno);
			} // if

		} // try
		catch (SQLException sqle)
		{
			// SQL failures are only logged: the method returns normally and data may be left
			// partly updated.
			StatementFactory.logSqlError(sqle, SequenceLoader.strings[16] + recno);
		} // catch
		finally
		{

			// stmt is still null if createStatement failed. A close failure is logged and not
			// thrown, so an IOException raised earlier still propagates.
			if (stmt != null)
			{
				try
				{
					stmt.close();
				} // try
				catch (SQLException sqle)
				{
					StatementFactory.logSqlError(sqle, SequenceLoader.strings[2] + recno);
				} // catch

			} // if

		} // finally

	} // loadRecord

	void loadSupplement(int recno) throws IOException
	{
		Connection conn = StatementFactory.getSecondaryConnection();
		Statement stmt = null;
		String query = SequenceLoader.strings[20] + recno;

		try
		{
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(query);

			// Supplement is optional
			if (!rs.next())
			{
				return;
			} // if

			data.supplement = rs.getBytes(SequenceLoader.strings[18]);
			data.supplementTail = rs.getBytes(SequenceLoader.strings[23]);
			data.supplementMeta = rs.getBytes(SequenceLoader.strings[15]);

			// As in loadRecord, more than one row is rejected, though the three supplement fields
			// are already overwritten.
			if (!rs.isLast())
			{
				throw new IOException(SequenceLoader.strings[11] + recno);
			} // if

		} // try
		catch (SQLException sqle)
		{
			StatementFactory.logSqlError(sqle, SequenceLoader.strings[21] + recno);
		} // catch
		finally
		{

			if (stmt != null)
			{
				try
				{
					stmt.close();
				} // try
				catch (SQLException sqle)
				{
					StatementFactory.logSqlError(sqle, SequenceLoader.strings[19] + recno);
				} // catch

			} // if

		} // finally

	} // loadSupplement

	public void loadHeader(int recno) throws IOException
	{
		// The whole header record comes from StatementFactory and replaces the previous
		// headerRecord.
		data.headerRecord = StatementFactory.fetchHeader(recno);
	} // loadHeader

	@Override
	public void processRecords(IndexedList records) throws IOException, SizeException
	{
	} // processRecords

	@Override
	public void process() throws IOException, SizeException
	{
	} // process

	@Override
	long fileLength()
	{
		// Reports a fixed length, whichever record is loaded.
		return 1000000;
	} // fileLength

	@Override
	protected int getWorkUnits()
	{
		// Reports a fixed count of three work units.
		return 3;
	} // getWorkUnits

	public ColumnSet2 getData()
	{
		return data;
	} // getData

	// Strings are stored as length-prefixed segments; the first segment's
	// length is given, each later one is preceded by its length character.
	private static int unpack(String[] into, int count, String packed, int length, int key)
	{
		int pos = 0;

		if (packed.length() == 0)
			return count;
		while (true)
		{
			into[count++] = decode(key, prepare(packed.substring(pos, pos + length)));
			pos += length;

			if (pos >= packed.length())
			{
				return count;
			} // if

			length = packed.charAt(pos);
			pos++;
		} // while

	} // unpack

	private static char[] prepare(String segment)
	{
		char[] chars = segment.toCharArray();

		if (chars.length < 2)
		{
			// One-character segments here get an extra XOR with 0x32 instead of SequenceDialog's
			// 0x2a.
			chars[0] ^= 0x32;
		} // if

		return chars;
	} // prepare

	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mix;

			// The scheme matches SequenceDialog's decode but uses a different mask table; for
			// example, position 7 reuses 35.
			switch (n % 7)
			{
				case 0:
					mix = 35;
					break;
				case 1:
					mix = 69;
					break;
				case 2:
					mix = 66;
					break;
				case 3:
					mix = 19;
					break;
				case 4:
					mix = 91;
					break;
				case 5:
					mix = 12;
					break;
				default:
					mix = 50;
					break;
			} // switch

			chars[n] = (char) (chars[n] ^ (key ^ mix));
		} // for

		return new String(chars).intern();
	} // decode

} // SequenceLoader
