package seq;

/** A point on the integer grid. */
class Point2 {

	int x;

	int y;
}
