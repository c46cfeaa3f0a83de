package seq;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import seq.app.AlignIRApp;

/** Renders labels in rows of the sequence panes.
 */
public class LabelPainter
{
	StringKeyMap selection;
	private RowLayout painter = null;
	private RectangleCache layout;
	Sequence display;
	int count;
	private HitRegions hitTester;
	int width;				// width of the pane that is being displayed
	private int spacing;
	private int ascent;
	private int step;
	private boolean dirty;
	private int[] offsets;
	PanelLayout metrics;

	public LabelPainter (Sequence seq, int num_portions, int width, 
		FontMetrics metrics, int step, int spacing)
	{
		hitTester = new HitRegions(this);

		display = seq;
		this.spacing = spacing;
		this.width = width;
		count = num_portions;

		this.metrics = new PanelLayout (metrics);

        offsets = new int [num_portions];
		ascent = metrics.getAscent() + 1;

		this.step = step;
		if (!SequenceViewPanel2.isRulerVisible())
		{
			painter = null;
			offsets = null;
			layout = null;
			return;
		}

		initRenderer();
		layout = RectangleCache.of (spacing, this.step);
	}


	/** Builds the row layout and the label matches from the current settings.
	 */

	private void initRenderer()
	{
		String[] aliases;
		ConfigSettings configs = AlignIRApp.getSettings();
		aliases = configs.getAliases();
		EditorSettings appearance = configs.getAppearance();

		boolean insert_spaces = appearance.getInsertSpaces();

		AmbiguityMatcher c = new AmbiguityMatcher();

        NamedItemList item_list;
		StringFilter filter = StringFilter.getInstance();
		item_list = filter.filterByNames (aliases);

		painter = new RowLayout(this);
		selection = c.findMatches (
			display.getBaseText(),
			display.getBytes(),
			'-',
			item_list,
			insert_spaces);

		painter.assignRows (appearance);
	}

	public void paint (Graphics2D g, int x, int y, int row, RangeKey select, RangeKey[] all_selected)
	{
		if (painter == null || painter.isEmpty() || layout == null)
			return;

		Vector current_row = painter.rowAt (row);
		FontMetrics fm = g.getFontMetrics();

		// the current label and the selected labels are painted again after the row

        boolean current = false;
        boolean selected_1 = false, selected_2 = false, as_first = false;	// after last pass, if these are true, must repaint that label
        RangeKey first_item = null, second_item = null;	// possibly selected labels

        if (all_selected != null) {
        	first_item = all_selected [0];

	        if (all_selected.length > 1) {
	        	second_item = all_selected [1];
	        }
        }

        for (int jj = 0; jj < current_row.size(); jj++)
		{
            RangeKey item = (RangeKey) current_row.elementAt (jj);

            if (!dirty)
            {
                if (item.sameAs (select)) {
                    current = true;
                	if (item.sameAs (first_item) || item.sameAs (second_item)) {
                		as_first = true;
                	}
                }
                if (item.sameAs (first_item))
                    selected_1 = true;

                if (item.sameAs (second_item))
                    selected_2 = true;
            }

            Rectangle bounds = layout.layoutRow (g, fm,
				item, x, y, ascent, false, false, row, width);

			hitTester.add (bounds, item);
		}

        if (selected_1)
			layout.layoutRow (g, fm, first_item, x, y, ascent, false, true, row, width);

        if (selected_2)
			layout.layoutRow (g, fm, second_item, x, y, ascent, false, true, row, width);

        if (current) {
			layout.layoutRow (g, fm, select, x, y, ascent, true, as_first, row, width);
        }

	}

	/** return starting y offset of the row at the index
     */

	public int getOffset (int index)
	{
		if (offsets == null || offsets.length < 1)
			return 0;

		int numerator = offsets [index];
		return numerator;
	}


	/** set the starting y offset of the row at the index from its line number.
     */

	final void setOffset (int line, int index)
		{ offsets [index] = line * ascent; }

    /** do mouse position to label mapping
     */
	public RangeKey hitTest (Point location)
		{  return hitTester.itemAt (location);  }

	public void reset()
		{  hitTester.clear();  }

	public int getWidth()
		{  return width;  }


	public void setDirty (boolean dirty)
		{  this.dirty = dirty;  }

	public StringKeyMap getSelection() {
		return selection;
	}

    private int scaleOffset (int left)
	{
		int section = left/spacing;
		return (left * step) + (section * step);
	}
}
