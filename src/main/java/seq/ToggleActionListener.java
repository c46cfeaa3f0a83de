/*
 * Action handler for the playback panel's radios: it applies the settings, refreshes visibility
 * and sets whether the radios are enabled, and on a ReportedException rebinds the data and
 * rebuilds the selection from which panels are visible.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener implements ActionListener {

    final PlaybackPanel owner;

    private ToggleActionListener(PlaybackPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean interactive = SettingsPanelBase.isActive();
        try {
            owner.apply();
            owner.updateVisibility();
            Object source = e.getSource();
            // When not interactive, a default, first or last source leaves the radios enabled; in
            // every other case they end disabled.
            if (source == owner.rbDefault || source == owner.rbFirst || source == owner.rbLast) {
                owner.setRadiosEnabled(true);
                if (!interactive) return;
            }
            owner.setRadiosEnabled(false);
        } catch (ReportedException re) {
            owner.bindData();
            boolean isFirst = owner.panels[ConfigSettings.flagMaskA].isVisible();
            boolean isLast = owner.panels[ConfigSettings.flagMaskB].isVisible();
            boolean isOther = owner.panels[ConfigSettings.flagMaskC].isVisible();
            boolean isCustom = owner.panels[ConfigSettings.flagMaskD].isVisible();
            owner.rbFirst.setSelected(isFirst);
            owner.rbLast.setSelected(isLast);
            owner.rbOther.setSelected(isOther);
            owner.rbCustom.setSelected(isCustom);
            // Example: with only the last panel visible, rbLast and rbDefault are selected and the
            // radios are enabled.
            boolean enabled = isFirst || isLast;
            owner.rbDefault.setSelected(enabled);
            owner.setRadiosEnabled(enabled);
        }
    }

    ToggleActionListener(PlaybackPanel owner, PlaybackPanelAccess access) {
        this(owner);
    }

}
