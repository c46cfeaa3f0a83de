/*
 * Stand-in for sos.preview.ZoomLayout of the outside print preview library (served by no registry):
 * a zoom of a JPrintPreviewPane, a fixed scale or fitting the page width or the whole page.
 */
package sos.preview;

import java.awt.Dimension;

public class ZoomLayout {

	static final double FIT_WIDTH = -1;
	static final double FIT_PAGE = -2;

	private final double scale;

	public ZoomLayout(double scale) {
		this.scale = scale;
	}

	/** The fixed scale, or a negative value for the fitting zooms. */
	public double getScale() {
		return scale;
	}

	/** The scale that shows a page of the given size in a view of the given size. */
	double scaleFor(double pageWidth, double pageHeight, Dimension view, int gap) {
		if (scale == FIT_WIDTH)
			return Math.max(0.05, (view.width - 2 * gap) / pageWidth);
		if (scale == FIT_PAGE)
			return Math.max(0.05, Math.min((view.width - 2 * gap) / pageWidth, (view.height - 2 * gap) / pageHeight));
		return scale;
	}

	@Override
	public String toString() {
		if (scale == FIT_WIDTH)
			return "Page width";
		if (scale == FIT_PAGE)
			return "Whole page";
		return Math.round(scale * 100) + "%";
	}
}
