package seq;

/**
 * The options of a chart printout as OptionsPanel5 gives them: fit to page
 * (the first option), the second option, the alternative layout and the mode.
 */
public class OptionsBuilder extends Model2 {

	private boolean fitToPage;
	private boolean secondOption;
	private boolean alternative;
	private int modeIndex;

	public void setFirstOption(boolean value) {
		fitToPage = value;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public void setSecondOption(boolean value) {
		secondOption = value;
	}

	public void setAlternative(boolean value) {
		alternative = value;
	}

	public void setModeIndex(int index) {
		modeIndex = index;
	}
}
