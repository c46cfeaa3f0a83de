package seq;

/**
 * When something happens: delay and duration in milliseconds, and the mode,
 * curve and trigger that start and shape it.
 */
public class TimingOptions {
	private int delay;
	private int duration;
	private String mode;
	private String curve;
	private String trigger;

	public int getDelay() { return delay; }
	public void setDelay(int delay) { this.delay = delay; }
	public int getDuration() { return duration; }
	public void setDuration(int duration) { this.duration = duration; }
	public String getMode() { return mode; }
	public void setMode(String mode) { this.mode = mode; }
	public String getCurve() { return curve; }
	public void setCurve(String curve) { this.curve = curve; }
	public String getTrigger() { return trigger; }
	public void setTrigger(String trigger) { this.trigger = trigger; }
}
