package seq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import seq.app.Application;

/**
 * Where the tests find their data and put their output, below one test root
 * (the system property seq.testroot, else testdata in the working directory):
 * data/ (or the data set chosen with select), output/, temp/, expected/,
 * projects/, samples/ and backup/. Directory paths end with the separator.
 * The suite runners extend it: they keep the start time and the count of
 * problems of a run, and write the report at its end.
 */
public class TestPaths {
	private static final String root = dir(new File(System.getProperty("seq.testroot",
			new File(System.getProperty("user.dir"), "testdata").getPath())).getAbsolutePath());
	private static String dataDir = root + "data" + File.separator;
	private static TestPaths instance;

	/** When the run started; -999 while it is not timed. */
	protected long timestamp;

	/** The problems the run reported. */
	int count;

	public static TestPaths getInstance() {
		if (instance == null)
			instance = new TestPaths();
		return instance;
	}

	private static String dir(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	private static String sub(String name) {
		String path = root + name + File.separator;
		new File(path).mkdirs();
		return path;
	}

	// *** THE TEST ROOT

	public static String getTestRoot() {
		return root;
	}

	public static String getRootDir() {
		return root;
	}

	public static String getRootPath() {
		return root;
	}

	public static String getBasePath() {
		return root;
	}

	public static String getBaseDirectory() {
		return root;
	}

	public static String getDirectory() {
		return root;
	}

	public static String resolve(String name) {
		return root + resolveName(name);
	}

	public static String resolvePath(String name) {
		return resolve(name);
	}

	/** The name with '/' taken as the separator of this system. */
	public static String resolveName(String name) {
		return name.replace('/', File.separatorChar);
	}

	public static String getName(String path) {
		return new File(path).getName();
	}

	// *** THE DATA SET

	/** Chooses the data set: the directory name below base. */
	public static void select(String base, String name) {
		dataDir = dir(base + name);
	}

	/** Chooses the default data set again. */
	public static void reset() {
		dataDir = root + "data" + File.separator;
	}

	public static String getDataDir() {
		return dataDir;
	}

	public static String getDataDir(String name) {
		return dir(dataDir + name);
	}

	public static String dataDir() {
		return dataDir;
	}

	public static String getDataDirectory() {
		return dataDir;
	}

	public static String dataDirectory() {
		return dataDir;
	}

	public static String getInputDir() {
		return dataDir;
	}

	public static String getTestDataDir() {
		return dataDir;
	}

	public static String getSampleDir() {
		return dataDir;
	}

	public static String getDefaultReads() {
		return dataDir;
	}

	public static String getDefaultFiles() {
		return dataDir;
	}

	public static String defaultPaths() {
		return dataDir;
	}

	public static String getDefaultOptions() {
		return dataDir;
	}

	public static String getSffFiles() {
		return dataDir;
	}

	public static String readSample() {
		return dataDir;
	}

	public static String getDefault() {
		return dataDir;
	}

	public static String getDefaultSettings() {
		return dataDir;
	}

	public static String getPaths() {
		return dataDir;
	}

	public static String manySamplesPath() {
		return dataDir;
	}

	public static String dataFile() {
		return dataDir;
	}

	public static String dataFile(String name) {
		return dataDir + name;
	}

	public static String getDataFile(String name) {
		return dataDir + name;
	}

	public static String getFilePath(String name) {
		return dataDir + name;
	}

	/** The project file of the data directory of that name. */
	public static String getProjectFile(String name) {
		return getDataDir(name) + name + FileNames.getDefaultExtension();
	}

	/** The text of the file (a name below the data set, or a full path). */
	public static String readFile(String name) {
		File f = new File(name);
		if (!f.isAbsolute())
			f = new File(dataDir, name);
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	// *** OUTPUT, TEMPORARY FILES, EXPECTED RESULTS

	public static String getOutputDir() {
		return sub("output");
	}

	public static String outputDir() {
		return getOutputDir();
	}

	public static String getSaveDir() {
		return getOutputDir();
	}

	public static String getBaseDir() {
		return getOutputDir();
	}

	public static String getOutputPath(String name) {
		return getOutputDir() + name;
	}

	public static String getTempDir() {
		return sub("temp");
	}

	public static String getTempRoot() {
		return getTempDir();
	}

	public static String getTempDirectory() {
		return getTempDir();
	}

	public static String tempDir() {
		return getTempDir();
	}

	public static String getWorkDir() {
		return getTempDir();
	}

	public static String tempFile(String name) {
		return getTempDir() + name;
	}

	/** The process file the heartbeat tests write, in the temporary directory. */
	public static String getProcessFile() {
		return getTempDir() + "process";
	}

	/** The directory a project of that name is saved to (and locked in). */
	public static String getLockPath(String name) {
		return dir(getTempDir() + name);
	}

	/** Makes a new directory below the temporary one. */
	public static String createTempDir(String prefix) {
		try {
			return dir(Files.createTempDirectory(new File(getTempDir()).toPath(), prefix).toString());
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public static String createTempFile(String prefix) {
		try {
			return File.createTempFile(prefix, null, new File(getTempDir())).getPath();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Deletes what the tests left in the temporary directory. */
	public static void cleanUp() {
		File[] files = new File(getTempDir()).listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null)
			for (File child : files)
				delete(child);
		f.delete();
	}

	public static String getReferenceDir() {
		return sub("expected");
	}

	public static String getReferencePath(String name) {
		return getReferenceDir() + name;
	}

	public static String getExpectedDir(String name) {
		return getReferenceDir();
	}

	public static String getProjectsDir() {
		return sub("projects");
	}

	public static String getProjectPath(String name) {
		return getProjectsDir() + name;
	}

	public static String getSamplePath(String name) {
		return dir(sub("samples") + name);
	}

	public static String getFastaPath(String name) {
		return getSamplePath(name) + name + ".fasta";
	}

	public static String getMpkPath(String name) {
		return getSamplePath(name) + name + ".mpk";
	}

	public static String backupFile(String name) {
		return sub("backup") + name;
	}

	public static String getUserDir() {
		return System.getProperty("user.home");
	}

	// *** SETTINGS FILES

	/** Copies the file (by default the one of the same name in the data set) to the target. */
	public static void install(File source, File target) {
		if (source == null)
			source = new File(dataDir, target.getName());
		target.getParentFile().mkdirs();
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public static void installFile(String dir, String name) {
		install(null, new File(dir, name));
	}

	/** Reads the settings (by default those of the program) from the file. */
	public static void loadPreferences(ConfigSettings settings, File file) {
		if (settings == null)
			settings = Application.getSequenceDoc();
		settings.loadFrom(file);
	}

	// *** THE LOG AND THE REPORT

	public static void log(String message) {
		Utils.logInfo(message);
	}

	public static void logInfo(String message) {
		Utils.logInfo(message);
	}

	public static void logMessage(String message) {
		Utils.logError(message);
	}

	public static void logError(String message) {
		Utils.logError(message);
	}

	/** True if the program logged an error since the last check. */
	public static boolean hasErrors() {
		return Application.isProblemFound();
	}

	public static long getMemoryUsage() {
		Runtime rt = Runtime.getRuntime();
		return rt.totalMemory() - rt.freeMemory();
	}

	public static void beginReport() {
		Utils.logTestStart("report");
	}

	public static void report(String line) {
		Utils.logInfo(line);
	}

	public static void endReport() {
		Utils.logDetail("end of report");
	}

	public void printState() {
		report("root " + root + ", data " + dataDir + ", problems " + count);
	}

	public SessionState captureState() {
		return new SessionState(this, null, null);
	}

	public void restoreState(SessionState state) {
		timestamp = state.getTimestamp();
		count = state.getCount();
	}
}
