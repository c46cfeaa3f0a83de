/*
 * Orders DistanceEntry objects by ascending distance and breaks ties first by getFirst, then by
 * getSecond, using compareTo.
 */
package seq;

import java.util.Comparator;

final class ScoreComparator implements Comparator {

   @Override
   public int compare(Object first, Object second) {
      // The raw Comparator casts unchecked, so a non-DistanceEntry argument throws
      // ClassCastException.
      DistanceEntry entry1 = (DistanceEntry)first;
      DistanceEntry entry2 = (DistanceEntry)second;
      double distance1 = entry1.getDistance();
      double distance2 = entry2.getDistance();
      // If either distance is NaN, both comparisons are false and the result is 1. Distances 0.5
      // and 0.5 with equal first values are ordered by their second values.
      if(distance1 < distance2) {
         return -1;
      } else if(distance1 == distance2) {
         int result = entry1.getFirst().compareTo(entry2.getFirst());
         if(result == 0) {
            result = entry1.getSecond().compareTo(entry2.getSecond());
         }

         return result;
      } else {
         return 1;
      }
   }
}
