/*
 * Handles selections in a colour combo box. Picking the entry at the combo's defaultIndex asks the
 * combo for a colour, starting from the previously selected entry's colour. A null result restores
 * the earlier selection; any other result is added.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ColorSelectionListener implements ItemListener {
    int lastIndex;
    final ColorComboBox combo;

    ColorSelectionListener(ColorComboBox colorComboBox) {
        this.combo = colorComboBox;
        this.lastIndex = 0;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        int[] trap = ObservableSubject.getTrap();
        // Value 2 is ItemEvent.DESELECTED, so only the selecting half of a change is handled.
        if (itemEvent.getStateChange() == 2) return;
        if (this.combo.getSelectedIndex() == this.combo.defaultIndex) {
            Color color = ((ColorIcon)this.combo.colors.elementAt(this.lastIndex)).getColor();
            Color chosen = this.combo.chooseColor(color);
            if (chosen == null) {
                this.combo.setSelectedIndex(this.lastIndex);
                if (trap == null) {
                    this.combo.addColor(chosen);
                }
            } else {
                this.combo.addColor(chosen);
            }
        }
        // Updated after each selected event so that a later null choice can fall back to it.
        this.lastIndex = this.combo.getSelectedIndex();
    }
}
