package seq;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Collects the screen rectangles of the labels drawn in a {@link LabelPainter},
 * so that a click point can be resolved to the {@link RangeKey} beneath it.
 */
class HitRegions {

    private ArrayList<Rectangle> rectangles;
    private ArrayList<RangeKey> items;

    final LabelPainter owner;

    HitRegions(LabelPainter owner) {
        this.owner = owner;
        rectangles = new ArrayList<>(100);
        items = new ArrayList<>(100);
    }

    protected void clear() {
        rectangles.clear();
        items.clear();
    }

    protected void add(Rectangle r, RangeKey item) {
        rectangles.add(r);
        items.add(item);
    }

    /** Returns the range whose label was drawn at the given point, or null. */
    protected RangeKey itemAt(Point location) {
        RangeKey item = null;
        for (int i = 0; i < rectangles.size(); i++) {
            if (rectangles.get(i).contains(location)) {
                item = items.get(i);
                break;
            }
        }
        return item;
    }
}
