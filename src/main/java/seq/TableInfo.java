package seq;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds information about a table and its columns.
 *
 */
public class TableInfo 
{
	/**
	 * Reference to the parent catalog.
	 */
	Catalog table;
	
	/**
	 * Name of table
	 */
	String name;
	
	/**
	 * Mapped name -- maps onto 'name' 
	 */
	String mappedName;
	
	/**
	 * Flag set when the kind read from the description equals the expected one.
	 */
	boolean kindMatches;
	
	/** List of columns */
	UniqueNameRow[] columns;
	
	/** Loader messages */
	private static final String[] messages;
	
	static
	{
		// resource strings are stored as length-prefixed chunks
		String[] strings = new String[3];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\n';
		int index = -1;
		if (blobLength > 0) while (true)
		{
			index++;
			strings[count++] = decodeString(103, decodeChars(blob.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= blobLength)
				break;
			chunkLength = blob.charAt(index);
		}
		messages = strings;
	}
	
	/**
	 * Constructor
	 * @param table reference to parent catalog
	 * @param tableDesc table description
	 * @throws SQLException
	 */
	TableInfo(Catalog table, ResultSet tableDesc) throws SQLException
	{
		this.table = table;
		
		name = tableDesc.getString(messages[0]);
		
		String kind = tableDesc.getString(messages[1]);
		
		kindMatches = messages[2].equals(kind);
		
		// set up actual mapped name from name
		mappedName = table.nameMapper.mapName(name);
	}

	/**
	 * Load table's columns from a separate meta data query.
	 */
	void loadColumns(DatabaseMetaData meta) throws SQLException 
	{
		ResultSet columnResult = 
			meta.getColumns(null, table.schemaName, name, null); 

		ArrayList rows = ListFactory.createList();
		while(columnResult.next())
		{
			UniqueNameRow row = new UniqueNameRow(columnResult);
			rows.add(row); 
		}
		columnResult.close();
		columns = new UniqueNameRow[rows.size()];
		rows.toArray(columns);
	}

	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x1b;
		return chars;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 114;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 27;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
