package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A simulated gel of the digests of a sequence: a lane for each enzyme, a band
 * for each fragment its cuts leave, placed by how far a fragment of that size
 * travels.
 */
public class GelResult extends JPanel implements GelView {

	private static final int CELL_WIDTH = 30;

	private static final int CELL_HEIGHT = 3;

	/** Rows a band can travel. */
	private static final int STEPS = 300;

	/** Fragments shorter than this all travel to the bottom, longer ones stay at the top. */
	private static final int MIN_RESOLUTION = 100;

	private static final int MAX_RESOLUTION = 10000;

	private final NameVector lanes = new NameVector(this);

	private final Vector<NamedRegion> bands = new Vector<NamedRegion>();

	/** Whether the lane names and band sizes are drawn. */
	private boolean labelsShown;

	/**
	 * @param range the stretch of the sequence digested
	 * @param cuts the cut positions of each enzyme
	 * @param length the length of the sequence
	 * @param circular whether the sequence is circular
	 */
	public GelResult(CursorState2 range, StringKeyMap cuts, int length, boolean circular) {
		double scale = (Math.log10(MIN_RESOLUTION) - Math.log10(MAX_RESOLUTION)) / STEPS;
		for (Iterator it = cuts.keyIterator(); it.hasNext();) {
			String name = (String) it.next();
			int lane = lanes.size();
			lanes.add(name);
			int[] sizes = fragments(cuts.getRowSet(name), length, circular);
			for (int i = 0; i < sizes.length; i++) {
				Region at = new Region(bands.size(), lane);
				at.setPosition(lane * CELL_WIDTH, (int) computeDistance(sizes[i], MAX_RESOLUTION, scale, STEPS));
				NamedRegion band = new NamedRegion(this, at);
				band.setText(String.valueOf(sizes[i]));
				bands.add(band);
			}
		}
		setBackground(Color.black);
		setPreferredSize(new Dimension(Math.max(1, lanes.size()) * CELL_WIDTH, STEPS + CELL_HEIGHT));
	}

	/** The sizes of the pieces the cuts leave of the sequence. */
	private static int[] fragments(RowSet2 cuts, int length, boolean circular) {
		Vector<Integer> at = new Vector<Integer>();
		for (Iterator it = cuts.iterator(false); it.hasNext();)
			at.add((Integer) it.next());
		if (at.isEmpty())
			return new int[] { length };
		int n = at.size();
		int[] sizes = new int[circular ? n : n + 1];
		int previous = circular ? at.lastElement().intValue() - length : 0;
		for (int i = 0; i < n; i++) {
			sizes[i] = at.get(i).intValue() - previous;
			previous = at.get(i).intValue();
		}
		if (!circular)
			sizes[n] = length - previous;
		return sizes;
	}

	/**
	 * How far a fragment of the given size travels: the whole run for one below
	 * the resolution, none for one above the largest resolved, and the log of
	 * its size in the scale between.
	 */
	public static double computeDistance(int size, int maxResolution, double scale, int steps) {
		double distance = (Math.log10(Math.max(size, 1)) - Math.log10(maxResolution)) / scale;
		return Math.max(0, Math.min(steps, distance));
	}

	public static int cellWidth() {
		return CELL_WIDTH;
	}

	public static int cellHeight() {
		return CELL_HEIGHT;
	}

	public int getLaneCount() {
		return lanes.size();
	}

	public int getFragmentCount() {
		return bands.size();
	}

	public Vector getBands() {
		return new Vector<NamedRegion>(bands);
	}

	public void showLabels() {
		labelsShown = true;
		repaint();
	}

	public void clearContents() {
		lanes.clear();
		bands.clear();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.white);
		for (NamedRegion band : bands)
			g.fillRect(band.getX() + 2, band.getY(), CELL_WIDTH - 4, CELL_HEIGHT);
		if (!labelsShown)
			return;
		int ascent = g.getFontMetrics().getAscent();
		for (int i = 0; i < lanes.size(); i++)
			g.drawString(lanes.get(i), i * CELL_WIDTH + 2, ascent);
		for (NamedRegion band : bands)
			g.drawString(band.getText(), band.getX() + 2, band.getY() + CELL_HEIGHT + ascent);
	}
}
