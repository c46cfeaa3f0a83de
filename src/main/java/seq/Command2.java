package seq;

import java.sql.SQLException;
import java.util.Iterator;

public abstract class Command2
{
 protected Session2 session;
 protected String sql;
 protected int index = -1;
 protected ValueList<Parameter2> parameters;
 protected boolean readOnly;
 private long modificationId;
 private QueryResult resultSet;
 private int rowLimit;
 private int currentRow;
 private int callCounter;

 private static MenuAction[] staticState;
 private static final String[] messages;

 static
 {
  messages = new String[6];
  setStaticState(new MenuAction[1]);
  int idx=0;

  // Each packed string holds length-prefixed encoded parts
  String packed = "";
  int packedLength = packed.length();
  char partLength = '\u000f';
  int pos = -1;
  if (packedLength > 0) while (true)
  {
   pos++;
   messages[idx++] = xorDecode(26,toXorChars(packed.substring(pos,pos+partLength)));
   if ((pos += partLength) >= packedLength) break;
   partLength = packed.charAt(pos);
  }

  String packed2 = "";
  int packedLength2 = packed2.length();
  char partLength2 = '\u0002';
  int pos2 = -1;
  if (packedLength2 > 0) while (true)
  {
   pos2++;
   messages[idx++] = xorDecode(60,toXorChars(packed2.substring(pos2,pos2+partLength2)));
   if ((pos2 += partLength2) >= packedLength2) break;
   partLength2 = packed2.charAt(pos2);
  }
 }

 public Command2(Session2 session)
 {
  this.session = session;
  this.modificationId = session.getContext().getModificationId();
 }

 public abstract boolean hasResult();

 public abstract ResultCursor2 query() throws SQLException;

 public boolean isLazy()
 {
  return false;
 }

 public boolean needsReexecute() throws SQLException
 {
  Database context = session.getContext();

  try{ if (context == null) { throw ErrorFactory.create(90067,messages[0]); } }
  catch (SQLException X) { throw unwrap(X); }

  {
   if (DebugFlags.reexecuteAlways) return true;

   if (readOnly) return true;

   return (modificationId < context.getModificationId());
  }
 }

 long getModificationId()
 {
  return modificationId;
 }

 void setModificationId(long modificationId)
 {
  this.modificationId = modificationId;
 }

 public void setParameters(ValueList<Parameter2> parameters)
 {
  this.parameters = parameters;
 }

 public ValueList<Parameter2> getParameters()
 {
  return parameters;
 }

 protected void closeParameters() throws SQLException
 {
  MenuAction[] sfa = getStaticState();

  Parameter2 parameter;
  int idx = 0;

  while (this.parameters != null && idx < this.parameters.size())
  {
   parameter = this.parameters.get(idx);
   parameter.close();
   idx++;
   if (sfa == null) break;
  }
 }

 public void setResultSet(QueryResult resultSet)
 {
  this.resultSet = resultSet;
 }

 public boolean isCacheable()
 {
  return false;
 }

 public void reset() throws SQLException
 {
  return;
 }

 public int update() throws SQLException
 {
  throw ErrorFactory.create(90001);
 }

 public int getUpdateCount() throws SQLException
 {
  return update();
 }

 public int execute() throws SQLException
 {
  return getUpdateCount();
 }

 protected int allocateId(boolean needFresh, boolean dataFile)
 {
  return session.getDatabase().allocateObjectId(needFresh, dataFile);
 }

 protected int getObjectId(boolean needFresh, boolean dataFile)
 {
  return allocateId(needFresh, dataFile);
 }

 public ResultCursor2 fetchPage(int pageSize) throws SQLException
 {
  throw ErrorFactory.create(90002);
 }

 public void setSql(String sql)
 {
  this.sql = sql;
 }

 public String getSql()
 {
  return this.sql;
 }

 protected int getRowLimit()
 {
  return rowLimit;
 }

 protected int resolveRowLimit(boolean scrollable,boolean updatable)
 {
  Database context = session.getContext();

  int limit = rowLimit;

  if (limit == 0)
   limit = context.getDefaultRowLimit(scrollable,updatable);

  rowLimit = 0;

  return limit;
 }

 public String getTableName()
 {
  return null;
 }

 public void closeResultSet() throws SQLException
 {
  QueryResult activeResult;

  try
  {
   session.checkInterrupted();
   activeResult = (resultSet != null ? resultSet : session.getCurrentResult());

   if (activeResult != null)
    activeResult.close();
  }
  catch (SQLException X) { throw unwrap(X); }
 }

 public void setRowLimit(int rowLimit)
 {
  this.rowLimit = rowLimit;
 }

 public void setIndex(int index)
 {
  this.index = index;
 }

 public void setSession(Session2 session)
 {
  this.session = session;
 }

 void logExecution(long timestamp,int updateCount) throws SQLException
 {
  MenuAction[] sfa = getStaticState();

  if (session.getEventLog().isInfoEnabled())
  {
   long elapsedMillis = System.currentTimeMillis() - timestamp;

   String valueText;
   Parameter2 param;

   if (parameters.size() > 0)
   {
    SqlBuilder valueBuilder;
    valueBuilder = new SqlBuilder(messages[4]);

    int idx = 0;
    Iterator it = parameters.iterator();
    while (it.hasNext())
    {
     param = (Parameter2)it.next();
     valueBuilder.appendSeparator(messages[5]);
     Row5 value = param.resolve(session);
     { valueBuilder.append(++idx).append(messages[1]).append(value.getTraceSql()); }
     if (sfa == null) return;
    }

    valueText = valueBuilder.append('}').toString();
    if (sfa == null) valueText = "";
   }
   else
    valueText = "";

   session.getEventLog().logSummary(sql,valueText,updateCount,elapsedMillis);
  }
 }

 public void setReadOnly(boolean readOnly)
 {
  this.readOnly = readOnly;
 }

 protected void setCurrentRow(int newCurrentRow) throws SQLException
 {
  try
  {
   callCounter++;
   if ((callCounter & 127) == 0) session.checkInterrupted();
  }
  catch (SQLException X) { throw unwrap(X); }
  currentRow = newCurrentRow;
 }

 public int getCurrentRow()
 {
  return currentRow;
 }

 @Override
 public String toString()
 {
  return sql;
 }

 protected String formatValues(Row5[] values)
 {
  MenuAction[] sfa = getStaticState();

  SqlBuilder sb = new SqlBuilder();
  Row5[] valueArray = values;

  int length = valueArray.length;
  int i=0;
  while (i < length)
  {
   Row5 value = valueArray[i];
   if (sfa == null) break;
   sb.appendSeparator(messages[5]);
   if (value != null) sb.append(value.getSql());
   i++;
   if (sfa != null) continue;
   break;
  }

  return sb.toString();
 }

 protected String formatExpressions(ColumnType[] expressions)
 {
  SqlBuilder sb = new SqlBuilder();
  ColumnType[] expressionArray = expressions;
  MenuAction[] sfa = getStaticState();

  int length = expressionArray.length;
  int i= 0;

  while (i < length)
  {
   ColumnType expr = expressionArray[i];
   if (sfa == null) break;
   sb.appendSeparator(messages[5]);
   if (expr != null) sb.append(expr.getTypeName());
   i++;
   if (sfa != null) continue;
   break;
  }

  return sb.toString();
 }

 protected SQLException addSqlContext(SQLException sqlException,int idx,String paramValue)
 {
  DetailedSqlException sqe;

  if (sqlException instanceof DetailedSqlException)
  {
   sqe = (DetailedSqlException)sqlException;

   StringBuilder sb = new StringBuilder();
   if (sql != null) sb.append(sql);
   sb.append(messages[2]);
   if (idx > 0) sb.append(messages[3]).append(idx+1).append(' ');
   sb.append('(').append(paramValue).append(')');

   sqe.setDetail(sb.toString());
  }

  return sqlException;
 }

 public static void setStaticState(MenuAction[] staticState)
 {
  Command2.staticState = staticState;
 }

 public static MenuAction[] getStaticState()
 {
  return staticState;
 }

 private static SQLException unwrap(SQLException exception)
 {
  return exception;
 }

 private static char[] toXorChars(String keyword)
 {
  char[] chars = keyword.toCharArray();
  if (chars.length < 2) chars[0] ^= 0x2f;
  return chars;
 }

 private static String xorDecode(int key, char[] chars)
 {
  int m = chars.length;
  for (int i=0; i < m; i++)
  {
   int mask;
   switch (i % 7)
   {
    case 0: mask = 26; break;
    case 1: mask = 93; break;
    case 2: mask = 24; break;
    case 3: mask = 51; break;
    case 4: mask = 88; break;
    case 5: mask = 110; break;
    default: mask = 47; break;
   }
   chars[i] = (char) (chars[i] ^ (key ^ mask));
  }

  return new String(chars).intern();
 }


}
