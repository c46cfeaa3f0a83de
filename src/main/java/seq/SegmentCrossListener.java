package seq;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on a quadrant of the cross of a CellBorderPanel switches that quadrant of the chart on or off. */
class SegmentCrossListener extends MouseAdapter {
	final ChartPanel chart;

	SegmentCrossListener(ChartPanel chart) {
		this.chart = chart;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		boolean left = e.getX() < 9;
		boolean top = e.getY() < 9;
		if (top && left)
			chart.topLeftActive = !chart.topLeftActive;
		else if (top)
			chart.topRightActive = !chart.topRightActive;
		else if (left)
			chart.bottomLeftActive = !chart.bottomLeftActive;
		else
			chart.bottomRightActive = !chart.bottomRightActive;
		((Component) e.getSource()).repaint();
		chart.refreshView();
	}
}
