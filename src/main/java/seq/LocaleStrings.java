package seq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundles by handle: a bundle is opened once per locale under its
 * name and then read by the handle it was given.
 */
public final class LocaleStrings {
	private static final ArrayList<ResourceBundle> bundles = new ArrayList<ResourceBundle>();
	private static final HashMap<String, Integer> handles = new HashMap<String, Integer>();
	private static Locale locale = Locale.getDefault();

	private LocaleStrings() {
	}

	public static synchronized Locale getLocale() {
		return locale;
	}

	public static synchronized void setLocale(Locale l) {
		locale = l == null ? Locale.getDefault() : l;
	}

	// the handle of the named bundle in the current locale, or -1 when there is none
	public static synchronized int findKey(String name, ClassLoader loader) {
		if (name == null) {
			return -1;
		}
		String key = locale.toString() + ':' + name;
		Integer h = handles.get(key);
		if (h == null) {
			ResourceBundle bundle;
			try {
				bundle = loader == null ? ResourceBundle.getBundle(name, locale)
						: ResourceBundle.getBundle(name, locale, loader);
			} catch (MissingResourceException e) {
				bundle = null;
			}
			if (bundle == null) {
				h = Integer.valueOf(-1);
			} else {
				bundles.add(bundle);
				h = Integer.valueOf(bundles.size() - 1);
			}
			handles.put(key, h);
		}
		return h.intValue();
	}

	public static int indexOf(String name, ClassLoader loader) {
		return findKey(name, loader);
	}

	public static int register(String name, ClassLoader loader) {
		return findKey(name, loader);
	}

	public static int getInt(String name, ClassLoader loader) {
		return findKey(name, loader);
	}

	// the text of the key in the bundle of the handle, or null
	public static synchronized String format(int handle, String key) {
		if (handle < 0 || handle >= bundles.size() || key == null) {
			return null;
		}
		try {
			return bundles.get(handle).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static String lookup(int handle, String key) {
		return format(handle, key);
	}
}
