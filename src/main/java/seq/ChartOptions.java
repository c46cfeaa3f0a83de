package seq;

/**
 * Options of a chart: its mode (0 places the items by value, 1 by nesting depth) and whether values are drawn.
 */
public class ChartOptions {
	private int mode;
	private boolean showValues;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getFirstOption() {
		return mode;
	}

	public void setFirstOption(int mode) {
		this.mode = mode;
	}

	public boolean isShowValues() {
		return showValues;
	}

	public boolean isSecondOption() {
		return showValues;
	}

	public void setSecondOption(boolean showValues) {
		this.showValues = showValues;
	}
}
