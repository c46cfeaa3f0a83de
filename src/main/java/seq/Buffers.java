package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Named settings of engine B: those of a connection URL, or those kept in a
 * properties file next to a database (read by initialize, written by commit).
 */
public class Buffers {
	private static int[] shared;

	// a setting whose name is hidden (null) holds no value
	protected Properties properties = new Properties() {
		public synchronized Object setProperty(String key, String value) {
			return key == null ? null : super.setProperty(key, value);
		}

		public String getProperty(String key) {
			return key == null ? null : super.getProperty(key);
		}
	};
	private final String fileName;
	private final String alternateName;
	private final boolean readOnly;
	private boolean rejected;

	public Buffers() {
		this(null, null, false);
	}

	public Buffers(String fileName, String alternateName, boolean readOnly) {
		this.fileName = fileName;
		this.alternateName = alternateName;
		this.readOnly = readOnly;
	}

	public static int[] getSizes() {
		return shared;
	}

	public static int[] getTable() {
		return shared;
	}

	public static int[] getSharedValues() {
		return shared;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	// whether the URL these settings come from is not one the driver takes
	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public String lookup(String key, String value) {
		return (String) properties.setProperty(key, value);
	}

	public void setValue(String key, boolean value) {
		properties.setProperty(key, String.valueOf(value));
	}

	public void setValue(String key, int value) {
		properties.setProperty(key, String.valueOf(value));
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}

	public String getValue(String key, String def) {
		return properties.getProperty(key, def);
	}

	public int getInt(String key, int def) {
		String v = properties.getProperty(key);
		if (v != null) {
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				// the default applies
			}
		}
		return def;
	}

	public boolean getBoolean(String key) {
		return Boolean.valueOf(properties.getProperty(key, "false").trim()).booleanValue();
	}

	public boolean isSet(String key) {
		return getBoolean(key);
	}

	public String getProperty(String key, String def) {
		return properties.getProperty(key, def);
	}

	// the names of the settings by the kind of their value: true/false, a whole number, any other text
	public Collection2 booleanPropertyNames() {
		return namesOfKind(0);
	}

	public Collection2 integerPropertyNames() {
		return namesOfKind(1);
	}

	public Collection2 stringPropertyNames() {
		return namesOfKind(2);
	}

	private Collection2 namesOfKind(int kind) {
		final java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		for (String key : new java.util.TreeSet<String>(properties.stringPropertyNames())) {
			String v = properties.getProperty(key).trim();
			int k = 2;
			if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
				k = 0;
			} else if (v.matches("-?[0-9]+")) {
				k = 1;
			}
			if (k == kind) {
				names.add(key);
			}
		}
		return new Collection2() {
			public Cursor2 iterator() {
				final java.util.Iterator<String> it = names.iterator();
				return new Cursor2() {
					public boolean hasNext() {
						return it.hasNext();
					}

					public Object next() {
						return it.next();
					}
				};
			}
		};
	}

	public Enumeration keyNames() {
		return properties.propertyNames();
	}

	// adds the given properties, those of a connection's Properties over those of its URL
	public void setProperties(Properties p) {
		if (p != null) {
			for (String key : p.stringPropertyNames()) {
				properties.setProperty(key, p.getProperty(key));
			}
		}
	}

	private File file(String name) {
		return name == null ? null : new File(name + ".properties");
	}

	// reads the settings file; false when there is none
	public boolean initialize() throws Exception {
		File f = file(fileName);
		if (f == null || !f.exists()) {
			f = file(alternateName);
		}
		if (f == null || !f.exists()) {
			return false;
		}
		InputStream in = new FileInputStream(f);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return true;
	}

	// writes the settings file
	public void commit() throws Exception {
		File f = file(fileName);
		if (f == null || readOnly) {
			return;
		}
		File dir = f.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(f);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
