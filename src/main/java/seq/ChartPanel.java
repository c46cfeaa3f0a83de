package seq;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Draws the trace of a sequence: the four base profiles as curves, one trace point per column of pixels (times the
 * scale), from the first point shown (scrollOffset) on. A ruler band with the name is on top.
 */
public class ChartPanel extends JPanel {

	static final Color BORDER_COLOR = Color.gray;
	static final Color DISABLED_COLOR = Color.lightGray;
	private static final Color[] CURVE_COLORS = {Color.green.darker(), Color.blue, Color.black, Color.red};
	private static final int SCROLL_STEP = 10;

	/** The sequence whose trace is shown. */
	Sequence model;
	/** The first trace point shown. */
	int scrollOffset;
	/** The index a shift-extended selection starts from; -1 if none. */
	int anchor = -1;
	BaseProfile profileDefault;
	BaseProfile profileMode3;
	BaseProfile profileMode5;
	/** The traces' display: its mode picks the profile drawn. */
	SelectionModel viewState;
	/** The colours of the four curves, in the order of the quadrants of the cross. */
	final CurveColors colorScheme = new CurveColors();
	boolean topLeftActive = true;
	boolean topRightActive = true;
	boolean bottomLeftActive = true;
	boolean bottomRightActive = true;
	private double scale = 1.0;
	private int hover = -1;
	private int revision;

	/** The colours of the curves of the bases A, C, G and T: top left, top right, bottom left, bottom right. */
	static class CurveColors {
		Color getTopLeftColor() {
			return CURVE_COLORS[0];
		}

		Color getTopRightColor() {
			return CURVE_COLORS[1];
		}

		Color getBottomLeftColor() {
			return CURVE_COLORS[2];
		}

		Color getBottomRightColor() {
			return CURVE_COLORS[3];
		}
	}

	public Sequence getSequence() {
		return model;
	}

	Sequence currentSequence() {
		return model;
	}

	public int getRevision() {
		return revision;
	}

	/** The trace point offset (from the first one shown) under pixel x. */
	int offsetFor(int x) {
		return (int) (x / scale);
	}

	void setHover(int index) {
		hover = index;
		repaint();
	}

	/** A press at x: the selection is anchored at the index under it. */
	void startPress(int x) {
		if (model != null)
			anchor = model.indexAt(scrollOffset + offsetFor(x));
	}

	/** Puts the view back to the first point it showed before, unless the press point left the view. */
	void restoreScroll(int x, int before) {
		if (x >= 0 && x < getWidth())
			scrollOffset = before;
		repaint();
	}

	void scrollLeft() {
		scrollOffset = Math.max(0, scrollOffset - SCROLL_STEP);
		repaint();
	}

	void scrollRight() {
		scrollOffset = Math.min(Math.max(0, pointCount() - offsetFor(getWidth())), scrollOffset + SCROLL_STEP);
		repaint();
	}

	void refreshView() {
		repaint();
	}

	/** Takes the display of traces it is shown in, when none was given. */
	@Override
	public void addNotify() {
		super.addNotify();
		if (viewState == null)
			viewState = (SelectionModel) SwingUtilities.getAncestorOfClass(SelectionModel.class, this);
	}

	/** The shown sequence changed: draw it anew. */
	public void updateView() {
		revision++;
		revalidate();
		repaint();
	}

	/** The row (1-based index of the residue) at the left edge of the view. */
	public int getHomeRow() {
		return model == null ? 1 : model.indexAt(scrollOffset) + 1;
	}

	/** The row (1-based index of the residue) at the right edge of the view. */
	public int getPageDownRow() {
		return model == null ? 1 : model.indexAt(scrollOffset + offsetFor(getWidth())) + 1;
	}

	int getContentTop() {
		return getFontMetrics(getFont()).getHeight() + 4;
	}

	int getContentHeight() {
		return Math.max(0, getHeight() - getContentTop());
	}

	int getLabelWidth() {
		String name = model == null ? "" : model.getName();
		return getFontMetrics(getFont()).stringWidth(name == null ? "" : name) + 10;
	}

	private int pointCount() {
		return profileDefault == null || profileDefault.getValuesA() == null ? 0
				: profileDefault.getValuesA().length;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int top = getContentTop();
		int height = getContentHeight();
		FontMetrics fm = g.getFontMetrics();
		if (model != null && model.getName() != null) {
			g.setColor(Color.black);
			g.drawString(model.getName(), 2, fm.getAscent() + 2);
		}
		g.setColor(BORDER_COLOR);
		g.drawLine(0, top - 1, getWidth(), top - 1);
		int mode = viewState == null ? 0 : viewState.getMode();
		BaseProfile profile = mode == 3 && profileMode3 != null ? profileMode3
				: mode == 5 && profileMode5 != null ? profileMode5 : profileDefault;
		if (profile == null || pointCount() == 0 || height <= 0)
			return;
		paintCurves(g, profile, top, height);
		if (mode == 4 && profileMode5 != null)
			paintCurves(g, profileMode5, top, height);
		if (hover >= 0 && model != null) {
			int x = (int) ((model.positionAt(hover) - scrollOffset) * scale);
			g.setColor(DISABLED_COLOR);
			g.drawLine(x, top, x, top + height);
		}
	}

	/** Draws the curves of the bases whose quadrant is active. */
	private void paintCurves(Graphics g, BaseProfile profile, int top, int height) {
		short[][] curves = {profile.getValuesA(), profile.getValuesC(), profile.getValuesG(), profile.getValuesT()};
		boolean[] active = {topLeftActive, topRightActive, bottomLeftActive, bottomRightActive};
		Color[] colors = {colorScheme.getTopLeftColor(), colorScheme.getTopRightColor(),
				colorScheme.getBottomLeftColor(), colorScheme.getBottomRightColor()};
		int max = 1;
		for (short[] curve : curves)
			if (curve != null)
				for (short v : curve)
					max = Math.max(max, v);
		for (int c = 0; c < curves.length; c++) {
			if (!active[c] || curves[c] == null)
				continue;
			g.setColor(colors[c]);
			short[] curve = curves[c];
			int lastX = -1, lastY = 0;
			for (int x = 0; x < getWidth(); x++) {
				int p = scrollOffset + offsetFor(x);
				if (p >= curve.length)
					break;
				int y = top + height - 1 - (int) ((long) curve[p] * (height - 1) / max);
				if (lastX >= 0)
					g.drawLine(lastX, lastY, x, y);
				lastX = x;
				lastY = y;
			}
		}
	}
}
