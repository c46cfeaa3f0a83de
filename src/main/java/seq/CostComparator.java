/*
 * Orders edges by ascending cost(), using integer subtraction.
 */
package seq;

import java.util.Comparator;

public class CostComparator implements Comparator<Edge> {
   @Override
   public int compare(Edge e1, Edge e2) {
      return e1.cost() - e2.cost();
   }
}
