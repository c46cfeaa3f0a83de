package seq;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JLabel;

import seq.app.Application;
import seq.utilities.AttenuationUtil;
import seq.utilities.BitUtil;

/**
 * A view (kind 3) that graphs the quality values of a sequence along its
 * columns; holds the values and the plot area of its GraphPanel. Made for
 * a range of a target with the items aligned to it, it is also the model of
 * a timeline chart (one record per item, from where it starts to where it
 * ends in the range) and translates codons of the target.
 */
public class ChartModel extends AbstractDataPanel {

	private static MenuAction[] actions = new MenuAction[0];

	private static StateEntry[] stateEntries = new StateEntry[0];

	/** The fewest items below which saving warns; 0 when it does not. */
	private static int limit;

	// the timeline: the items in the range, one record each
	private int rangeStart, rangeEnd;
	private final Vector records = new Vector();
	private final Vector labels = new Vector();

	GraphPanel chartPanel;
	JLabel label;

	byte[] values;
	int count;
	int maxValue;

	// plot area inside the graph panel
	int left, right, top, bottom;
	int plotWidth, plotHeight;
	int lineHeight, labelWidth;
	int startX, endX, columnCount;

	// y-axis scale, set by the graph panel
	int yStep, yTicks, yMax;

	public ChartModel(Sequence sequence) {
		super(3, sequence);
	}

	/** The model of the items aligned to the target, between the start and end columns. */
	public ChartModel(Sequence2 target, Sequence[] items, int start, int end, boolean quiet) {
		this(target);
		this.rangeStart = Math.min(start, end);
		this.rangeEnd = Math.max(start, end);
		for (int i = 0; items != null && i < items.length; i++) {
			Sequence item = items[i];
			int first = Math.max(rangeStart, item.getOffset() + item.getStartIndex());
			int last = Math.min(rangeEnd, item.getOffset() + item.getEnd());
			if (first > last)
				continue;
			records.add(new Node2(i, item.getName(), target.getName(), first, last));
			if (!labels.contains(item.getName()))
				labels.add(item.getName());
		}
	}

	public static StateEntry[] getStateEntries() {
		return stateEntries;
	}

	public static int getLimit() {
		return limit;
	}

	public static MenuAction[] getActions() {
		return actions;
	}

	public static void setActions(MenuAction[] newActions) {
		actions = newActions;
	}

	@Override
	protected void buildUi() {
		setLayout(new BorderLayout());
		label = new JLabel(getTitle());
		chartPanel = new GraphPanel(this);
		add(label, BorderLayout.NORTH);
		add(chartPanel, BorderLayout.CENTER);
		chartPanel.addComponentListener(new ResizeListener3(this));
	}

	@Override
	public String getTitle() {
		Sequence s = getSequence();
		return s == null ? "" : s.getName();
	}

	@Override
	public void reload() {
		label.setText(getTitle());
		refresh();
		chartPanel.repaint();
	}

	/** Reads the values from the sequence and fits the plot area to them. */
	@Override
	public void refresh() {
		Sequence s = getSequence();
		count = s == null ? 0 : s.getLength();
		values = new byte[count];
		maxValue = 0;
		for (int i = 0; i < count; i++) {
			values[i] = s.getQuality(i);
			maxValue = Math.max(maxValue, AttenuationUtil.resolveSpecial(values[i]));
		}
		updateLayout();
	}

	/** One record (a Node2) for each item that reaches into the range. */
	public Vector getRecords() {
		return records;
	}

	/** The names of the items, each once. */
	public Vector getLabels() {
		return labels;
	}

	public int getRowCount() {
		return Math.max(1, records.size());
	}

	public AlignmentOptions getAlignmentOptions() {
		return Application.getPreferences().getAlignmentOptions();
	}

	public AlignmentOptions getOptions() {
		return getAlignmentOptions();
	}

	/** True if the model holds records and has options to show them with. */
	public boolean hasRecords() {
		return !records.isEmpty() && getAlignmentOptions() != null;
	}

	/** The amino acid (one letter) of the codon, null when its readings differ. */
	public String convert(String codon) {
		return BitUtil.translateAmbiguities(codon, false);
	}

	/** The sequence whose current position is marked. */
	Sequence getTrack() {
		return getSequence();
	}

	void updateLayout() {
		if (chartPanel == null)
			return;
		FontMetrics fm = chartPanel.getFontMetrics(label.getFont());
		lineHeight = fm.getHeight();
		labelWidth = fm.stringWidth(String.valueOf(count)) + 2;
		left = fm.stringWidth(String.valueOf(Math.max(maxValue, yMax))) + 6;
		top = lineHeight + 2;
		right = Math.max(left + 1, chartPanel.getWidth() - 5);
		bottom = Math.max(top + 1, chartPanel.getHeight() - 5);
		plotWidth = right - left;
		plotHeight = bottom - top;
		startX = left;
		endX = right;
		columnCount = count;
	}

	/** The x offset within the plot area of a column. */
	int xOffset(int column) {
		return count == 0 ? 0 : (int) ((long) column * plotWidth / count);
	}

	/** The y position of a value on the current scale. */
	int yPos(int value) {
		return yMax == 0 ? bottom : bottom - value * plotHeight / yMax;
	}

	/** The column (counted from 1) at an x offset within the plot area. */
	int columnAt(int x) {
		return plotWidth == 0 ? 1 : (int) ((long) x * count / plotWidth) + 1;
	}
}
