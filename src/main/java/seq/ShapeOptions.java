package seq;

/**
 * How a shape is drawn: its kind, origin, extent, outline, fill, stroke,
 * corner, edge, shadow and texture, and how many are drawn.
 */
public class ShapeOptions {
	private String shape;
	private String origin;
	private String extent;
	private String outline;
	private String fill;
	private String stroke;
	private String corner;
	private String edge;
	private String shadow;
	private String texture;
	private int count;

	public String getShape() { return shape; }
	public void setShape(String shape) { this.shape = shape; }
	public String getOrigin() { return origin; }
	public void setOrigin(String origin) { this.origin = origin; }
	public String getExtent() { return extent; }
	public void setExtent(String extent) { this.extent = extent; }
	public String getOutline() { return outline; }
	public void setOutline(String outline) { this.outline = outline; }
	public String getFill() { return fill; }
	public void setFill(String fill) { this.fill = fill; }
	public String getStroke() { return stroke; }
	public void setStroke(String stroke) { this.stroke = stroke; }
	public String getCorner() { return corner; }
	public void setCorner(String corner) { this.corner = corner; }
	public String getEdge() { return edge; }
	public void setEdge(String edge) { this.edge = edge; }
	public String getShadow() { return shadow; }
	public void setShadow(String shadow) { this.shadow = shadow; }
	public String getTexture() { return texture; }
	public void setTexture(String texture) { this.texture = texture; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
