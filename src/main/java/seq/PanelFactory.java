package seq;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import seq.utilities.ColorIcon;

/** Makes the panels that show a table value beside its cell editor: a colour as a swatch, anything else as text. */
public class PanelFactory {

	public JPanel createPanel(int column, Object value, Icon icon) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		JLabel label;
		if (value instanceof Color)
			label = new JLabel(new ColorIcon((Color) value, ""));
		else
			label = new JLabel(value == null ? "" : value.toString(), icon, JLabel.LEFT);
		panel.add(label);
		return panel;
	}
}
