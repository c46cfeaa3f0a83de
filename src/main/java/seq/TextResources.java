package seq;

/** Texts of the user interface by key: the program carries no translations, so a key stands for its text. */
public class TextResources {

	public static String get(String key) {
		return key;
	}

	public static String resolve(String key) {
		return get(key);
	}
}
