package seq;

/** Collects the lines of one enzyme entry of the file a SettingsLoader reads. */
class EntryBuilder {

	final SettingsLoader owner;

	private String name;
	private String text;
	private boolean flag;
	private CutSite start;
	private CutSite end;

	EntryBuilder(SettingsLoader owner, Object marker) {
		this.owner = owner;
	}

	void reset() {
		name = null;
		text = null;
		flag = false;
		start = null;
		end = null;
	}

	void setName(String name) {
		this.name = name;
	}

	void setText(String text) {
		this.text = text;
	}

	void setFlag(boolean flag) {
		this.flag = flag;
	}

	void setStart(CutSite start) {
		this.start = start;
	}

	void setEnd(CutSite end) {
		this.end = end;
	}

	/** A name and a first cut site were read. */
	boolean isComplete() {
		return name != null && start != null;
	}

	/** The entry's flag line marked it as one to keep. */
	boolean isValid() {
		return flag;
	}

	String getKey() {
		return name;
	}

	String getValue() {
		return text == null ? "" : text;
	}

	CutSite getStart() {
		return start;
	}

	CutSite getEnd() {
		return end;
	}
}
