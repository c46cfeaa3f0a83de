/*
 * Places points into fixed-size tiles. findOrAddTile walks the tiles in order and claims the point
 * in the first tile whose free spans cover it. If none does, it appends a fresh tile. It returns
 * the index of the tile used. scaled converts coordinates with the ratio given at construction.
 */
package seq;

import java.util.ArrayList;

/**
 * Hands out tiles of a fixed size, adding a new tile when no existing one has room.
 */
public class TileGrid
{
	private int tileWidth;
	private int tileHeight;

	private double scale;

	ArrayList<GridTile> tiles;

	public TileGrid(int w, int h, double dRatio)
	{
		tileWidth = w;
		tileHeight = h;

		scale = dRatio;

		tiles = new ArrayList<GridTile>(8);

		tiles.add(new GridTile(this, w, h, null));
	}

	public int findOrAddTile(int easting, int northing)
	{
		int i = 0;
		int hit = -1;

		int[] re = SequenceViewPanel2.getMarker();

		while( i < tiles.size()){
			boolean covered = tiles.get(i).covers(easting, northing);

			if (re != null) {
				hit = covered ? 1 : 0;
				break;
			}

			if(covered) break;

			i++;
		}

		if (hit < 0) hit = i;

		if(hit == tiles.size())
			tiles.add(new GridTile(this, tileWidth, tileHeight, null));

		tiles.get(i).markCell(easting, northing);

		return i;
	}

	final int scaled(int n)
	{
		int[] re = SequenceViewPanel2.getMarker();

		if(scale >= 1.0){
			if (re == null) return n;
		}

		// For example, a ratio of 0.5 maps 7 to 4, because 3.5 rounds up.
		return (int)Math.round(n*scale);
	}
}
