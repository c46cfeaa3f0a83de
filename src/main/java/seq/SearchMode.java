package seq;

/** How read clustering searches: for the largest matches first, or by shared kmers only. */
public enum SearchMode {
	SEEK_LARGEST, KMERS_ONLY;

	public String getLabel() {
		return name();
	}

	public static String[] getLabels() {
		SearchMode[] modes = values();
		String[] labels = new String[modes.length];
		for (int i = 0; i < modes.length; i++)
			labels[i] = modes[i].getLabel();
		return labels;
	}

	/** @return the mode with the given label, the first mode if there is none */
	public static SearchMode fromName(String name) {
		for (SearchMode mode : values())
			if (mode.getLabel().equals(name))
				return mode;
		return SEEK_LARGEST;
	}
}
