/*
 * Keeps settings in a Properties table tied to one file. The constructor loads the file when it
 * can be read, the typed getters parse stored text and fall back to the caller's default, and the
 * setters store text those getters read back. Nothing reaches disk until save, which writes the
 * whole table to the file's current location; changing the name or directory neither reloads nor
 * deletes anything.
 */
package seq;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept as text in a properties file (a file name in a directory; the
 * directory may be null for the working directory). Colours are stored as
 * RGB numbers, fonts as name, style and size.
 */
public class PrefStore extends Properties {
	private File file;

	public PrefStore(String fileName, String directory) {
		file = new File(directory, fileName);
		if (file.canRead()) {
			try (InputStream in = new FileInputStream(file)) {
				load(in);
			} catch (IOException e) {
				// Drops entries loaded before the failure, so a damaged file gives no settings
				// rather than some of them.
				clear();
			}
		}
	}

	/** The settings file. */
	public String getPrimaryPath() {
		return file.getPath();
	}

	/** The directory of the settings file. */
	public String getSecondaryPath() {
		// Unlike getDirectory, resolves against the working directory first, so a bare file name
		// still yields a directory.
		return file.getAbsoluteFile().getParent();
	}

	public String getFileName() {
		return file.getName();
	}

	public void setFileName(String fileName) {
		file = new File(file.getParent(), fileName);
	}

	public String getDirectory() {
		return file.getParent();
	}

	public void setDirectory(String directory) {
		file = new File(directory, file.getName());
	}

	public void save() {
		File dir = file.getAbsoluteFile().getParentFile();
		// Creates missing parent directories so that opening the stream does not fail at a new
		// location.
		if (dir != null && !dir.exists())
			dir.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			store(out, null);
		} catch (IOException e) {
			// A failed write is only printed on standard error; the caller cannot tell it
			// happened.
			System.err.println(e);
		}
	}

	public String getString(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public void setString(String key, String value) {
		// Properties rejects null values, so null removes the key instead.
		if (value == null)
			remove(key);
		else
			setProperty(key, value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getProperty(key);
		// Any text other than "true", in any letter case, gives false rather than the default;
		// "yes" reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public void setBoolean(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	public int getInt(String key, int defaultValue) {
		try {
			// A missing key parses as the empty string, which throws and so returns the default,
			// as does any non-numeric text.
			return Integer.parseInt(getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setInt(String key, int value) {
		setProperty(key, String.valueOf(value));
	}

	public long getLong(String key, long defaultValue) {
		try {
			return Long.parseLong(getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setLong(String key, long value) {
		setProperty(key, String.valueOf(value));
	}

	public float getFloat(String key, float defaultValue) {
		try {
			return Float.parseFloat(getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setFloat(String key, float value) {
		setProperty(key, String.valueOf(value));
	}

	public double getDouble(String key, double defaultValue) {
		try {
			return Double.parseDouble(getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setDouble(String key, double value) {
		setProperty(key, String.valueOf(value));
	}

	public Color getColor(String key, Color defaultValue) {
		try {
			// The stored number is getRGB with alpha in the top byte, so opaque red is -65536; the
			// true flag keeps that alpha.
			return new Color(Integer.parseInt(getProperty(key, "").trim()), true);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setColor(String key, Color value) {
		if (value == null)
			remove(key);
		else
			setProperty(key, String.valueOf(value.getRGB()));
	}

	public Font getFont(String key, Font defaultValue) {
		String[] parts = getProperty(key, "").split(",");
		// Needs exactly name, style and size: a missing key, a name holding a comma or an empty
		// last part gives the default; "Dialog,1,12" gives bold 12 point Dialog.
		if (parts.length != 3)
			return defaultValue;
		try {
			return new Font(parts[0], Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setFont(String key, Font value) {
		if (value == null)
			remove(key);
		else
			setProperty(key, value.getName() + "," + value.getStyle() + "," + value.getSize());
	}
}
