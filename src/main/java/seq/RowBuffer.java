/*
 * Four int rows of equal length for a ReadPileup. All four rows are allocated only when
 * ReadPileup.getLookupKey returns null; otherwise only row 0 is.
 */
package seq;

class RowBuffer {
   int[][] rows;
   final ReadPileup owner;

   private RowBuffer(ReadPileup owner, int capacity) {
      this.owner = owner;
      String guard = ReadPileup.getLookupKey();
      this.rows = new int[4][];

      int i = 0;
      while(i < 4) {
         this.rows[i] = new int[capacity];
         ++i;
         if (guard != null) {
            break;
         }
      }

   }

   private int[] getRow(int row) {
      return this.rows[row];
   }

   /**
    * Static accessor that lets package code reach the private getRow.
    */
   static int[] rowOf(RowBuffer buffer, int row) {
      return buffer.getRow(row);
   }

   /**
    * The tag is unused; it only selects this constructor from package code.
    */
   RowBuffer(ReadPileup owner, int capacity, PileupAccessTag tag) {
      this(owner, capacity);
   }
}
