/*
 * Builds one horizontal row holding a panel made by the application's panel factory from the given
 * index and object, followed by the supplied text field.
 */
package seq;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import seq.app.AlignIRApp;

public class CellEditorPanel extends JPanel {
	final HostPanel host;
	public CellEditorPanel(HostPanel hostpanel, JTable table, int i, Object obj, JTextField jtextfield) {
		super();
		host = hostpanel;
		PanelFactory factory = AlignIRApp.getPanelFactory();
		JPanel jpanel = factory.createPanel(i, obj, null);
		// Axis 0 is BoxLayout.X_AXIS, so the factory panel sits left of the text field.
		setLayout(new BoxLayout(this, 0));
		add(jpanel);
		add(jtextfield);
	}
}
