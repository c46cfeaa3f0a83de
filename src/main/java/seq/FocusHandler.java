/*
 * Handles focus gain for a playback panel. If the remembered focus target is one of its two
 * spinners, that spinner's edited value is committed and the bounds are resynced before the parent
 * handler runs. The start and end values are then copied into their labels, and a validation
 * failure shows its feedback instead of propagating.
 */
package seq;

import java.awt.event.FocusEvent;

import seq.utilities.ValidationException;

    /**
     * Validates the focused spinner's value and updates the panel's labels when focus is gained.
     */
    class FocusHandler extends FocusTracker2 {
    	final PlaybackPanel target;
    	
        /**
         * @param target the panel whose fields are handled
         */
        FocusHandler(PlaybackPanel target) {
            super(target);
            this.target = target;
        }

        @Override
        public void focusGained(FocusEvent event) {
            boolean susp = SettingsPanelBase.isSuspended();
            try {
				if (target.focusTarget == null) {
				    return;
				}
				// The labeled block lets a suspended state skip the parent handler while the
				// labels below are still refreshed.
				handled: {
				    if (target.focusTarget.equals(target.startSpinner)) {
				        target.startSpinner.commit();
				        target.syncBounds();
				        if (susp) {
				            break handled;
				        }
				    }
				    if (target.focusTarget.equals(target.endSpinner)) {
				        target.endSpinner.commit();
				        target.syncBounds();
				        if (susp) {
				            break handled;
				        }
				    }
				    super.focusGained(event);
				}
				// The labels are set after the commits, so they show the values left by
				// syncBounds.
				target.startLabel.setText(Integer.toString(target.startValue));
				target.endLabel.setText(Integer.toString(target.endValue));
			} catch (ValidationException error) {
				error.getFeedback().show();
			}
        }
    }
