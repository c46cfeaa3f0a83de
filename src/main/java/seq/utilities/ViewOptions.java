package seq.utilities;

/**
 * How a view is laid out and drawn: mode, style, layout, colour scheme, theme,
 * format, alignment, orientation, placement, the data source and filter, and
 * the width, height, spacing, margin and padding in pixels.
 */
public class ViewOptions {
	private String mode;
	private String style;
	private String layout;
	private String scheme;
	private String theme;
	private String format;
	private String alignment;
	private String orientation;
	private String placement;
	private String source;
	private String filter;
	private int width;
	private int height;
	private int spacing;
	private int margin;
	private int padding;

	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getLayout() { return layout; }
	public void setLayout(String layout) { this.layout = layout; }
	public String getScheme() { return scheme; }
	public void setScheme(String scheme) { this.scheme = scheme; }
	public String getTheme() { return theme; }
	public void setTheme(String theme) { this.theme = theme; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getAlignment() { return alignment; }
	public void setAlignment(String alignment) { this.alignment = alignment; }
	public String getOrientation() { return orientation; }
	public void setOrientation(String orientation) { this.orientation = orientation; }
	public String getPlacement() { return placement; }
	public void setPlacement(String placement) { this.placement = placement; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getFilter() { return filter; }
	public void setFilter(String filter) { this.filter = filter; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int getSpacing() { return spacing; }
	public void setSpacing(int spacing) { this.spacing = spacing; }
	public int getMargin() { return margin; }
	public void setMargin(int margin) { this.margin = margin; }
	public int getPadding() { return padding; }
	public void setPadding(int padding) { this.padding = padding; }
}
