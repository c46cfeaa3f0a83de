package seq;

import javax.swing.JPanel;

/** The panel that hosts the cell editors (CellEditorPanel) of a table. */
public class HostPanel extends JPanel {
}
