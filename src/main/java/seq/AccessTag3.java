package seq;

/** Marker type for package-level access constructors. */
class AccessTag3
{
	AccessTag3() { }
}
