/*
 * Exposes a query context's columns through Columned: the constructor binds one binder per column
 * to its position, and getBinding maps a binder back to that column's unwrapped type; the key,
 * name, description and index lookups return null.
 */
package seq;

/**
 * Adapter that implements the Columned interface over the columns of a query
 * context.
 */
public class ColumnSet implements Columned {

  private QueryContext source;
  private ColumnType[] columns;
  private ColumnBinder[] fields;

  ColumnSet(QueryContext source) {
    String[] names = FilterDelegate.getNames();
    this.source = source;
    int n = source.getColumnCount();
    fields = new ColumnBinder[n];
    columns = new ColumnType[n];
    ValueList cols = source.getColumns();
    int i = 0;
    while (i < n) {
      ColumnType col = (ColumnType) cols.get(i);
      ColumnBinder cn = new ColumnBinder(col.getEncodedName(), 0);
      // Binds to position i, which getBinding later reads back through getColumnIndex.
      cn.bind(null, i);
      fields[i] = cn;
      columns[i] = col.unwrap();
      ++i;
      // When getNames returns null, only the first column is set up and later slots of fields and
      // columns stay null.
      if (names == null) break;
    }
  }

  public ColumnBinder[] getFields() {
    return fields;
  }

  public String getDescription() {
    return null;
  }

  public QueryContext getSource() {
    return source;
  }

  public ColumnBinder[] getKeys() {
    return null;
  }
  
  public String getName() {
    return null;
  }

  public Index getIndex() {
    return null;
  }

  public Row5 getKeyFor(ColumnBinder cn) {
    return null;
  }

  public ColumnType getBinding(Row3 cs, ColumnBinder cn) {
    // A binder whose index lies outside this set throws ArrayIndexOutOfBoundsException.
    return columns[cn.getColumnIndex()];
  }
}
