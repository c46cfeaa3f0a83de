package seq;

/** Marker type for package-level access constructors. */
class Placeholder6
{
	Placeholder6() { }
}
