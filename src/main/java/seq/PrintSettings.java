package seq;

/** What part of a sequence a PagePrinter prints: all of it, or the residues up to the last index. */
public class PrintSettings {

	private boolean limitRange;
	private int lastIndex;

	public boolean isLimitRange() {
		return limitRange;
	}

	public void setLimitRange(boolean limitRange) {
		this.limitRange = limitRange;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}
}
