package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
	private SliderChangeListener(final AlignmentView view) {
		this.owner = view;
	}

	public void stateChanged(ChangeEvent evt) {
		int baseCount = owner.slider.getMaximum() - owner.slider.getValue();

		if(owner.zoom != null) {
			owner.zoom.setBaseCount(baseCount);
		
			if(owner.trackPanel != null) {
				owner.trackPanel.setScale(owner.zoom.getScale());
			}
		
			owner.repaint();
		}
	}

	final AlignmentView owner;
}
