/*
 * Fills a toolbar's item list with singleton actions in a fixed order, looking each one up against
 * this toolbar's id and adding EMPTY entries between the runs of actions. The constructor passes
 * the second entry of a two-slot string table to the superclass, and getId returns the first
 * entry. The static initializer builds that table before any instance exists.
 */
package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

public class ModuleRegistry extends ActionToolBar {

	public ModuleRegistry() {
		super(strings[1]);
	}

	@Override
	protected void populate() {
		// key is read once, so every lookup below uses the same id.
		String key = getId();
		items.add(ResourceLookup.of(SaveAction.getInstance(), key, 0));
		items.add(ResourceLookup.of(ShowDialogAction2.getInstance(), key, 0));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(SetAlignModeThreeAction.getInstance(), key, 2));
		items.add(ResourceLookup.of(SetAlignModeOneAction.getInstance(), key, 2));
		items.add(ResourceLookup.of(SetAlignModeZeroAction.getInstance(), key, 2));
		String ref1 = ReportPanel2.getTitle();
		items.add(ResourceLookup.of(SetAlignModeTwoAction.getInstance(), key, 2));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(AlignAction6.getInstance(), key, 2));
		items.add(ResourceLookup.of(ExportAction2.getInstance(), key, 1));
		items.add(ResourceLookup.of(ExecuteAction2.getInstance(), key, 0));
		items.add(ResourceLookup.of(AlignmentExporter4.getInstance(), key, 1));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(PasteAction.getInstance(), key, 2));
		items.add(ResourceLookup.of(DeleteAction.getInstance(), key, 1));
		items.add(ResourceLookup.of(CutAction.getInstance(), key, 1));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(ItemCountAction.getInstance(), key, 2));
		items.add(ResourceLookup.of(ProjectViewAction.getInstance(), key, 2));
		String ref2 = ref1;
		items.add(ResourceLookup.of(ShowTraceAction.getInstance(), key, 1));
		items.add(ResourceLookup.of(HelpAction3.getInstance(), key, 2));
		items.add(ResourceLookup.of(LinkedToggleAction.getInstance(), key, 0));
		// The title read partway through the list is used only in this test: a non-null title
		// installs a new array of four null slots.
		if (ref2 != null) {
			ObjectPool.setActions(new ObjectPool[4]);
		}
	}

	@Override
	public String getId() {
		return strings[0];
	}

	private static final String[] strings;
	static {
		// Each token is cut from encoded, and its length comes from the character after the
		// previous token; the first length is 4. pos steps from -1 to 0, chars 0 to 3 are read,
		// pos moves to 4 to read the next length, and then steps to 5.
		String[] array = new String[2];
		int idx = 0;
		String encoded = "";
		int totalLen = encoded.length();
		char delim = 4;
		int pos = -1;
		if (totalLen > 0) do {
			pos++;
			int partLen = delim;
			String token = encoded.substring(pos, pos + partLen);
			token = decrypt(7, toXoredChars(token));
			array[idx++] = token;
			pos += delim;
			if (pos >= totalLen) break;
			delim = encoded.charAt(pos);
		} while (true);
		strings = array;
	}
	/**
	 * A one-character token gets an extra XOR with 64 before it is decrypted.
	 */
	private static char[] toXoredChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 64;
		return chars;
	}
	/**
	 * XORs each char in place with the seed mixed with one of seven constants, chosen by index mod
	 * 7, and interns the result.
	 */
	private static String decrypt(int s, char[] chars) {
		int len = chars.length;
		char[] target = chars;
		int seedVal = s;
		int i = 0;
		for (; len > i; i++) {
			char current = target[i];
			char c = current;
			int key = seedVal;
			switch (i % 7) {
			case 0: key ^= 30; break;
			case 1: key ^= 43; break;
			case 2: key ^= 63; break;
			case 3: key ^= 3; break;
			case 4: key ^= 23; break;
			case 5: key ^= 123; break;
			default: key ^= 64;
			}
			target[i] = (char)(c ^ key);
		}
		return new String(target).intern();
	}

}
