package seq;

import java.util.Comparator;

/**
 * Orders points ascending by y, then by x.
 */
class PointOrderComparator implements Comparator<Point2> {

	final ResultList owner;
	
	PointOrderComparator(ResultList owner) {
		
		this.owner = owner;
	}

	public int compare(Point2 p1, Point2 p2) {
		
		int i = p1.y - p2.y;
		if (i == 0)
			i = p1.x - p2.x;
		return i;
	}
}
