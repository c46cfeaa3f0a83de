package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class ItemRegistry {
    private static ItemRegistry instance;
    private Vector items = new Vector();
    private boolean loaded = false;

    private ItemRegistry() {
    }

    public static ItemRegistry getInstance() {
        if (instance == null) {
            instance = new ItemRegistry();
        }
        return instance;
    }

    public Vector getItems() {
        return items;
    }

    public void add(KeyedLabel item) {
        items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void loadDefaults() {
        clear();
    	items.add(new KeyedLabel("", names[9]));
        items.add(new KeyedLabel("", names[4]));
        items.add(new KeyedLabel("", names[8]));
        items.add(new KeyedLabel("", names[2]));
        int[] javadoc = EditorSettings.getSharedValues();
        items.add(new KeyedLabel("", names[10]));
        items.add(new KeyedLabel("", names[5]));
        items.add(new KeyedLabel("", names[17]));
        items.add(new KeyedLabel("", names[0]));
        items.add(new KeyedLabel("", names[16]));
        items.add(new KeyedLabel("", names[3]));
        items.add(new KeyedLabel("", names[15]));
        items.add(new KeyedLabel("", names[7]));
        items.add(new KeyedLabel("", names[6]));
        items.add(new KeyedLabel("", names[1]));
        items.add(new KeyedLabel("", names[12]));
        items.add(new KeyedLabel("", names[19]));
        items.add(new KeyedLabel("", names[18]));
        items.add(new KeyedLabel("", names[13]));
        items.add(new KeyedLabel("", names[11]));
        items.add(new KeyedLabel("", names[14]));
        loaded = true;
        if (javadoc != null) {
			MenuAction.setActions(new MenuAction[2]);
		}
    }

    public void clear() {
        items.clear();
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

	public KeyedLabel find(String key) {
		int[] abi6 = EditorSettings.getSharedValues();
		for (Iterator it = items.iterator(); it.hasNext();) {
			KeyedLabel value = (KeyedLabel)it.next();
			while (value.getKey().equals(key)) {
				value = value;
				if (abi6 == null) {
					return value;
				}
			}
		}
		return null;
	}

    public void sort() {
        Collections.sort(items);
    }
    
	private static final String[] names;

	static {
		// Decodes the packed name table in two segments, each entry prefixed by its length.
		String[] decoded = new String[20];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '\u000e';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(29, toXorChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		packed = "";
		length = packed.length();
		chunk = '\u000f';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(109, toXorChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		names = decoded;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0]^94);
		}
		return chars;
	}
    
	private static String decodeString(int key,  char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			switch (i%7) {
			case 0:
				chars[i] = (char)(chars[i]^key^61);
				continue;
			case 1:
				chars[i] = (char)(chars[i]^key^117);
				continue;
			case 2:
				chars[i] = (char)(chars[i]^key^78);
				continue;
			case 3:
				chars[i] = (char)(chars[i]^key^53);
				continue;
			case 4:
				chars[i] = (char)(chars[i]^key^52);
				continue;
			case 5:
				chars[i] = (char)(chars[i]^key^44);
				continue;
			default:
				chars[i] = (char)(chars[i]^key^94);
			}
		}
		return new String(chars).intern();
	}
}
