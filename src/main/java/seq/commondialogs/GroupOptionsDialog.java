/*
 * Arranges the options dialog's controls with swing-layout's GroupLayout in one left-aligned
 * column. The plain check boxes stack, and the third and fourth check boxes each share a row with
 * the combo box or the text field. Every component must be in both the horizontal and the vertical
 * group. The fields must already exist, so OptionsDialog3 runs initControls before calling
 * layoutPanel.
 */
package seq.commondialogs;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class GroupOptionsDialog extends OptionsDialog3 {

	GroupOptionsDialog(Frame f) {
		super(f);
	}
	
	@Override
	JPanel layoutPanel(JPanel panel)
	{
		GroupLayout g = new GroupLayout(panel);
		panel.setLayout(g);
		GroupLayout.ParallelGroup x = g.createParallelGroup(GroupLayout.LEADING);
		GroupLayout.SequentialGroup y = g.createSequentialGroup();
		// The leading container gap and a trailing gap of 35 that can grow to Short.MAX_VALUE keep
		// the column against the left edge and absorb extra width.
		y.addContainerGap();
		x.add(y);
		GroupLayout.ParallelGroup z = g.createParallelGroup(GroupLayout.LEADING);
		z.add(fifthCheck);
		z.add(firstCheck);
		z.add(secondCheck);

		GroupLayout.SequentialGroup sg = g.createSequentialGroup();
		sg.add(thirdCheck);
		sg.addPreferredGap(LayoutStyle.RELATED);
		// Min and max set to PREFERRED_SIZE stop the combo box from stretching across the row.
		sg.add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		z.add(sg);

		sg = g.createSequentialGroup();
		sg.add(fourthCheck);
		sg.addPreferredGap(LayoutStyle.RELATED);
		sg.add(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		z.add(sg);

		y.add(z);
		y.addContainerGap(35, Short.MAX_VALUE);

		g.setHorizontalGroup(x);
		{
			GroupLayout.ParallelGroup par = g.createParallelGroup(GroupLayout.LEADING);

			sg = g.createSequentialGroup();
			// The fixed 12-pixel top gap replaces a container gap. The vertical order is first,
			// second, third with combo, fourth with text field, then fifth, whatever order the
			// horizontal group lists them in.
			sg.add(12, 12, 12);

			sg.add(firstCheck);
			sg.addPreferredGap(LayoutStyle.RELATED);
			sg.add(secondCheck);
			sg.addPreferredGap(LayoutStyle.RELATED);
			// BASELINE alignment lines up the check box text with the text inside the combo box.
			GroupLayout.ParallelGroup y1 = g.createParallelGroup(GroupLayout.BASELINE);
			y1.add(thirdCheck);
			y1.add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
			sg.add(y1);

			sg.addPreferredGap(LayoutStyle.RELATED);
			y1 = g.createParallelGroup(GroupLayout.BASELINE);
			y1.add(fourthCheck);
			y1.add(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
			sg.add(y1);

			sg.addPreferredGap(LayoutStyle.RELATED);
			sg.add(fifthCheck);
			sg.addContainerGap(23, Short.MAX_VALUE);

			par.add(sg);
			g.setVerticalGroup(par);
			
		}
		// Linking vertical sizes gives all seven components the height of the tallest one.
		g.linkSize(new Component[]{fourthCheck, secondCheck, firstCheck, thirdCheck, fifthCheck, textField, comboBox}, GroupLayout.VERTICAL);
		return panel;
	}
	
}
