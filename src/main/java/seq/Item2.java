package seq;

/**
 * An object of the database known by its name and kind; one kept in a file
 * also tells its file, pages and path.
 */
public interface Item2 {
	String getName();

	int getTypeCode();

	// the comment of the object; a kind that keeps none has it kept in a comment object
	default void setDescription(String text) {
	}

	default int getFileId() {
		return -1;
	}

	default int getPageCount() {
		return 0;
	}

	default int getPageSize() {
		return 0;
	}

	default String getPath() {
		return null;
	}
}
