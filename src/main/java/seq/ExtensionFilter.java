package seq;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Implements a FilenameFilter that accepts files whose names end with a given extension.
 * If a filename is null, this returns false; if the directory is null, the file is
 * taken as relative to the working directory.
 */
class ExtensionFilter implements FilenameFilter {
	final ModuleLoader settings;

	private ExtensionFilter(ModuleLoader settings){
		this.settings = settings;
	}

	ExtensionFilter(ModuleLoader settings, PathHelper marker){
		this(settings);
	}

	@Override
	public boolean accept(File folder, String fileName) {
		if(fileName == null) return(false);
		
		File file = new File(folder, fileName);

		return(file.isFile() && fileName.toLowerCase().endsWith(settings.getFolderName()));
	}
}
