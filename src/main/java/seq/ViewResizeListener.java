/*
 * On each resize, recomputes the record panel's label with resizeLabel and then revalidates the
 * panel so its layout uses the new label.
 */
package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewResizeListener
    extends ComponentAdapter
{
    final RecordPanel view;
    
    private ViewResizeListener(RecordPanel view)  {
        this.view = view;
    }

    @Override
    public void componentResized(ComponentEvent ev) {
        view.resizeLabel();
        view.revalidate();
    }

    ViewResizeListener(RecordPanel view, ConstructorMarker marker) {
        this(view);
    }
}
