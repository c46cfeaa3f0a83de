package seq;

import java.io.File;
import java.io.FileFilter;

/**
 * Implements a FileFilter that accepts only directories, but not ordinary files.
 */
class DirectoryFilter implements FileFilter {
	final ToolModuleLoader provider;

	DirectoryFilter(ToolModuleLoader provider){
		this.provider = provider;
	}

	@Override
	public boolean accept(File fl) {
		return(fl.isDirectory());
	}
}
