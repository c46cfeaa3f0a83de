/*
 * Reacts to actions from an AlignmentPanel's scale field and zoom buttons by working out a new
 * scale, storing it on the panel and reapplying the layout only when the value actually changed.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {
    final AlignmentPanel owner;

    private OwnerActionListener(final AlignmentPanel owner0) {
        this.owner = owner0;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        final double oldScale = owner.scale;
        final Object source = evt.getSource();
        final int[] savedArray;
        // When the sentinel array is non-null, the first matching source skips the remaining
        // source checks.
        final int[] array2 = savedArray = AlignmentPanel.getSentinelArray();
        double n = owner.scale;
        chosen:
        {
            if (source.equals(owner.scaleField)) {
                // Text that does not parse throws NumberFormatException before the scale is
                // touched.
                n = Double.parseDouble(owner.scaleField.getText());
                if (array2 != null) {
                    break chosen;
                }
            }
            if (source.equals(owner.zoomOutButton)) {
                n = owner.nextScaleLevel(-1);
                if (array2 != null) {
                    break chosen;
                }
            }
            if (source.equals(owner.zoomInButton)) {
                n = owner.nextScaleLevel(1);
            }
        }
        owner.scale = n;
        // Exact comparison, so re-entering the same value or zooming at a limit does nothing.
        if (oldScale != owner.scale) {
            owner.applyScale(oldScale, false);
            // Only a smaller scale, i.e. zooming out, triggers the preferred-size check.
            if (oldScale > owner.scale) {
                owner.checkPreferredSize();
            }
        }
    }

    /**
     * The marker argument is ignored; this only exposes the private constructor.
     */
    OwnerActionListener(final AlignmentPanel alignmentPanel,
                        final ConstructorMarker passportConfigImpl) {
        this(alignmentPanel);
    }
}
