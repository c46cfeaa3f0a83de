/*
 * Orders sequences by descending degree; compare never reads the stored graph.
 */
package seq;

import java.util.Comparator;

class DegreeComparator implements Comparator<Sequence> {
   final NodeGraph graph;

   private DegreeComparator(NodeGraph graph) {
      this.graph = graph;
   }

   @Override
   public int compare(Sequence count1, Sequence count2) {
      // For example, degrees 3 and 7 give 7 - 3 = 4 > 0, so the degree-7 sequence sorts first.
      return count2.degree() - count1.degree();
   }

   DegreeComparator(NodeGraph graph, AccessTag tag) {
      this(graph);
   }
}
