package seq;

import java.sql.SQLException;
import java.util.Comparator;

/**
 * Orders the contigs of an AlignmentThread: most records first, then by name; empty places last.
 * Also sorts rows of values, column by column.
 */
class RowComparator implements Comparator<Track> {
   final AlignmentThread owner;

   RowComparator(AlignmentThread owner, ConstructorMarker marker) {
      this.owner = owner;
   }

   @Override
   public int compare(Track a, Track b) {
      if (a == null || b == null)
         return a == null ? (b == null ? 0 : 1) : -1;
      int c = b.getRowCount() - a.getRowCount();
      return c != 0 ? c : a.getSortKey().compareTo(b.getSortKey());
   }

   /** Orders two rows by their values, the first column first; a missing value comes first. */
   int compare(Row5[] a, Row5[] b) throws SQLException {
      for (int i = 0; i < Math.min(a.length, b.length); i++) {
         if (a[i] == null || b[i] == null) {
            if (a[i] != b[i])
               return a[i] == null ? -1 : 1;
            continue;
         }
         int c = a[i].compareTo(b[i], null);
         if (c != 0)
            return c;
      }
      return a.length - b.length;
   }

   /** Sorts the rows by their values. */
   void sort(ValueList<Row5[]> rows) throws SQLException {
      final SQLException[] failure = new SQLException[1];
      rows.sort(new Comparator<Row5[]>() {
         public int compare(Row5[] a, Row5[] b) {
            try {
               return RowComparator.this.compare(a, b);
            } catch (SQLException e) {
               failure[0] = e;
               return 0;
            }
         }
      });
      if (failure[0] != null)
         throw failure[0];
   }
}
