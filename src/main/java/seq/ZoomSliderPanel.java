package seq;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/** The zoom slider of an alignment view: each step is one zoom level. */
public class ZoomSliderPanel extends JPanel {
	private final JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 1, 0);

	public ZoomSliderPanel() {
		super(new BorderLayout());
		setName(ZoomSliderPanel.class.getName());
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(1);
		slider.setPreferredSize(new Dimension(120, slider.getPreferredSize().height));
		add(slider, BorderLayout.CENTER);
		setMaximumSize(getPreferredSize());
	}

	public void addSliderListener(ChangeListener listener) {
		slider.addChangeListener(listener);
	}

	public void setMinValue(int value) {
		slider.setMinimum(value);
	}

	public void setMaxValue(int value) {
		slider.setMaximum(value);
	}

	public int getMaximum() {
		return slider.getMaximum();
	}

	public int getValue() {
		return slider.getValue();
	}

	public void setValue(int value) {
		slider.setValue(value);
	}

	/** Shows or hides the level numbers under the slider. */
	public void showDetails() {
		slider.setLabelTable(slider.createStandardLabels(1));
		slider.setPaintLabels(!slider.getPaintLabels());
		revalidate();
	}

	/** Moves the slider one level up. */
	public void increment() {
		slider.setValue(Math.min(slider.getMaximum(), slider.getValue() + 1));
	}
}
