/*
 * Empty marker type with a no-argument constructor; DegreeComparator accepts one as an extra
 * constructor argument.
 */
package seq;

class AccessTag {
	AccessTag()
	{ }
}
