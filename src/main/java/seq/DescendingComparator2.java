/*
 * Sorts Record2 values longest first by subtracting a's length from b's.
 */
package seq;

import java.util.Comparator;

class DescendingComparator2 implements Comparator<Record2> {
   final Clusterer owner;

   DescendingComparator2(Clusterer owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Record2 a, Record2 b) {
      return b.getLength() - a.getLength();
   }
}
