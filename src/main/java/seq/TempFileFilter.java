package seq;

import java.io.File;
import java.io.FileFilter;

/** Accepts the heartbeat files of the other running instances: the files named with the heartbeat prefix, but for this one's own file. */
class TempFileFilter implements FileFilter {

	final Heartbeat owner;

	TempFileFilter(Heartbeat owner, ConstructorMarker unused) {
		this.owner = owner;
	}

	public boolean accept(File f) {
		String name = f.getName();
		return f.isFile() && name.startsWith(owner.prefix) && !name.equals(owner.fileName);
	}
}
