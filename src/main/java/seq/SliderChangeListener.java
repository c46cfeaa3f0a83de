/*
 * Turns slider moves on an AlignmentView into zoom changes, passes the new scale to the track
 * panel and repaints the view.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
	SliderChangeListener(final AlignmentView view) {
		this.owner = view;
	}

	public void stateChanged(ChangeEvent evt) {
		// The zoom level is measured down from the slider's maximum: with a maximum of 100 and a
		// value of 30 the level is 70, so a higher slider value gives a lower level.
		int baseCount = owner.slider.getMaximum() - owner.slider.getValue();

		// Without a zoom nothing changes and no repaint happens; the track panel, if present,
		// takes its step from the new scale factor.
		if(owner.zoom != null) {
			owner.zoom.setZoomLevel(baseCount);
		
			if(owner.trackPanel != null) {
				owner.trackPanel.setStep(owner.zoom.getScaleFactor());
			}
		
			owner.repaint();
		}
	}

	final AlignmentView owner;
}
