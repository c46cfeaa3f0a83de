package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;

//Toggles the current entry when space is pressed in a JList
class SpaceKeyListener extends KeyAdapter {

    final OptionsPanel2 target;

    SpaceKeyListener(OptionsPanel2 target) {
        this.target = target;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getSource().getClass().equals(JList.class)) {
            if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                target.toggleCurrent();
                e.consume();
            }
        }
    }
}
