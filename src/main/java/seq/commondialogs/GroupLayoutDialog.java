/*
 * Supplies OptionsDialog3's layoutPanel with a GroupLayout for the five inherited check boxes, the
 * combo box and the text field. The third and fourth checks each carry the combo and the text
 * field on their row at preferred size. The last step may also set ShortcutDialog's shared state,
 * which other dialogs test against null.
 */
package seq.commondialogs;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import seq.MenuAction;

public class GroupLayoutDialog extends OptionsDialog3 {
	GroupLayoutDialog(Frame par) {
		super(par);}
	
	@Override
	JPanel layoutPanel(JPanel panel1) {
		GroupLayout layout=new GroupLayout(panel1);
		int[] __codeBase__=ShortcutDialog.getSharedState();
		panel1.setLayout(layout);
		
		// Horizontally, all checks sit in one leading-aligned column after a container gap, and
		// the trailing gap of 35 can stretch to fill extra width.
		layout.setHorizontalGroup(
				layout.createParallelGroup(
						GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
										.addComponent(firstCheck)
										.addComponent(secondCheck)
										.addGroup(layout.createSequentialGroup()
												.addComponent(thirdCheck)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(comboBox,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup()
												.addComponent(fourthCheck)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(textField,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
										.addComponent(fifthCheck))
								.addContainerGap(35,Short.MAX_VALUE)));
		

		// Vertically, each row is separated by a related gap below a fixed 12-pixel top gap, the
		// check and field rows align on baseline, and the bottom gap of 16 can grow.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup( layout.createSequentialGroup()
						.addGap(12,12,12)
						.addComponent(firstCheck)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(secondCheck)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE)
								.addComponent(thirdCheck)
								.addComponent(comboBox,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(
								GroupLayout.Alignment.BASELINE)
								.addComponent(fourthCheck)
								.addComponent(textField,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(fifthCheck)
						.addContainerGap(16,Short.MAX_VALUE)));
		
		// Gives all seven components the same height, so check rows and field rows line up evenly.
		layout.linkSize(SwingConstants.VERTICAL,new Component[] {fourthCheck, 
				secondCheck,firstCheck,thirdCheck,fifthCheck,textField,comboBox});
		
		
		// When MenuAction has no actions, a one-element int array is installed as the shared
		// state, making later null checks on it false.
		if(MenuAction.getActions()==null) {
			ShortcutDialog.setSharedState(new int[1]);}
		
		return panel1;
	}
}
