/*
 * Empty type with no members; IntensityCurve and PointSegment take one as an extra constructor
 * argument.
 */
package seq;

class ConstructorTag {
}
