/*
 * Scores the pairs of a distance table with the Q value and then picks, among the scored edges
 * that touch a given node, the one with the lowest score. findClosestEdge clears the list, refills
 * it through addQCriterionEdges, then scans it. A non-null result from doc.flags() cuts both
 * methods short.
 */
package seq;

class TreeEdgeList extends SortedEntryList
{

    void addQCriterionEdges(DistanceTable distanceTable)
    {

        int[] x = doc.flags();

        int nodeCount = distanceTable.getNodeCount();

        // With two or fewer nodes the factor n - 2 is zero or negative, so the first table entry
        // is copied with its raw distance instead.
        if(nodeCount > 2)
        {
            int i = 0;
            while(i < distanceTable.size())
            {
                DistanceEntry distanceentry = (DistanceEntry)distanceTable.elementAt(i);

                double d = distanceentry.getDistance();
                String s1 = distanceentry.getFirst();
                String s2 = distanceentry.getSecond();

                // Q value: (n - 2) * d(i, j) - r(i) - r(j)
                double d1 = (double)(nodeCount - 2) * d - (distanceTable.getRowSum(s1) + distanceTable.getRowSum(s2));

                // For example, with 4 nodes, d = 5 and row sums 10 and 12, the score is 2 * 5 - 22
                // = -12.
                add(new DistanceEntry(s1, s2, d1));

                i++;
                // With flags set, only the first pair is scored before returning.
                if(x != null)
                    return;
                if(x != null)
                    break;
            }

            // With flags null every pair has been scored, and returning here skips the fallback
            // below.
            if(x == null)
                return;
        }

        DistanceEntry distanceentry2 = (DistanceEntry)distanceTable.elementAt(0);
        String s4 = distanceentry2.getFirst();
        String s6 = distanceentry2.getSecond();
        double d3 = distanceentry2.getDistance();
        add(new DistanceEntry(s4, s6, d3));

    }

    public DistanceEntry findClosestEdge(DistanceTable distanceTable, String s)
    {
        clear();
        addQCriterionEdges(distanceTable);

        DistanceEntry closestEdge = null;
        int[] x = doc.flags();
        // The found flag makes the first matching edge win whatever its score, so 9999 is never a
        // real bound.
        double d = 9999D;
        boolean found = false;

        for(int i = 0; i < size(); i++)
        {
            DistanceEntry distanceentry = (DistanceEntry)elementAt(i);

            String s1 = distanceentry.getFirst();
            // With flags set, the first entry is returned without checking s.
            if(x != null)
                return distanceentry;
            String s2 = distanceentry.getSecond();

            if(s.equals(s1) || s.equals(s2))
            {
                double d1 = distanceentry.getDistance();
                // The comparison is strict, so on equal scores the earlier edge is kept. If no
                // edge touches s, the method returns null.
                if(!found || d1 < d)
                {
                    d = d1;
                    closestEdge = distanceentry;
                }
                found = true;
            }

            if(x != null)
                break;
        }

        return closestEdge;
    }
}
