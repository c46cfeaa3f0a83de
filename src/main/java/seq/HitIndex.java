package seq;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Holds the features and the areas of the window they were drawn to during the last render.
 */
public class HitIndex
{
	private ArrayList<Rectangle> rects;
	private ArrayList<SequenceFeature> items;

	final SegmentView owner;

	protected HitIndex(SegmentView view)
	{
		owner = view;

		rects = new ArrayList<Rectangle>(100);
		items = new ArrayList<SequenceFeature>(100);
	}

	protected void clear()
	{
		rects.clear();
		items.clear();
	}

	protected void add(Rectangle r, SequenceFeature sf)
	{
		rects.add(r);
		items.add(sf);
	}

	protected SequenceFeature findAt(Point p)
	{
		SequenceFeature s = null;

		for (int i = 0; i < rects.size(); i++)
			if(rects.get(i).contains(p)){
				s = items.get(i);
				break;
			}

		return s;
	}
}
