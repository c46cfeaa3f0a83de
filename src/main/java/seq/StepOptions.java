package seq;

/**
 * How a value steps: the unit of one step and the stepping mode.
 */
public class StepOptions {
	private int unit;
	private String mode;

	public int getUnit() { return unit; }
	public void setUnit(int unit) { this.unit = unit; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
}
