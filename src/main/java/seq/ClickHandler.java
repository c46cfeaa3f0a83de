package seq;

import java.awt.event.MouseListener;

/** Handles the clicks on a report table and its header. */
public interface ClickHandler extends MouseListener {
}
