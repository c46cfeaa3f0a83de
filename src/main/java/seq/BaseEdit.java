package seq;

/** A base edit of the consensus test: the key typed some times over a stretch of the consensus. */
class BaseEdit {

	final ConsensusEditTest owner;

	private final char toggleChar;

	private final int keyCode;

	private final int count;

	private final int offset;

	private final int length;

	BaseEdit(ConsensusEditTest owner, char toggleChar, int keyCode, int count, int offset, int length) {
		this.owner = owner;
		this.toggleChar = toggleChar;
		this.keyCode = keyCode;
		this.count = count;
		this.offset = offset;
		this.length = length;
	}

	static char getChar(BaseEdit edit) {
		return edit.toggleChar;
	}

	static int getKeyCode(BaseEdit edit) {
		return edit.keyCode;
	}

	static int getCount(BaseEdit edit) {
		return edit.count;
	}

	static int getOffset(BaseEdit edit) {
		return edit.offset;
	}

	static int getLength(BaseEdit edit) {
		return edit.length;
	}
}
