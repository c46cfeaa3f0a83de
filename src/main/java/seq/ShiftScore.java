package seq;

/**
 * How well a read window fits a stretched profile at one shift: the window, the read offset it was tried at, the
 * stretch (scale) and shift of the fit, and its error (the share of counts that differ, 1 when nothing was compared).
 */
public class ShiftScore {
	public int start;
	public int end;
	public int readOffset;
	public int shift;
	public double scale;
	public double error = 1.0;
	public double meanScan;
	public double meanProfile;
	public double total;

	public ShiftScore(int start, int end, int readOffset) {
		this.start = start;
		this.end = end;
		this.readOffset = readOffset;
	}
}
