/*
 * Orders edges ascending by cost plus the target's degree, using integer subtraction.
 */
package seq;

import java.util.Comparator;

public class SumComparator implements Comparator<Edge> {
   @Override
   public int compare(Edge e1, Edge e2) {
      return e1.cost() + e1.target.degree() - (e2.cost() + e2.target.degree());
   }
}
