package seq;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import seq.app.Application;
import seq.utilities.PrimitiveList;
import seq.utilities.SizeException;

public class DatabaseSyncLoader extends ScriptCommandReader
{
  private static RecordList sibCache;
  private static int loadedRevision;

  public DatabaseSyncLoader(String src, ExtendedRecord session)
  {
    super(src, session);
    try
    {
      int revision = queryRevision(Integer.parseInt(session.getId()));
      if (revision == loadedRevision) return;
      initialize(revision);
    }
    catch (Exception e)
    {
      Application.reportError(e, strings48[13], null);
    }
  }

  /**
   * Loads the sibling records of the given revision into a new cache,
   * processes them through a SequenceLoader and remembers the revision.
   *
   * @param revision the revision to load
   */
  private void initialize(int revision) throws IOException, SQLException
  {
    sibCache = new RecordList();
    loadSibs(revision);
    SequenceLoader loader = new SequenceLoader();
    loader.loadHeader(revision);
    loader.loadRecord(revision);
    ColumnSet2 columns = loader.getData();
    loader.loadSupplement(revision);
    columns.processRecords(sibCache);
    loadedRevision = revision;
  }

  /**
   * Query the current revision number from the database
   * 
   * @param  id the record id to query
   * @return the revision number
   */
  private int queryRevision(int id) throws SQLException, IOException
  {
    String sql = strings48[6] + id + "";
    Statement statement = null;

    try
    {
      statement = StatementFactory.getRevisionConnection().createStatement();
      ResultSet result = statement.executeQuery(sql);
      if (result.isAfterLast())
      {
        throw new IOException(strings48[11] + id);
      }
      result.next();
      return result.getInt(strings48[15]);
    }
    finally 
    {
      if (statement != null) statement.close();
    }
  }

  /**
   * Copies the fields of the cached record with the session's id into the
   * session, then loads its link sets, its blob and its entries.
   */
  @Override
  public void process() throws SizeException, FormatException3, IOException
  {
    int id = Integer.parseInt(session.getId());
    ExtendedRecord exrec = sibCache.findById(id);
    session.setName(exrec.getName());
    session.setLabel(exrec.getLabel());
    session.setStart2(exrec.getStart2());
    session.setLevel(exrec.getLevel());
    session.setStart(exrec.getStart());
    byte[] data = exrec.getBytes();
    if (data != null) session.setData(data);
    data = exrec.getRawBytes();
    if (data != null) session.setQuality(data);
    session.setOffset(exrec.getOffset());
    session.setLength(exrec.getLength());
    session.setEnd(exrec.getEnd());
    session.setWidth(exrec.getWidth());
    session.setHeight(exrec.getHeight());
    session.setCount(exrec.getCount());
    session.setFlag(exrec.getFlag());
    loadLinkSets();
    session.setTracking(exrec.tracked);
    if (session.getLevel() == 1) applyBlob();
    loadEntries();
  }

  /**
   * Retrieves the blob of the session from the database and adds it to
   * the session.
   */
  private void applyBlob() throws IOException
  {
    PrimitiveList blob = queryBlob();
    session.reorder(blob);
  }

  /**
   * Queries the blob of the current session.
   * 
   * @return  the blob, or null if the query failed
   */
  private PrimitiveList queryBlob() throws IOException
  {
    Connection conn = StatementFactory.getRecordConnection();
    Statement stmt = null;
    String sql = strings48[8] + session.getId();
    PrimitiveList blob = null;

    try
    {
      stmt = conn.createStatement();
      ResultSet result = stmt.executeQuery(sql);
      result.next();
      byte[] bytes = result.getBytes(strings48[19]);
      blob = PrimitiveList.fromBytes(bytes);
    }
    catch (SQLException e)
    {
      StatementFactory.logError(e, strings48[1] + session.getName());
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException e)
        {
          StatementFactory.logError(e, strings48[22] + session.getName());
        }
      }
    }
    return blob;
  }

  /**
   * Reads the entries of the current session from the database and adds
   * them to the session.
   */
  private void loadEntries() throws IOException
  {
    Connection conn = StatementFactory.getEntryConnection();
    Statement stmt = null;
    String sql = strings48[5] + session.getId();

    try
    {
      stmt = conn.createStatement();
      ResultSet result = stmt.executeQuery(sql);
      while (result.next())
      {
        Date date1 = new Date(result.getLong(strings48[17]));
        Date date2 = new Date(result.getLong(strings48[20]));
        boolean completed = result.getBoolean(strings48[18]);
        String task = result.getString(strings48[7]);
        String status = result.getString(strings48[2]);
        TreeReader reader = new TreeReader
          (task, status, completed, date1, date2);
        session.addEntry(reader.getModel());
      }
    }
    catch (SQLException e)
    {
      StatementFactory.logError(e, strings48[10] + session.getName());
    }
    catch (ParseException2 e)
    {
      StatementFactory.logError(e, strings48[10] + session.getName());
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch(SQLException e)
        {
          StatementFactory.logError(e, strings48[0] + session.getName());
        }
      }
    }
  }

  /**
   * Load both link sets of the current session, first with
   * <code>follows</code> false, then with it true.
   */
  private void loadLinkSets() throws IOException
  {
    boolean follows = false;
    int id = Integer.parseInt(session.getId());
    loadLinkSet(follows, id);
    follows = true;
    loadLinkSet(follows, id);
  }

  /**
   * Loads every record linked to the given id and processes it into the
   * current session.
   *  
   * @param follows which of the two link sets to load
   * @param id      the id whose links are loaded
   */
  private void loadLinkSet(boolean follows, int id) throws IOException
  {
    PrimitiveList set = StatementFactory.queryLinkIds(id, follows);
    for (int i = 0; i < set.size(); i++)
    {
      int outId = set.get(i);
      SequenceLoader loader = new SequenceLoader();
      loader.loadHeader(outId);
      loader.loadRecord(outId);
      loader.loadSupplement(outId);
      ColumnSet2 columns = loader.getData();
      columns.processRecords(session, follows);
    }
  }

  /**
   * Loads the sibling records of the given revision into the sib cache.
   * 
   * @param revision the revision whose records are loaded
   */
  private void loadSibs(int revision) throws IOException
  {
    Connection conn = StatementFactory.getRecordConnection();
    Statement stmt = null;
    String sql = strings48[9] + revision;

    try
    {
      stmt = conn.createStatement();
      ResultSet result = stmt.executeQuery(sql);
      if (result.isAfterLast())
      {
        Application.logMessage(strings48[12] + revision);
      }
      while (result.next())
      {
        ExtendedRecord r = new ExtendedRecord();
        r.setId(result.getString(strings48[3]));
        r.setStart2(result.getInt(strings48[14]));
        r.setLevel(result.getInt(strings48[21]));
        sibCache.add(r);
      }
    }
    catch (SQLException e)
    {
      StatementFactory.logError(e, strings48[16] + revision);
    }
    finally
    {
      if (stmt != null)
      {
        try
        {
          stmt.close();
        }
        catch (SQLException e)
        {
          StatementFactory.logError(e, strings48[4] + revision);
        }
      }
    }
  }

    /**
     * Marks the cached records as stale, so that the next loader
     * reloads them.
     */
  public static void reset()
  {
    loadedRevision = -123;
  }
  private static final String[] strings48;
  
  // Decodes the string table in two passes over the encoded sources.
  static
  {
    String[] dest = new String[23];
    int index = 0;
    String src = "";
    int length = "".length();
    char step = '\'';
    int srcpos = -1;
    if (length > 0) outer: while (true)
    {
      int key = 68;
      srcpos++;
      String chunk = src.substring(srcpos, srcpos + step);
      int pass = -1;
      while (true)
      {
        String value = decodeString100(key, toChars(chunk));
        switch (pass)
        {
        case 0:
          dest[index++] = value;
          if ((srcpos += step) < length)
          {
            step = src.charAt(srcpos);
            break;
          }
          break outer;
        default:
          dest[index++] = value;
          if ((srcpos += step) < length)
          {
            step = src.charAt(srcpos);
            continue outer;
          }
          src = "";
          length = "".length();
          step = '\t';
          srcpos = -1;
          break;
        }
        key = 87;
        srcpos++;
        chunk = src.substring(srcpos, srcpos + step);
        pass = 0;
      }
    }
    strings48 = dest;
    loadedRevision = -123;
  }
  
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 16;
    return chars;
  }
  
  private static String decodeString100(int key, char[] chars)
  {
    for (int i=0; i<chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
      case 0: mask = 85; break;
      case 1: mask = 63; break;
      case 2: mask = 14; break;
      case 3: mask = 38; break;
      case 4: mask = 112; break;
      case 5: mask = 50; break;
      default: mask = 16; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
