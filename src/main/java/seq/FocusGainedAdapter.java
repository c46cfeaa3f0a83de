/*
 * Puts the owning output settings panel into URL mode each time the watched component gains focus.
 */
package seq;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainedAdapter extends FocusAdapter {
    final OutputSettingsPanel target;
    FocusGainedAdapter(final OutputSettingsPanel panel) {
        super();
        this.target = panel;
    }

    @Override
    public void focusGained(final FocusEvent focusEvent) {
        this.target.selectUrlMode(true);
    }
}
