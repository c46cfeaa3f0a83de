package seq;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keys on the item list of an AlignOptionsPanel: the space bar marks or unmarks the selected item. Also gives
 * the compare mode of value maps whose database is not at hand: values compared by their characters.
 */
class ColumnRegistry implements KeyListener {
	private static final CompareMode BY_CHARACTERS = new CompareMode(CompareMode.OFF, 0);

	final AlignOptionsPanel owner;

	ColumnRegistry(AlignOptionsPanel owner) {
		this.owner = owner;
	}

	static CompareMode getInstance() {
		return BY_CHARACTERS;
	}

	static CompareMode getColumns() {
		return BY_CHARACTERS;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			owner.resetSelectedItem();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
