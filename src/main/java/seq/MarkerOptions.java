package seq;

/**
 * A marker at the start or end of a range: label, style, shape, symbol and
 * caption, its position, and whether it trails the range (end marker) or
 * leads it (start marker).
 */
public class MarkerOptions {
	private String label;
	private String style;
	private String shape;
	private String symbol;
	private String caption;
	private int position;
	private boolean trailing;

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getShape() { return shape; }
	public void setShape(String shape) { this.shape = shape; }
	public String getSymbol() { return symbol; }
	public void setSymbol(String symbol) { this.symbol = symbol; }
	public String getCaption() { return caption; }
	public void setCaption(String caption) { this.caption = caption; }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }
	public void setTrailing(boolean trailing) { this.trailing = trailing; }
}
