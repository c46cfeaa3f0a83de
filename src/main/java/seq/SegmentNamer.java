package seq;

/** Names the files that hold the parts of a split file: the first part keeps the file's own name. */
final class SegmentNamer {
	private SegmentNamer() {
	}

	static String nameFor(String baseName, int partId) {
		return partId == 0 ? baseName : baseName + "." + partId + ".part";
	}
}
