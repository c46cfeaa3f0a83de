/*
 * Serves one resolved value as a query result, and the shape of the result depends on the value's
 * type code. fetchPage turns a result-set value (type 18) into a paged cursor over that set, an
 * array value (type 17) into one row with a column per element, and anything else into a
 * single-row cursor over resultList. reset must run first, because it builds resultList, which
 * query and the scalar branch read.
 */
package seq;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultQuery extends Command2 {

    private ColumnType resultSource;
    private ValueList<ColumnType> resultList;

    public ResultQuery(Session2 session) {
        super(session);
    }

    @Override
    public ResultCursor2 query() throws SQLException {
      CursorHandle rerc = new CursorHandle(session, resultList, 1);
      rerc.open();
      return rerc;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        Row5 result = resultSource.resolve(session);
        int type = result.getType();
        try {
            // Types -1 and 0 count as no update, and 17 and 18 defer to the parent class. Any
            // other type is read directly as an int count.
            switch (type) {
                case -1:
                case 0:
                  return 0;
                case 17:
                case 18:
                  return super.getUpdateCount();
                default:
                  break;
            }
        } catch (SQLException e) {
            throw rethrow(e);
        }
        return result.getInt();
    }

    @Override
    public ResultCursor2 fetchPage(int requestedPageNo) throws SQLException {
      setCurrentRow(1);
        String[] namesAray = FilterDelegate.getNames();
        Row5 from = resultSource.resolve(session);
        if (from.getType() == 18) {
          ResultSet rrvlg = ((ResultSetTable)from).getResultSet();
          return CursorHandle.fromResultSet(session, rrvlg, requestedPageNo);
        }
        else if (from.getType() == 17) {
          Row5[] inList = ((RowArray)from).getRows();
          ValueList erav = ValueList.create();
          // Each array element becomes a column named by its 1-based position, with its own type,
          // precision, scale and display size. A three-element array gives the columns "1", "2"
          // and "3". The loop stops after the first column when FilterDelegate.getNames returns
          // null.
          for (int i = 0; i < inList.length; i++) {
            Row5 rc = inList[i];
            ColumnBinder pmd = new ColumnBinder(i + 1 + "", rc.getType(), rc.getPrecision(),
                rc.getScale(), rc.getDisplaySize());
            erav.add(new Row3(session.getDatabase(), pmd));
            if (namesAray == null)
              break;
          }
          CursorHandle rerc = new CursorHandle(session, erav, inList.length);
          rerc.setRows(inList);
          rerc.open();
          return rerc;
        }
        else {
          CursorHandle rerc = new CursorHandle(session, resultList, 1);
          Row5[] inList = new Row5[1];
          inList[0] = from;
          rerc.setRows(inList);
          rerc.open();
          return rerc;
        }
    }

    @Override
    public void reset() throws SQLException {
        // resultSource is replaced by the form derived for this session, and it becomes the only
        // entry of a fresh resultList.
        resultSource = resultSource.derive(session);
        resultList = ValueList.create();
        resultList.add(resultSource);
    }

    public void setResultSource(ColumnType resultSource) {
        this.resultSource = resultSource;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public boolean isLazy() {
        return resultSource.acceptsCode(5);
    }

    private static SQLException rethrow(SQLException e) {
        return e;
    }
}
