package seq;

/**
 * How a piece of text is shown: its name, label, caption, prefix, suffix and
 * pattern, and the style, weight, emphasis, accent, outline, shading, frame
 * and anchor it is drawn with.
 */
public class TextOptions {
	private String name;
	private String label;
	private String caption;
	private String prefix;
	private String suffix;
	private String pattern;
	private String style;
	private String weight;
	private String emphasis;
	private String accent;
	private String outline;
	private String shading;
	private String frame;
	private String anchor;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getCaption() { return caption; }
	public void setCaption(String caption) { this.caption = caption; }
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	public String getSuffix() { return suffix; }
	public void setSuffix(String suffix) { this.suffix = suffix; }
	public String getPattern() { return pattern; }
	public void setPattern(String pattern) { this.pattern = pattern; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getWeight() { return weight; }
	public void setWeight(String weight) { this.weight = weight; }
	public String getEmphasis() { return emphasis; }
	public void setEmphasis(String emphasis) { this.emphasis = emphasis; }
	public String getAccent() { return accent; }
	public void setAccent(String accent) { this.accent = accent; }
	public String getOutline() { return outline; }
	public void setOutline(String outline) { this.outline = outline; }
	public String getShading() { return shading; }
	public void setShading(String shading) { this.shading = shading; }
	public String getFrame() { return frame; }
	public void setFrame(String frame) { this.frame = frame; }
	public String getAnchor() { return anchor; }
	public void setAnchor(String anchor) { this.anchor = anchor; }
}
