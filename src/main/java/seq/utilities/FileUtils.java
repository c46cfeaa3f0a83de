package seq.utilities;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import seq.BaseCodec;

/**
 * Helpers for files, paths and the program's images.
 */
public class FileUtils {

	public static final String SEPARATOR = File.separator;
	// the separator of the entries of a path list
	public static final String DELIMITER = File.pathSeparator;
	// a trailing separator a document path may carry
	public static final String EXTENSION = File.separator;

	private static ImageIcon blankIcon;

	private FileUtils() {
	}

	// images missing from the class path show as a blank placeholder
	public static synchronized ImageIcon getBlankIcon() {
		if (blankIcon == null)
			blankIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		return blankIcon;
	}

	public static ImageIcon loadImageIcon(String name) {
		URL url = name == null || name.length() == 0 ? null : FileUtils.class.getResource(name.startsWith("/") ? name : "/" + name);
		return url == null ? getBlankIcon() : new ImageIcon(url);
	}

	public static ImageIcon loadIcon(String name) {
		return loadImageIcon(name);
	}

	public static ImageIcon getImageIcon(String name) {
		return loadImageIcon(name);
	}

	public static Icon getIcon(String name) {
		return loadImageIcon(name);
	}

	public static Image loadImage(String name) {
		return loadImageIcon(name).getImage();
	}

	// the path with the platform's separators and no trailing separator
	public static String normalizePath(String path) {
		if (path == null)
			return null;
		path = path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		while (path.length() > 1 && path.endsWith(SEPARATOR))
			path = path.substring(0, path.length() - 1);
		return path;
	}

	public static String normalize(String path) {
		return normalizePath(path);
	}

	// the path of a directory, ending with a separator, ready for a file name to be added
	public static String toDirectoryPath(String path) {
		path = normalizePath(path);
		return path.endsWith(SEPARATOR) ? path : path + SEPARATOR;
	}

	public static String withTrailingSeparator(String path) {
		return toDirectoryPath(path);
	}

	public static String withSeparator(String path) {
		return toDirectoryPath(path);
	}

	public static String addSeparator(String path) {
		return toDirectoryPath(path);
	}

	public static String directoryPath(String path) {
		return toDirectoryPath(path);
	}

	public static String pathOf(File directory) {
		return toDirectoryPath(directory.getPath());
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	// the path without the extension of its file name
	public static String stripExtension(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path;
	}

	public static String removeExtension(String path) {
		return stripExtension(path);
	}

	public static String getBasePath(String path) {
		return stripExtension(path);
	}

	// the file name without directory and extension
	public static String baseName(String path) {
		return stripExtension(getFileName(path));
	}

	public static String getBaseName(String path) {
		return baseName(path);
	}

	// deletes a file, or a directory with all it holds
	public static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		if (file.exists() && !file.delete())
			throw new IOException(file.getPath());
	}

	public static boolean deleteFile(File file) throws IOException {
		delete(file);
		return true;
	}

	public static void remove(File file) throws IOException {
		delete(file);
	}

	// deletes what it can of a directory and what it holds
	public static boolean deleteDirectory(File directory) {
		try {
			delete(directory);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void moveFile(File source, File target) throws IOException {
		Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	// puts the work file in the place of the target file
	public static void replace(File work, File target) throws IOException {
		moveFile(work, target);
	}

	// a file just written must be there and readable
	public static void checkWritten(File file) throws IOException {
		if (file == null || !file.isFile() || !file.canRead())
			throw new IOException(file == null ? null : file.getPath());
	}

	public static long getLength(File file) {
		return file.length();
	}

	public static long getLastModified(File file) {
		return file.lastModified();
	}

	public static long totalSize(List<File> files) {
		long total = 0;
		if (files != null)
			for (File f : files)
				if (f != null)
					total += f.length();
		return total;
	}

	public static long getTotalSize(List<File> files) {
		return totalSize(files);
	}

	public static long sizeOf(List<File> files) {
		return totalSize(files);
	}

	// the number of bytes, its digits grouped
	public static String formatSize(long bytes) {
		return NumberFormat.getIntegerInstance().format(bytes);
	}

	// whether the disk holding the file (or its nearest existing parent) has room for the bytes
	public static boolean hasFreeSpace(File file, long bytes) {
		while (file != null && !file.exists())
			file = file.getAbsoluteFile().getParentFile();
		return file != null && file.getUsableSpace() >= bytes;
	}

	// whether a file can be written at the path: an existing writable file or a writable directory to make it in
	public static boolean isWritable(String path) {
		File file = new File(path).getAbsoluteFile();
		if (file.exists())
			return file.canWrite();
		File parent = file.getParentFile();
		return parent != null && parent.isDirectory() && parent.canWrite();
	}

	// whether the file, with the extension of the type, is there
	public static boolean exists(String fileName, String type) {
		return new File(type == null || fileName.endsWith(type) ? fileName : fileName + type).exists();
	}

	// makes the parent directories of a file and lets it be written
	public static void prepareForWrite(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		if (file.exists())
			file.setWritable(true);
	}

	// the file, or the first free name made from it with a number added
	public static File uniqueFile(File file) {
		String base = stripExtension(file.getPath());
		String extension = file.getPath().substring(base.length());
		File result = file;
		for (int i = 1; result.exists(); i++)
			result = new File(base + "_" + i + extension);
		return result;
	}

	// the output file for a name in the output directory, or beside the base file when there is none
	public static File createOutputFile(String name, File base, File outputDirectory) {
		File directory = outputDirectory != null ? outputDirectory : base.getAbsoluteFile().getParentFile();
		return new File(directory, name);
	}

	// the number of files in a directory whose names end with the suffix
	public static int countFiles(File directory, String suffix) {
		File[] files = directory.listFiles();
		int count = 0;
		if (files != null)
			for (File f : files)
				if (f.isFile() && (suffix == null || f.getName().endsWith(suffix)))
					count++;
		return count;
	}

	public static String getTempDir() {
		return toDirectoryPath(System.getProperty("java.io.tmpdir"));
	}

	public static void ensureDir(String path) {
		new File(path).mkdirs();
	}

	// the file the automatic save writes to
	public static File tempFile() {
		return new File(getTempDir(), "autosave.tmp");
	}

	public static File createTempFile() throws IOException {
		return File.createTempFile("seq", null);
	}

	// removes a temporary file (the automatic save's when none is given), trying up to the given times
	public static void cleanup(File file, int tries) {
		if (file == null)
			file = tempFile();
		for (int i = 0; i < tries && file.exists() && !file.delete(); i++)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
	}

	// checks a file to be read; the bits ask that it be there (1), be a file (2), be readable (4), not be empty (8)
	public static void checkFile(String path, int checks) throws IOException {
		File file = new File(path);
		if ((checks & 1) != 0 && !file.exists() || (checks & 2) != 0 && !file.isFile()
				|| (checks & 4) != 0 && !file.canRead())
			throw new FileNotFoundException(path);
		if ((checks & 8) != 0 && file.length() == 0)
			throw new EOFException(path);
	}

	// makes the paths given on the command line absolute
	public static void checkPaths(String[] paths) {
		if (paths != null)
			for (int i = 0; i < paths.length; i++)
				if (paths[i] != null && !paths[i].startsWith("-"))
					paths[i] = new File(paths[i]).getAbsolutePath();
	}

	public static String getSystemPath() {
		String root = System.getenv("SystemRoot");
		return root != null ? root : System.getenv("windir");
	}

	public static String getApplicationFolder() {
		return System.getProperty("user.dir");
	}

	public static String getHomeFolder() {
		return System.getProperty("user.home");
	}

	public static String getHomePath() {
		return getHomeFolder();
	}

	public static String getDefaultDir() {
		return toDirectoryPath(getHomeFolder());
	}

	public static String getMacPrimaryDir() {
		return getDefaultDir() + "Library/Application Support/";
	}

	public static String getMacSecondaryDir() {
		return getDefaultDir() + "Library/Preferences/";
	}

	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "";
		}
	}

	// the other file of a pair of read files (R1 and R2 in the name), if it is there
	public static File findPairedFile(File file) {
		String name = file.getName();
		int i = Math.max(name.lastIndexOf("R1"), name.lastIndexOf("R2"));
		if (i < 0)
			return null;
		File other = new File(file.getParentFile(), name.substring(0, i + 1) + (name.charAt(i + 1) == '1' ? '2' : '1') + name.substring(i + 2));
		return other.exists() ? other : null;
	}

	public static File toFile(String path) {
		File file = new File(path);
		return file.exists() ? file : null;
	}

	public static String readPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	// the bytes of a file, null when it cannot be read
	public static byte[] readBytes(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public static String bytesToString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	// base letters packed as the stored sequences are
	public static byte[] encodeBases(String bases) {
		return new BaseCodec().compressBases(bases.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static String decodeBases(byte[] packed) {
		return new String(new BaseCodec().expandBases(packed), StandardCharsets.ISO_8859_1);
	}

	// the checksum of a file's bytes: Adler-32 when named, else CRC-32
	public static long checksum(File file, String kind) throws IOException {
		Checksum sum = "Adler32".equalsIgnoreCase(kind) ? new Adler32() : new CRC32();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				sum.update(buf, 0, n);
		}
		return sum.getValue();
	}

	// the object stored as serialized bytes, null when it cannot be read
	public static Object deserialize(byte[] bytes) {
		if (bytes == null)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}
}
