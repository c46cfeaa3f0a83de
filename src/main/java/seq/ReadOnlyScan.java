/*
 * Wraps a row source as a result that can be read but not changed. find asks the source for the
 * rows between two bounds and returns them through a list cursor. add, remove, removeAll,
 * truncate, checkRename and findFirstOrLast each throw an error built from one fixed message. The
 * boolean flag only changes what the planning methods report.
 */
package seq;

import java.sql.SQLException;

public class ReadOnlyScan extends BaseResult {
   private static final String errorMessage = decodeString(44, decodeChars(""));
   private RowSource table;
   private boolean readOnly;

   public ReadOnlyScan(RowSource table, RecordEntry[] columns, boolean value) {
      // The source is passed to init and also kept, because find reads its rows.
      this.init(table, 0, null, columns, TypeDescriptor.newPlain(true));
      this.table = table;
      this.readOnly = value;
   }

   @Override
   public void close(Session2 session) {
   }

   @Override
   public void add(Session2 session, ValueRow values) throws SQLException {
      throw ErrorFactory.create(errorMessage);
   }

   @Override
   public void remove(Session2 session, ValueRow oldRow) throws SQLException {
      throw ErrorFactory.create(errorMessage);
   }

   @Override
   public Cursor3 find(Session2 session, Row4 first, Row4 last) throws SQLException {
      ValueList results = this.table.getRows(session, first, last);
      return new ListCursor(results);
   }

   @Override
   public double getCost(Session2 session, int[] maxCondition) {
      // With the flag set, the cost is a flat 10000. Otherwise estimateCost is given 1000 rows,
      // the same fixed count that getRowCount and estimateSize return.
      return this.readOnly?10000.0D:this.estimateCost(maxCondition, 1000L);
   }

   @Override
   public void removeAll(Session2 session) throws SQLException {
      throw ErrorFactory.create(errorMessage);
   }

   @Override
   public void truncate(Session2 session) throws SQLException {
      throw ErrorFactory.create(errorMessage);
   }

   @Override
   public int getColumnIndex(ColumnBinder binder) {
      // With the flag set, no binder is given a column index: the method returns -1.
      return this.readOnly?-1:super.getColumnIndex(binder);
   }

   @Override
   public void checkRename() throws SQLException {
      throw ErrorFactory.create(errorMessage);
   }

   @Override
   public boolean needsRebuild() {
      return false;
   }

   @Override
   public String getCreateSql() {
      return null;
   }

   @Override
   public boolean canGetFirstOrLast() {
      return false;
   }

   @Override
   public Cursor3 findFirstOrLast(Session2 session, boolean isReordered) throws SQLException {
      throw ErrorFactory.create(errorMessage);
   }

   public long getRowCount(Session2 session) {
      return 1000L;
   }

   public long estimateSize() {
      return 1000L;
   }

   private static char[] decodeChars(String value) {
      char[] array = value.toCharArray();
      if(array.length == 1) {
         array[0] = (char)(array[0] ^ 61);
      }

      return array;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 93;
            break;
         case 1:
            mask = 27;
            break;
         case 2:
            mask = 55;
            break;
         case 3:
            mask = 68;
            break;
         case 4:
            mask = 66;
            break;
         case 5:
            mask = 77;
            break;
         default:
            mask = 61;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }
}
