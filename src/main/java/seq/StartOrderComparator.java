/*
 * Orders StateHolder objects ascending by the value StateHolder.getFirst returns; compare never
 * reads owner.
 */
package seq;

import java.util.Comparator;

class StartOrderComparator implements Comparator {

    final AlignmentWindow owner;

    private StartOrderComparator(AlignmentWindow window) {
        owner = window;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        StateHolder stateholder = (StateHolder) obj;
        StateHolder stateholder1 = (StateHolder) obj1;

        return StateHolder.getFirst(stateholder) - StateHolder.getFirst(stateholder1);
    }

    /**
     * The AccessMarker argument is ignored; only the window is kept.
     */
    StartOrderComparator(AlignmentWindow window, AccessMarker access) {
        this(window);
    }
}
