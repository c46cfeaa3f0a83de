package seq;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The settings of a task: its option groups (input files, options, flagged and setup options, sections), the
 * values read from a task file by DocumentParser, and the rows of a result.
 */
public class TaskContext {

	private String name, bundleKey, toolName, workingDir, inputPath, logPath;
	private String header, headerDetail, nestedProperty;
	private Object value;

	private final ItemGroup inputGroup = new ItemGroup();
	private final ItemGroup optionGroup = new ItemGroup();
	private final ItemGroup flaggedGroup = new ItemGroup();
	private final ItemGroup setupGroup = new ItemGroup();
	private GroupNode ioSection, sections;
	private OptionGroup extraOptions;
	private FlaggedFileArgument inputOption;

	private final Map<String, Hashtable> tableEntries = new LinkedHashMap<String, Hashtable>();
	private final Map<String, String> textEntries = new LinkedHashMap<String, String>();
	private final Vector<String[]> options = new Vector<String[]>();
	private TimedRecord selected;

	public String getName() {
		if (name != null)
			return name;
		if (bundleKey != null)
			return bundleKey;
		return toolName != null ? toolName : header;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBundleKey(String key) {
		bundleKey = key;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public void setWorkingDir(String dir) {
		workingDir = dir;
	}

	public String getLabel() {
		return header;
	}

	public String getInputPath() {
		if (inputPath == null && inputOption != null) {
			List<File> files = inputOption.getFiles();
			if (files != null && files.size() > 0)
				return files.get(0).getPath();
		}
		return inputPath;
	}

	public void setInputPath(String path) {
		inputPath = path;
	}

	public File getLogFile() {
		if (logPath == null)
			return null;
		File f = new File(logPath);
		return f.isAbsolute() || workingDir == null ? f : new File(workingDir, logPath);
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setSelectedValue(Object value) {
		setValue(value);
	}

	/** The number of groups asked for (the value taken from the options when the task starts). */
	public int getGroupCount() {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
	}

	public ItemGroup getInputGroup() {
		return inputGroup;
	}

	public ItemGroup getCheckOptions() {
		return inputGroup;
	}

	public ItemGroup getRequiredArguments() {
		return inputGroup;
	}

	public ItemGroup getGroup() {
		return inputGroup;
	}

	/** The input files: the input group and the input/output section. */
	public ItemGroup getInputItems() {
		return ioSection == null ? inputGroup : join(inputGroup, ioSection);
	}

	public ItemGroup getOptionGroup() {
		return optionGroup;
	}

	public ItemGroup getRangeOptions() {
		return optionGroup;
	}

	public ItemGroup getProperties() {
		return optionGroup;
	}

	/** The options passed to the tool: the option group and the sections. */
	public ItemGroup getParameterItems() {
		return sections == null ? optionGroup : join(optionGroup, sections);
	}

	public ItemGroup getSystemOptions() {
		return flaggedGroup;
	}

	public ItemGroup getFlaggedArguments() {
		return flaggedGroup;
	}

	public ItemGroup getOutputItems() {
		return flaggedGroup;
	}

	public ItemGroup getSetupOptions() {
		return setupGroup;
	}

	public ItemGroup getSettingItems() {
		return setupGroup;
	}

	public void setIoSection(GroupNode section) {
		ioSection = section;
	}

	public void setParameterSection(GroupNode section) {
		sections = section;
	}

	public void setGroups(GroupNode groups) {
		setParameterSection(groups);
	}

	public void setAlignOptions(AlignOptions options) {
		extraOptions = options;
	}

	public void setSearchOptions(SearchOptions options) {
		extraOptions = options;
	}

	public void setInputOption(FlaggedFileArgument option) {
		inputOption = option;
	}

	private static ItemGroup join(ItemGroup first, ItemGroup second) {
		ItemGroup all = new ItemGroup();
		for (Environment2 n : first)
			all.add(n);
		for (Environment2 n : second)
			all.add(n);
		return all;
	}

	/** All groups that hold options, each a child of the root. */
	public GroupNode getRootGroup() {
		GroupNode root = new GroupNode();
		ItemGroup[] groups = { inputGroup, ioSection, optionGroup, sections, extraOptions, setupGroup, flaggedGroup };
		for (ItemGroup g : groups) {
			if (g instanceof GroupNode) {
				for (ItemGroup child : ((GroupNode) g).getChildren())
					addChild(root, child);
			} else if (g != null && g.size() > 0) {
				addChild(root, g);
			}
		}
		return root;
	}

	private static void addChild(GroupNode root, ItemGroup g) {
		String n = g.getName();
		root.addChild(String.valueOf(root.getChildren().size()), g);
		g.setName(n);
	}

	/** Formats an option as the tool takes it: its flag and value joined by the separator. */
	public String formatArgument(ArgumentSpec arg, String separator) {
		String[] parts = arg.buildArgs();
		if (parts == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p == null)
				continue;
			if (sb.length() > 0)
				sb.append(separator);
			sb.append(p);
		}
		return sb.toString();
	}

	// ---- values read from a task file (DocumentParser) ----

	public void setHeader(String header) {
		this.header = header;
	}

	public void setHeaderDetail(String detail) {
		headerDetail = detail;
	}

	public void addTableEntry(String name, Hashtable fields) {
		tableEntries.put(name, fields);
	}

	/** The first property of the file is the input path, the second the working folder, the third the log file. */
	public void setFirstProperty(String value) {
		inputPath = value;
	}

	public void setSecondProperty(String value) {
		workingDir = value;
	}

	public void setThirdProperty(String value) {
		logPath = value;
	}

	public void setNestedProperty(String value) {
		nestedProperty = value;
	}

	public void addTextEntry(String name, String text, Hashtable fields) {
		textEntries.put(name, text);
	}

	public void addOption(String a, String b, String c, String d, String e, String f, String g, String h) {
		options.add(new String[] { a, b, c, d, e, f, g, h });
	}

	// ---- the result: the table entries as rows ----

	public boolean hasResult() {
		return selected != null;
	}

	public TimedRecord getSelected() {
		return selected;
	}

	public int getCount() {
		return tableEntries.size();
	}

	/** One row per entry: its name and the header detail. */
	public String[][] getHeaderRows() {
		String[][] rows = new String[tableEntries.size()][];
		int i = 0;
		for (String key : tableEntries.keySet())
			rows[i++] = new String[] { key, headerDetail };
		return rows;
	}

	/** One row per entry: the values of its fields. */
	public String[][] getDataRows() {
		String[][] rows = new String[tableEntries.size()][];
		int i = 0;
		for (Hashtable fields : tableEntries.values()) {
			String[] row = new String[fields.size()];
			int j = 0;
			for (Object v : fields.values())
				row[j++] = String.valueOf(v);
			rows[i++] = row;
		}
		return rows;
	}
}
