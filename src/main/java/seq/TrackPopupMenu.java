package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** The popup menu of a track panel: its item prompts for a new threshold value. */
class TrackPopupMenu extends JPopupMenu {

	final SequenceTrackPanel owner;

	TrackPopupMenu(SequenceTrackPanel owner) {
		this.owner = owner;
		JMenuItem item = new JMenuItem("\u2026");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TrackPopupMenu.this.owner.promptForValue();
			}
		});
		add(item);
	}
}
