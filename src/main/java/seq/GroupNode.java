package seq;

import java.util.Collection;
import java.util.LinkedHashMap;

import seq.app.Application;

public class GroupNode extends ItemGroup {
	
	private LinkedHashMap<String, ItemGroup> children = new LinkedHashMap<String, ItemGroup>(8);

	public void addChild(String name, ItemGroup group) {
		if (group == null) {
			Application.printLine(labels[2] + name + "");
		} else {
			children.put(name, group);
			group.setName(name);
			for (Environment2 n : group) {
				super.add(n);
			}
		}
	}
	
	@Override
	public void add(Environment2 n) {
		ItemGroup set = children.get(labels[1]);
		if (set == null) {
			set = new ItemGroup();
			set.setName(labels[0]);
			children.put(labels[1], set);
		}
		set.add(n);
		super.add(n);
	}
	
	private static final String[] labels;

	// Strings are stored scrambled; each chunk is prefixed by its length.
	static {
		String[] result = new String[3];
		int count = 0;
		String packed = "";
		char size = '\u0005';
		int pos = -1;
		if (packed.length() > 0) while (true) {
			pos++;
			result[count++] = decode(117, prepare(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) {
				break;
			}
			size = packed.charAt(pos);
		}
		labels = result;
	}

	public Collection<ItemGroup> getChildren() {
		return children.values();	
	}

	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 76;
				break;
			case 4:
				key = 114;
				break;
			case 5:
				key = 116;
				break;
			default:
				key = 100;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}

}
