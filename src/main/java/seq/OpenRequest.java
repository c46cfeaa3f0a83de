package seq;

import java.io.File;

/**
 * What opening a set of chosen files means: one application document is opened (and remembered as a
 * recent file), one alignment file is loaded, one other file is imported; several alignment files are
 * added, several other files imported. Several files may not include an application document, and
 * every file must exist.
 */
public class OpenRequest {
	private final File[] files;
	private final boolean single;
	private int appFiles;
	private int alignFiles;
	private String problem = "";

	public OpenRequest(File[] files) {
		this.files = files;
		single = files.length == 1;
		for (File f : files) {
			if (!f.isFile())
				problem += f.getPath() + "\n";
			else if (FileNames.isAppFile(f.getName()))
				appFiles++;
			else if (FileNames.isAlignFile(f.getName()))
				alignFiles++;
		}
	}

	public boolean isValid() {
		return files.length > 0 && problem.length() == 0 && (single || appFiles == 0);
	}

	/** The file the request is about (the first one). */
	public String getTitle() {
		return files.length == 0 ? "" : files[0].getName();
	}

	/** The files that do not exist, or the application documents among several files. */
	public String getMessage() {
		if (problem.length() > 0 || single)
			return problem;
		StringBuilder sb = new StringBuilder();
		for (File f : files)
			if (FileNames.isAppFile(f.getName()))
				sb.append(f.getPath()).append('\n');
		return sb.toString();
	}

	public boolean wantsOpenDocument() {
		return single && appFiles == 1;
	}

	/** An application document in the secondary format is also selected as the file to save to. */
	public boolean wantsOpenSequence() {
		return wantsOpenDocument() && !FileNames.isPrimaryFormat(files[0].getName());
	}

	public boolean wantsRecentFile() {
		return single && (appFiles == 1 || alignFiles == 1);
	}

	public boolean wantsLoad() {
		return single && alignFiles == 1;
	}

	public boolean wantsImport() {
		return single && appFiles == 0 && alignFiles == 0;
	}

	public boolean wantsAddAll() {
		return !single && alignFiles == files.length;
	}

	public boolean wantsImportAll() {
		return !single && appFiles == 0 && alignFiles < files.length;
	}
}
