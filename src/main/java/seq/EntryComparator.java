package seq;

/**
 * Orders the entries of a cache before they are written: by their position in the file (mode 1), so that
 * they are written in file order, or by their size (mode 2).
 */
class EntryComparator implements ElementComparator {
	static final int POSITION = 1;
	static final int SIZE = 2;

	private int mode = POSITION;

	void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int compare(Object a, Object b) {
		StateModel x = (StateModel) a;
		StateModel y = (StateModel) b;
		if (mode == SIZE) {
			return Integer.compare(x.getSize(), y.getSize());
		}
		return Integer.compare(x.getCapacity(), y.getCapacity());
	}
}
