package seq.utilities;

/**
 * The type Mode stats.
 */

public class ModeStats {
      /**  The total number of elements in this list, including duplicates. */
      public int total;
      /** The number of distinct elements in this list. */
      public int distinct;
      /**  The element that is most frequently represented in this list. */
      public int mode;
      /**  The number of times the most frequently-represented entry
                        appears in the list. */
      public int modeCount;
      /**  The fraction (ranging from 0.0 to 1.0) of the list that
                         is not represented by the most common element. */
      public double modeFraction = - 1.0;


}
