package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A colour chosen in one of the combo boxes of a PlaybackPanel: the panel is drawn again with it. */
class ComboChangeHandler implements ActionListener {
    final PlaybackPanel owner;

    private ComboChangeHandler(PlaybackPanel owner) {
        this.owner = owner;
    }

    ComboChangeHandler(PlaybackPanel owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.repaint();
    }
}
