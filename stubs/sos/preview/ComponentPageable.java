/*
 * Stand-in for sos.preview.ComponentPageable of the outside print preview library (served by no registry):
 * prints a component over as many pages as it needs, optionally scaled down to the page width or height,
 * with the title as page header.
 */
package sos.preview;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class ComponentPageable implements Pageable, Printable {

	private static final int HEADER = 16;

	private final Component component;
	private final PageFormat format;
	private final String title;
	private boolean fitWidth;
	private boolean fitHeight;

	public ComponentPageable(Component component, PageFormat format, String title) {
		this.component = component;
		this.format = format;
		this.title = title;
	}

	/** Scales the component down to the width of a page. */
	public void fitWidth(boolean fit) {
		fitWidth = fit;
	}

	/** Scales the component down to the height of a page. */
	public void fitHeight(boolean fit) {
		fitHeight = fit;
	}

	private double header() {
		return title == null || title.length() == 0 ? 0 : HEADER;
	}

	private double bodyHeight() {
		return format.getImageableHeight() - header();
	}

	private double scale() {
		double scale = 1.0;
		int w = Math.max(1, component.getWidth());
		int h = Math.max(1, component.getHeight());
		if (fitWidth)
			scale = Math.min(scale, format.getImageableWidth() / w);
		if (fitHeight)
			scale = Math.min(scale, bodyHeight() / h);
		return scale;
	}

	private int columns() {
		return Math.max(1, (int) Math.ceil(component.getWidth() * scale() / format.getImageableWidth() - 1e-9));
	}

	private int rows() {
		return Math.max(1, (int) Math.ceil(component.getHeight() * scale() / bodyHeight() - 1e-9));
	}

	@Override
	public int getNumberOfPages() {
		return columns() * rows();
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		return format;
	}

	@Override
	public Printable getPrintable(int pageIndex) {
		return this;
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getNumberOfPages())
			return NO_SUCH_PAGE;
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.translate(format.getImageableX(), format.getImageableY());
			double header = header();
			if (header > 0) {
				g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
				g.drawString(title, 0, (int) header - 5);
			}
			double pageWidth = format.getImageableWidth();
			double pageHeight = bodyHeight();
			g.translate(0, header);
			g.clipRect(0, 0, (int) Math.ceil(pageWidth), (int) Math.ceil(pageHeight));
			int column = pageIndex % columns();
			int row = pageIndex / columns();
			g.translate(-column * pageWidth, -row * pageHeight);
			double s = scale();
			g.scale(s, s);
			component.printAll(g);
		} finally {
			g.dispose();
		}
		return PAGE_EXISTS;
	}
}
