/*
 * Empty type whose parameter only selects GridTile's package-level constructor.
 */
package seq;

class GridTileTag
{
	GridTileTag()
	{
	}
}
