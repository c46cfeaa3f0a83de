package seq;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The tables of one schema of a database, read from its metadata, with the
 * names the program gives them.
 */
public class Catalog {
	// maps a table name of the database to the name the program uses
	public interface NameMapper {
		String mapName(String name);
	}

	final String schemaName;
	final NameMapper nameMapper;
	TableInfo[] tables = new TableInfo[0];

	public Catalog(String schemaName, NameMapper nameMapper) {
		this.schemaName = schemaName;
		this.nameMapper = nameMapper;
	}

	// reads the tables of the schema and their columns
	public void load(DatabaseMetaData meta) throws SQLException {
		ArrayList<TableInfo> list = ListFactory.newArrayList();
		ResultSet rs = meta.getTables(null, schemaName, null, null);
		try {
			while (rs.next()) {
				list.add(new TableInfo(this, rs));
			}
		} finally {
			rs.close();
		}
		for (TableInfo t : list) {
			t.loadColumns(meta);
		}
		tables = list.toArray(new TableInfo[list.size()]);
	}

	public TableInfo[] getTables() {
		return tables;
	}
}
