/*
 * Wraps a JDBC ResultSet as a Row5 value of type 18. fromResultSet wraps a live set, while
 * fromResultSetLimited copies the column metadata and up to limit rows into a ResultCollector and
 * wraps that. getSQL renders every row as a parenthesised tuple inside one outer pair of
 * parentheses and then rewinds the cursor. Comparison and parameter binding throw, and equality is
 * by identity.
 */
package seq;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * A value which wraps a JDBC result set.
 */
public class ResultSetTable extends Row5
{


	private final ResultSet resultSet;

	private ResultSetTable(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	public static ResultSetTable fromResultSet(ResultSet resultSet)
	{
		return new ResultSetTable(resultSet);
	}

	/**
		Copies at most limit rows of a result set into a cached table.
	*/
	public static ResultSetTable fromResultSetLimited(ResultSet source, int limit) throws SQLException
	{
		int[] flags = Row5.getFlags();
		ResultSetMetaData metadata = source.getMetaData();
		int columnCount = metadata.getColumnCount();
		ResultCollector collector = new ResultCollector();
		ResultSetTable table = new ResultSetTable(collector);
		int row = 0;
		try
		{
			for ( int column = 0; column < columnCount; column++)
			{
				// JDBC columns are 1-based, hence column + 1 throughout.
				String label = metadata.getColumnLabel(column + 1);
				int type = metadata.getColumnType(column + 1);
				int precision = metadata.getPrecision(column + 1);
				int scale = metadata.getScale(column + 1);
				collector.addColumn(label, type, precision, scale);
				if (flags == null)
				{
					row = column + 1;
					break;
				}
			}
		}
		catch (SQLException e)
		{
			throw passThrough(e);
		}
		// Copying stops after limit rows or when next() reports no more rows, so a limit of zero
		// or less copies no rows.
		for ( ; row < limit; row++)
		{
			try
			{
				if (!source.next())
				{
					break;
				}
			}
			catch (SQLException e)
			{
				throw passThrough(e);
			}
			Object []  values = new Object[columnCount];
			for ( int column = 0; column < columnCount; column++)
			{
				try
				{
					values[column] = source.getObject(column + 1);
				}
				catch (SQLException e)
				{
					throw passThrough(e);
				}
				if (flags == null)
					return table;
			}
			collector.addRow(values);
			if (flags == null)
				break;
		}
		return table;
	}

	/**
	 * Text placed between rows and between column values in getSQL.
	 */
	private static final String separator = decodeString(35, toChars(""));

	@Override
	public int getType()
	{
		return 18;
	}

	@Override
	public long getPrecision()
	{
		return 0L;
	}

	@Override
	public int getDisplaySize()
	{
		return Integer.MAX_VALUE;
	}

	@Override
	public String getSQL()
	{
		int[] flags = Row5.getFlags();
		try
		{
			SqlBuilder temp = new SqlBuilder("(");
			// Rewinding makes every call render from the first row; JDBC allows beforeFirst only
			// on scrollable result sets.
			resultSet.beforeFirst();
			ResultSetMetaData meta = resultSet.getMetaData();
			int columns = meta.getColumnCount();
			for (int row = 0; resultSet.next(); row++)
			{
				if (flags == null)
					return temp.append(')').toString();
				if (row > 0)
					temp.append(separator);
				temp.append('(');
				temp.resetSeparator();
				for ( int i = 0; i < columns; i++)
				{
					temp.appendSeparator(separator);
					int type = SqlType.convertSqlType(meta.getColumnType(i + 1));
					Row5 value = SqlType.readValue(null, resultSet, i + 1, type);
					temp.append(value.getSQL());
					if (flags == null)
					{
						resultSet.beforeFirst();
						return temp.append(')').toString();
					}
				}
				temp.append(')');
				if (flags == null)
					break;
			}
			resultSet.beforeFirst();
			return temp.append(')').toString();
		}
		catch (SQLException e)
		{
			// getSQL declares no checked exception, so the SQLException is rethrown in the
			// unchecked form produced by ErrorFactory.convert.
			throw ErrorFactory.convert(e);
		}
	}

	@Override
	protected int compareValue(Row5 value, CompareMode mode) throws SQLException
	{
		throw unsupportedOperation() ;
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj == this);
	}

	@Override
	public int hashCode()
	{
		// A constant hash stays consistent with identity equality, since equal objects are always
		// the same instance.
		return 0;
	}

	@Override
	public Object getObject()
	{
		return resultSet;
	}

	/** Returns the underlying result set. */
	public ResultSet getResultSet()
	{
		return resultSet;
	}

	@Override
	public void setParameter(PreparedStatement statement, int i) throws SQLException
	{
		throw unsupportedOperation() ;
	}

	@Override
	public String getString()
	{
		return "";
	}

	private static SQLException passThrough(SQLException sqlexception)
	{
		return sqlexception;
	}
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// Only a one-character string is changed, by flipping bit value 16 of its char.
		if (chars.length == 1)
			chars[0] ^= (char)16;
		return chars;
	}


	private static String decodeString(int key, char[] cs)
	{
		// XORs each char in place with key XOR one of seven constants chosen by i % 7, then
		// interns the resulting string.
		for (int length = cs.length, i = 0; length > i; i++)
		{
			cs[i] ^= (char)(key ^ (i % 7 == 0 ? 28
					: (i % 7 == 1 ? 62
							: (i % 7 == 2 ? 92
									: (i % 7 == 3 ? 73
											: (i % 7 == 4 ? 31
													: (i % 7 == 5 ? 84 : 16)))))));
		}
		return new String(cs).intern();
	}
}
