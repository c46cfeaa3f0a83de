package seq;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * Keeps the names of SQL statements that are executed together in one pass
 */
public abstract class AbstractStatementBatch implements StatementBatch
{
    protected ValueList<String> pendingNames;
    protected boolean active;
    /** Set while the pending statements are being executed */
    private boolean running;
    private static final String fetchQuery = decode(27,
            toXorChars(""));

  /** Executes all pending statements, then clears the running and active flags */
  protected void flushAll() throws SQLException
  {
    final int sentinel = BaseStatement.getSentinel();
    if (pendingNames == null || pendingNames.size() <= 0) {
        return;
    }
    running = true;
    try {
        for(Iterator it = pendingNames.iterator(); it.hasNext();)
        { String name = (String)(it.next());
          ParamSource s = executeQuery(name, Integer.MAX_VALUE);
          try { s.execute(); } catch (SQLException e) { throw wrapSql(e); }
          if (sentinel != 0) return;
        }
    } catch (Throwable e) {
        running = false;
        active = false;
        throw e;
    }
    running = false;
    active = false;
  }

  /** Reloads the pending statement names when the list is marked active and no flush is running */
  public void refresh() throws SQLException
  {
    final int mode = BaseStatement.getMode();
    if (active && !running) {  active = false; pendingNames = ValueList.create();
       ParamSource s = executeQuery(fetchQuery, Integer.MAX_VALUE);
       ResultCursor2 r = s.fetch(0, false);
       while(r.next())
       { Row5[] info = r.getValues();
            pendingNames.add(info[1].getString()); if (mode==0) break;
       }}
  }

private static SQLException wrapSql(SQLException e)
  { return e; }

private static char[] toXorChars(String s) {
    char[] result = s.toCharArray();
    if (result.length == 1) { result[0] ^= 0x62; }
    return result;
}

/** Reverses the XOR encoding of a string constant. */
private static String decode(int k, char[] raw) {
  for (int i = 0, n = raw.length; i < n; i++) {
    char mask = (char) ((i % 7) == 0 ? 'u' :
               ((i % 7) == 1 ? ')' :
               ((i % 7) == 2 ? 'B' :
               ((i % 7) == 3 ? 'G' :
               ((i % 7) == 4 ? ';' :
               ((i % 7) == 5 ? 'h' : 'b'))))));
    raw[i] = (char) (raw[i] ^ (k ^ mask));
  }
  return new String(raw).intern();
}
}
