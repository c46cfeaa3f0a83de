/*
 * Vector of AlignPair entries tied to an AlignTask4, with a typed accessor and a count of matched
 * pairs.
 */
package seq;

import java.util.Vector;

class ItemVector
    extends Vector
{

    ItemVector(AlignTask4 a1)
    {
        owner = a1;
    }

    AlignPair pairAt(int i)
    {
        return (AlignPair)elementAt(i);
    }

    /**
     * An empty vector gives 0; when AnalysisAction.getStrings() is null, only the first pair is
     * checked, giving 1 or 0.
     */
    int countMatched()
    {
        int M=0;
        String as[] = AnalysisAction.getStrings();
        for(int i = 0; i < size(); i++)
        {
            boolean f = pairAt(i).isMatched();
            if(as == null)
                return f ? 1 : 0;
            if(f)
                M++;
        }
        return M;
    }

    final AlignTask4 owner;
}
