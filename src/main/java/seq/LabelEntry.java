package seq;

/** A label placed on a TimelineChart: its position and whether it has been met once (state 1) or not yet (0). */
class LabelEntry {
	final TimelineChart owner;
	private final String name;
	private final int position;
	private int state;

	LabelEntry(TimelineChart owner, String name, int position, int state) {
		this.owner = owner;
		this.name = name;
		this.position = position;
		this.state = state;
	}

	String getName() {
		return name;
	}

	int getPosition() {
		return position;
	}

	int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}
}
