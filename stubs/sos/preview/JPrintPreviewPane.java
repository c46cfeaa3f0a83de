/*
 * Stand-in for sos.preview.JPrintPreviewPane of the outside print preview library (served by no registry):
 * shows the pages of a Pageable one below the other, at the zoom chosen.
 */
package sos.preview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;
import javax.swing.JViewport;

public class JPrintPreviewPane extends JPanel {

	private static final int GAP = 12;

	private Pageable pageable;
	private ZoomLayout zoom = new ZoomLayout(1.0);

	public JPrintPreviewPane(Pageable pageable) {
		super(null);
		setBackground(Color.gray);
		this.pageable = pageable;
	}

	public void setPageable(Pageable pageable) {
		this.pageable = pageable;
		revalidate();
		repaint();
	}

	public ZoomLayout getZoom() {
		return zoom;
	}

	public void setZoom(ZoomLayout zoom) {
		this.zoom = zoom;
		revalidate();
		repaint();
	}

	private int pageCount() {
		return pageable == null ? 0 : Math.max(0, pageable.getNumberOfPages());
	}

	private double scale() {
		if (pageCount() == 0)
			return 1.0;
		PageFormat format = pageable.getPageFormat(0);
		Dimension view = getParent() instanceof JViewport ? ((JViewport) getParent()).getExtentSize() : getSize();
		return zoom.scaleFor(format.getWidth(), format.getHeight(), view, GAP);
	}

	@Override
	public Dimension getPreferredSize() {
		double s = scale();
		double width = 0, height = GAP;
		for (int i = 0; i < pageCount(); i++) {
			PageFormat format = pageable.getPageFormat(i);
			width = Math.max(width, format.getWidth() * s);
			height += format.getHeight() * s + GAP;
		}
		return new Dimension((int) Math.ceil(width) + 2 * GAP, (int) Math.ceil(height));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle clip = g.getClipBounds();
		double s = scale();
		int y = GAP;
		for (int i = 0; i < pageCount(); i++) {
			PageFormat format = pageable.getPageFormat(i);
			int w = (int) Math.round(format.getWidth() * s);
			int h = (int) Math.round(format.getHeight() * s);
			int x = Math.max(GAP, (getWidth() - w) / 2);
			Rectangle page = new Rectangle(x, y, w, h);
			if (clip == null || clip.intersects(page)) {
				g.setColor(Color.darkGray);
				g.fillRect(x + 3, y + 3, w, h);
				g.setColor(Color.white);
				g.fillRect(x, y, w, h);
				Graphics2D pg = (Graphics2D) g.create(x, y, w, h);
				pg.setColor(Color.black);
				pg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				pg.scale(s, s);
				try {
					pageable.getPrintable(i).print(pg, format, i);
				} catch (PrinterException e) {
					// the page stays blank
				} finally {
					pg.dispose();
				}
			}
			y += h + GAP;
		}
	}
}
