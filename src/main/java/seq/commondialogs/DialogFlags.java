package seq.commondialogs;

/** Flag holder of the dialog panels (false: the normal path). */
class DialogFlags {

	private static boolean suppressed;

	static boolean isSuppressed() {
		return suppressed;
	}
}
