/*
 * Orders StateHolder objects in ascending order of the value returned by StateHolder.getSecond.
 */
package seq;

import java.util.Comparator;

class BlockOrderComparator implements Comparator {

    final AlignmentWindow owner;

    private BlockOrderComparator(AlignmentWindow window) {
        owner = window;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        StateHolder stateholder = (StateHolder) obj;
        StateHolder stateholder1 = (StateHolder) obj1;

        // Values 3 and 7 give -4, so the first holder sorts ahead of the second.
        return StateHolder.getSecond(stateholder) - StateHolder.getSecond(stateholder1);
    }

    BlockOrderComparator(AlignmentWindow window, AccessMarker access) {
        this(window);
    }
}
