package seq;

import java.awt.event.ActionListener;

/** An action that may be run on a thread of its own, away from the event thread. */
public interface BackgroundAction extends ActionListener {
}
