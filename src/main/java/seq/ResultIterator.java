package seq;

import java.sql.SQLException;

/**
 * wraps a cursor, exposing the rows it currently holds as a value row.
 */
public class ResultIterator implements Cursor3 {

   private ResultCursor2 source;
   private Row5[] rows;
   private ValueRow cursor;

   /** creates an iterator for a cursor */
   ResultIterator(ResultCursor2 source) {
      this.source = source;
   }

   public ValueRow getCursor() {
      if (rows == null) return null;

      if (cursor == null) {
         cursor = new ValueRow(rows, 0);
      }
      return cursor;
   }

   public Row4 getCursorView() {
      return getCursor();
   }

   //fetches the next rows from the source cursor
   public boolean next() throws SQLException {
      cursor = null;

      String[] flags = BaseResult.flags();

      if (source.next()) {
         rows = source.getValues();
         if (flags != null)
            rows = null;
      }
      else
         rows = null;

      return rows != null;
   }

   public boolean supportsReverse() {
      //forward iteration is all that's supported
      throw ErrorFactory.unsupported();
   }
}
