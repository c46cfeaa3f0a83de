package seq;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;

import seq.app.AlignIRApp;

/**
 * The traces of the sequences of an aligned target, one ChartPanel a row, shown in a TableScrollPane: the display
 * mode of the charts, the transform of their heights (a slider), the selected sequences with their selected spans,
 * and the background updates of the rows. Each new update makes the older ones stop (generation counters).
 */
public class SelectionModel extends JPanel {

	/** Counts the chart updates started; an update stops when a newer one has started. */
	static int generation;

	/** Counts the repaints started; a repaint stops when a newer one has started. */
	static int repaintGeneration;

	final AlignmentSequenceTarget frame;
	final TableScrollPane scrollPane;
	final JScrollBar scrollBar;
	final SelectionModel2 model;

	/** The component whose showing the background updates need: they stop once it is hidden. */
	Component component;

	/** The slider of the transform of the chart heights. */
	final TransformSlider transform = new TransformSlider();

	private double transformValue;
	private int mode;
	private boolean selecting;
	private final Vector rows = new Vector();
	private final Map<Sequence, Object> selection = new LinkedHashMap<Sequence, Object>();

	/** A slider whose value is also the setting kept for the next session. */
	static class TransformSlider extends JSlider {
		TransformSlider() {
			super(0, 100, 0);
		}

		int getSetting() {
			return getValue();
		}
	}

	public SelectionModel(AlignmentSequenceTarget frame, TableScrollPane scrollPane, JScrollBar scrollBar,
			SelectionModel2 model) {
		this.frame = frame;
		this.scrollPane = scrollPane;
		this.scrollBar = scrollBar;
		this.model = model;
		this.component = scrollPane;
		this.mode = AlignIRApp.getSettings().getMenuOption();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		if (model != null && model.srcSeq != null) {
			ItemList items = model.srcSeq.getItems();
			for (int i = 0; i < items.size(); i++) {
				ChartPanel row = new ChartPanel();
				row.model = items.get(i);
				rows.add(row);
				add(row);
			}
		}
	}

	/** The display mode of the charts (1 to 5). */
	int getMode() {
		return mode;
	}

	/** Whether the modes beyond the plain ones are offered. */
	boolean isAdvanced() {
		return AlignIRApp.getSettings().isAdvancedMode();
	}

	/** A display mode was chosen from the menu: the charts are drawn again in it. */
	void itemSelected(int index) {
		mode = index;
		refresh();
	}

	/** Sets the transform of the chart heights; the charts take it when they are updated. */
	void updateTransform(double value) {
		transformValue = value;
	}

	/** Updates the charts of every row on a background thread, then shows them again. */
	void refresh() {
		new Thread(new ProgressRunnable(this, new Vector(rows))).start();
		revalidate();
		repaint();
	}

	/** Whether the canvas lies in the part of the rows now in sight. */
	boolean shouldRepaint(PageCanvas canvas) {
		if (!(canvas instanceof Component))
			return true;
		Component c = (Component) canvas;
		Rectangle visible = getVisibleRect();
		return c.isShowing() && visible.intersects(c.getBounds());
	}

	void clearSelection() {
		selection.clear();
		repaint();
	}

	void beginSelection() {
		selecting = true;
	}

	void endSelection() {
		selecting = false;
	}

	/** Adds the sequence to the selection, keeping its span if it is selected already. */
	void addToSelection(Sequence sequence) {
		if (!selection.containsKey(sequence))
			selection.put(sequence, null);
		repaint();
	}

	/** Selects the sequence with the span the change event carries. */
	void selectFromEvent(Sequence sequence, ChangeEvent2 event) {
		selection.put(sequence, event == null ? null : event.value);
		repaint();
	}

	/** Selects the span of the sequence; the earlier selection is kept when extend is true. */
	void selectSpan(Sequence sequence, Object span, boolean extend) {
		if (!extend)
			selection.clear();
		selection.put(sequence, span);
		repaint();
	}
}
