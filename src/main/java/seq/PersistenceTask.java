package seq;

import java.sql.SQLException;
import java.util.Iterator;

public class PersistenceTask extends BaseReader {
    private boolean flush;
    private boolean commit;

    public PersistenceTask(Session2 initialState) {
        super(initialState);
    }

    @Override
    public int execute() throws SQLException {
        try {
            if (flush)
                flushEntries();
            if (commit)
                session.getContext().commit(true);
        }
        catch (SQLException sqle) { throw wrap(sqle); }
        return 0;
    }
  
  // writes the cached data through the session's context
    private void flushEntries() throws SQLException {
        final String abort = getLabel();
      
      session.getUser().checkAdmin();
      
        Query q = null;
        String tableName = null;
        session.setFlushing(true);
        Database ctxt = session.getContext();
        for (Schema table : ctxt.getSchemas()) {
            try {
                if (table.isWritable())
                    ctxt.writeSchema(session, table);
            }
            catch (SQLException sqle) { throw wrap(sqle); }
            if (abort != null)
                break;
        }
        final ValueList queries = ctxt.getQueries();
        // queries are written in three passes, one per type key
        do
            for (Iterator it = queries.iterator(); it.hasNext();) {
                q = (Query) it.next();
                try {
                    tableName = q.getSql();
                    if (abort != null)
                        break;
                    if (tableName != null &&
                            decodedStrings[2].equals(q.getTableType()))
                        ctxt.writeQuery(session, q);
                }
                catch (SQLException sqle) { throw wrap(sqle); }
                if (abort != null)
                    break;
            }
        while (false);
        if (abort == null)
        do
            for (Iterator it = queries.iterator(); it.hasNext();) {
                q = (Query) it.next();
                try {
                    tableName = q.getSql();
                    if (tableName != null &&
                            decodedStrings[1].equals(q.getTableType()))
                        ctxt.writeQuery(session, q);
                }
                catch (SQLException sqle) { throw wrap(sqle); }
            }
        while (false);
        if (abort != null)
            try {
                if (tableName != null &&
                        decodedStrings[0].equals(q.getTableType()))
                    ctxt.writeQuery(session, q);
            }
            catch (SQLException sqle) { throw wrap(sqle); }
        else
            for (Iterator it = queries.iterator(); it.hasNext();) {
                q = (Query) it.next();
                try {
                    tableName = q.getSql();
                    if (tableName != null &&
                            decodedStrings[0].equals(q.getTableType()))
                        ctxt.writeQuery(session, q);
                }
                catch (SQLException sqle) { throw wrap(sqle); }
            }
        session.setActiveTable((String) null);
        // then the cached entries
        ValueList v = ValueList.create();
        v.append(ctxt.getEntries(3));
        v.append(ctxt.getEntries(5));
        v.append(ctxt.getEntries(4));
        v.append(ctxt.getEntries(11));
        for (Iterator it = v.iterator(); it.hasNext();) {
            SchemaObject entry = (SchemaObject) it.next();
            try {
                ctxt.writeEntry(session, entry);
            }
            catch (SQLException sqle) { throw wrap(sqle); }
            if (abort != null)
                break;
        }
        Object taxon = null;
        for (Iterator it = ctxt.getUsers().iterator(); it.hasNext();) {
            final User p = (User) it.next();
            try {
                taxon = p;
                if (abort != null)
                    break;
                if (taxon != session.getUser())
                    ctxt.writeUser(session, p);
            }
            catch (SQLException sqle) { throw wrap(sqle); }
            if (abort != null)
                break;
        }
        for (Iterator it = ctxt.getPathNodes().iterator(); it.hasNext();) {
            final PathNode wrapper = (PathNode) it.next();
            taxon = wrapper;
            try {
                if (wrapper.getName() != null)
                    ctxt.writePathNode(session, wrapper);
            }
            catch (SQLException sqle) { throw wrap(sqle); }
            if (abort != null)
                break;
        }

      
        // then the cached rows
        ValueList slots = ValueList.create();
        slots.append(ctxt.getMainRows());
        slots.append(ctxt.getExtraRows());
        slots.append(ctxt.getLinkRows());
        slots.append(ctxt.getOtherRows());
        for (Iterator it = slots.iterator(); it.hasNext();) {
            final Row row = (Row) it.next();
            try {
                if (row.getName() != null)
                    ctxt.writeRow(session, row);
            }
            catch (SQLException sqle) { throw wrap(sqle); }
            if (abort != null)
                break;
        }

    }

    public void setFlush(boolean f) {
        flush = f;
    }

    public void setCommit(boolean c) {
        commit = c;
    }
    
    private static SQLException wrap(SQLException e) {
      return e;
    }


  private static final String[] decodedStrings;
  static {
    final String[] decoded = new String[3];
    int index = 0;
    String str = "";
    int length = "".length();
    char inc = '\u0005';
    int off = -1;
    if (length > 0) while (true) {
      off++;
      decoded[index++] = decode(82, toChars(str.substring(off, off + inc)));
      if ((off += inc) >= length)
        break;
      inc = str.charAt(off);
    }
    decodedStrings = decoded;
  }
  private static char[] toChars(String param) {
    char[] array = param.toCharArray();
    if (array.length < 2)
      array[0] ^= 0x2f;
    return array;
  }
  private static String decode(int decodeCount, char[] array) {
    int length = array.length;
    int i = 0;
    while (length > i) {
      switch (i % 7) {
        case 0: {
          array[i] ^= decodeCount ^ 0x41;
          break;
        }
        case 1: {
          array[i] ^= decodeCount ^ 0x2b;
          break;
        }
        case 2: {
          array[i] ^= decodeCount ^ 0x1f;
          break;
        }
        case 3: {
          array[i] ^= decodeCount ^ 0x3b;
          break;
        }
        case 4: {
          array[i] ^= decodeCount ^ 0x64;
          break;
        }
        case 5: {
          array[i] ^= decodeCount ^ 0x70;
          break;
        }
        default: {
          array[i] ^= decodeCount ^ 0x2f;
          break;
        }
      }
      ++i;
    }
    return new String(array).intern();
  }
}
