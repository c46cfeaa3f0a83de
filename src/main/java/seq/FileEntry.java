package seq;

import java.io.File;

/** A file found by a DirectoryImporter, with the name it is shown under. */
class FileEntry {

	final DirectoryImporter owner;
	final File file;
	private final String name;

	FileEntry(DirectoryImporter owner, File file, String name) {
		this.owner = owner;
		this.file = file;
		this.name = name;
	}

	String getName() {
		return name;
	}
}
