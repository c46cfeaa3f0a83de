package seq;

import java.awt.Color;

/**
 * The colors to use for drawing a bar for a feature
 */
public class BarColors {
	
	/** The base color to use for drawing the bar */
	protected Color baseColor;
	/** The color to really fill the bar rectangle */
	protected Color fillColor;
	/** The color to use for text written on the bar */
	protected Color textColor;
	/** The color to draw the outline of the bar */
	protected Color borderColor;
	
	final BarRenderer r;
	/**
	 * Constructs colors objects for a bar to be used to render drawing a bar. 
	 */
	protected BarColors(BarRenderer r, SequenceFeature feature, boolean selected, boolean marked) {
		
		this.r = r;
		baseColor =  feature.getColor();
		boolean dark = r.isDark(baseColor);
		if (selected||marked) {
			if (marked&&selected) {
				borderColor = Color.red; 
				fillColor = Color.red; 
				textColor = Color.white;
			}
			else if (marked) {
				borderColor = Color.red; 
				fillColor = Color.white; 
				textColor = Color.red;
			}
			else {
				borderColor = Color.blue; 
				fillColor = Color.blue;
				textColor = Color.white;
			}	
		}
		else {
			fillColor = baseColor;
			borderColor = Color.black;
			if (dark) textColor = Color.white;
			else textColor = Color.black;
		}
		if (Util.getMarker()!=null) {
			borderColor = Color.blue;
			fillColor = Color.blue;
			textColor = Color.white;
		}
	} 

	
}
