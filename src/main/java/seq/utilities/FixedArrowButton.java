/*
 * Arrow button for CollapsiblePanel. It reports a fixed 21 by 21 pixel preferred and minimum size,
 * so layouts keep it square.
 */
package seq.utilities;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicArrowButton;

class FixedArrowButton extends BasicArrowButton {

    final CollapsiblePanel owner;

    public FixedArrowButton(CollapsiblePanel owner, int direction) {
        super(direction);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(21, 21);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(21, 21);
    }
}
