package seq;

import javax.swing.JSplitPane;

/*
 * moves the divider of a split pane to a proportion of its size
 */
class SplitDividerSetter implements Runnable
{

    private final JSplitPane split;
    private final double proportion;

    private SplitDividerSetter(JSplitPane split, double proportion) {
        this.split = split;
        this.proportion = proportion;
    }

    SplitDividerSetter(JSplitPane split, double proportion, ConstructorMarker access) {
        this(split, proportion);
    }

    @Override
    public void run() {
        split.setDividerLocation(proportion);
    }
}
