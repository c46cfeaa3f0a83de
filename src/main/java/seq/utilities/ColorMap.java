package seq.utilities;

import java.awt.Color;

/**
 * Named mapping of bases to display colours.
 */
class ColorMap {
	/** Variables used for base to colour mappings. */
	private String name;
	private Color[] colors;
	private String keys;

	/**
	 * Private constructor for <code>ColorMap</code>.
	 *
	 * @param name
	 *            The name of the map.
	 * @param color
	 *            The colours, one for each four characters of the keys.
	 * @param keys
	 *            The string containing the list of bases.
	 */
	ColorMap(String name, Color[] color, String keys) {
		this.name = name;
		this.colors = color;
		this.keys = keys;
	}

	/**
	 * Method that looks up a colour to use for a particular base.
	 * 
	 * @param bases
	 *            The base to look up.
	 * @return The mapped colour; a gap colour if the string contains '-',
	 *         otherwise light gray.
	 */
	private Color lookupColor(String bases) {
		final int index = keys.indexOf(bases.toUpperCase());

		if (index >= 0) {
			return colors[index / 4];
		} else if (bases.indexOf('-') >= 0) {
			return ColorScheme.grayLight;
		} else {
			return Color.lightGray;
		}
	}

	/**
	 * Accessor which allows others to see what this map's name is.
	 * 
	 * @param source
	 *            The map.
	 * @return The map name.
	 */
	static String nameOf(ColorMap source) {
		return source.name;
	}

	/**
	 * Looks up the colour for a base in the given map.
	 * 
	 * @param source
	 *            The map to look in.
	 * @param bases
	 *            The base to look up.
	 * @return The required colour.
	 */
	static Color colorFor(ColorMap source, String bases) {
		return source.lookupColor(bases);
	}
}
