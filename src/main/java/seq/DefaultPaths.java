package seq;

/** The input name and output label a SecondaryTask starts with; unset until given. */
public class DefaultPaths {

	public static String sourcePath, outputPath;
}
