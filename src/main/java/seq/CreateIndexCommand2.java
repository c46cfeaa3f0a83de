/*
 * Creates a named index in the session's database, after committing the session and checking admin
 * rights, using values set through the setters beforehand. An existing entry with that name ends
 * the call with 0 when ifNotExists is set, and with error 90076 otherwise. Otherwise a new index
 * is built from the table or from the column names, marked unique as requested and added to the
 * database. The returned count is 0.
 */
package seq;

import java.sql.SQLException;

public class CreateIndexCommand2 extends BaseReader {

  private String indexName, tableName;
  private boolean unique, ifNotExists, primary;
  private String columnNames;

  public CreateIndexCommand2(Session2 session) {
    super(session);
  }

  @Override
  public int getUpdateCount() throws SQLException  {
    session.commit(true);
    session.getUser().checkAdmin();
    String label = BaseReader.getLabel();
    Database database = session.getDatabase();
    String backup = label;
    // The name check comes before allocateId, so a duplicate ends the call before any id is
    // requested.
    if (database.findEntry(indexName) != null) {
      if (ifNotExists) {
        return 0;
      }
      try {
        throw ErrorFactory.create(90076, indexName);
      } catch (SQLException e) {
        throw e;
      }
    }

    int id = allocateId(false, true);
    Row2 expressionIndex;
    if (tableName != null) {
      expressionIndex = Row2.create(database, id, indexName,
        tableName, primary);
      // A non-null label from BaseReader.getLabel() replaces the table-based index with one built
      // from columnNames.
      if (backup != null) {
        expressionIndex = Row2.createFromColumns(database, id,
          indexName, columnNames, primary);
      }
    } else {
      expressionIndex = Row2.createFromColumns(database, id,
        indexName, columnNames, primary);
    }

    expressionIndex.setUnique(unique);
    database.addIndex(session, expressionIndex);

    return 0;
  }

  public void setIndexName(String indexName) {
    this.indexName = indexName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public void setIfNotExists(boolean ifNotExists) {
    this.ifNotExists = ifNotExists;
  }

  public void setPrimary(boolean primary) {
    this.primary = primary;
  }

  public void setUnique(boolean unique) {
    this.unique = unique;
  }

  public void setColumnNames(String columnNames) {
    this.columnNames = columnNames;
  }

}
