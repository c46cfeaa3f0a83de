package seq;

import javax.swing.JPanel;

/** The strip of an alignment view by which its rows are dragged (a press on it may start a drag). */
class DragHandlePanel extends JPanel {
}
