/*
 * Applies a batch of color changes to the theme map. For each entry whose key is absent or whose
 * color differs, the old color goes into the previous map (null when absent), the new one into the
 * theme, and the settings listener gets the same key and color. Entries whose color is equal are
 * skipped entirely.
 */
package seq;

import gnu.trove.map.hash.THashMap;
import gnu.trove.procedure.TObjectObjectProcedure;

import java.awt.Color;

// applies changed colors, remembering the previous ones

class ColorDiffProcedure implements TObjectObjectProcedure<String,Color>
{
final ThemeColorMap colors;
final THashMap previous;
final ConfigSettings listener;

// permit only 'package' creation

	ColorDiffProcedure(final ThemeColorMap colorMap,final THashMap prev,final ConfigSettings list){
	    colors=colorMap;
	    previous=prev;
	    listener=list;

	}

	@Override
	public boolean execute(final String key, final Color value)
{
	Color original = (Color) colors.get(key);
		
	if (original == null || !(original.equals(value)))
{
		previous.put(key, original);
		colors.put(key, value);
		listener.putColor(key,value);
}
	// Returning true tells the Trove iteration to go on to the next entry.
	return true;
}

} // ColorDiffProcedure
