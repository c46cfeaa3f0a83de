/*
 * Empty type whose parameter only selects SpatialBuckets' second constructor.
 */
package seq;

class SpatialBucketsTag
{
	SpatialBucketsTag()
	{
	}
}
