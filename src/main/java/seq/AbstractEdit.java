package seq;

/** An undoable edit of cells of a sequence; also the flag holder of those edits (its tag is null normally). */
public abstract class AbstractEdit extends BaseUndoableEdit {

	private static String tag;

	protected AbstractEdit(String name) {
		super(name);
	}

	public static String editTag() {
		return tag;
	}
}
