package seq;

import java.util.Comparator;

class PendingOrder implements Comparator<Alignment4> {
    final AlignItemList owner;
    
    private PendingOrder(AlignItemList list) {
        this.owner = list;
    }
    
    /**
     * Orders results by descending score.
     * 
     * @param v1 First item to compare
     * @param v2 Second item to compare
     * @return -1 if <code>v1</code> has the higher score, 1 if
     * <code>v2</code> has the higher score, 0 otherwise
     */
    @Override
    public int compare(Alignment4 v1, Alignment4 v2) 
    {
        if (v1.getScore() > v2.getScore())
            return (-1);
        else if (v1.getScore() < v2.getScore())
            return (1);
        return (0);
    }   

    PendingOrder(AlignItemList list, AccessMarker access) {
        this(list);
    }
}
