/*
 * Holds a static table from feature type names to lists of category strings, plus several fixed
 * name arrays, all filled from one array of strings built at class load by an XOR routine. The
 * static initializer builds the arrays and fills the table only when the first decoded entry is
 * non-null. Query methods read the table by key, by contained value, or by a marker value at index
 * 114, and cache a sorted key array. register adds types to a separate registry set and to the
 * table, clearing that cache. Three queries change behaviour with the mode flags read from
 * SequenceFeature.
 */
package seq;

import gnu.trove.set.hash.THashSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class StringTables {
	/**
	 * Must be initialized before the static block below, because every other array and table entry
	 * indexes into it.
	 */
	private static final String[] decodedStrings = initDecodedStrings();
	/**
	 * The table's non-empty values are drawn from these six entries, plus decodedStrings[99] at a
	 * single key.
	 */
	private static final String[] defaultNames;
	/**
	 * Each key maps to a List of strings, as the casts in listFor, keysContaining and filteredKeys
	 * assume.
	 */
	private static final StringListTable table;
	/**
	 * Lazily built by allKeys and set back to null by register when a new key is added, so the
	 * next allKeys call rebuilds it.
	 */
	private static String[] sortedKeysCache;
	/**
	 * Separate from the table: it records only the types passed to register, and clearRegistry
	 * empties it without touching the table.
	 */
	private static THashSet<String> registry;
	/**
	 * Each of these twelve entries is also put into the table with value decodedStrings[18].
	 */
	static final String[] primaryList;
	/**
	 * Thirteen entries, sorted in place inside the static block; matchesKnown compares against
	 * them as a set, so their order does not affect it.
	 */
	private static String[] knownNames;

	static {
		defaultNames = new String[]{decodedStrings[18], decodedStrings[131], decodedStrings[114], decodedStrings[100], decodedStrings[56], decodedStrings[63]};
		table = new StringListTable(100);
		registry = new THashSet<String>(64);
		primaryList = new String[]{decodedStrings[12], decodedStrings[67], decodedStrings[45], decodedStrings[53], decodedStrings[122], decodedStrings[101], decodedStrings[52], decodedStrings[96], decodedStrings[106], decodedStrings[72], decodedStrings[103], decodedStrings[62]};
		knownNames = new String[]{decodedStrings[50], decodedStrings[95], decodedStrings[46], decodedStrings[128], decodedStrings[29], decodedStrings[36], decodedStrings[67], decodedStrings[77], decodedStrings[125], decodedStrings[42], decodedStrings[110], decodedStrings[27], decodedStrings[13]};
		// Only a non-null first decoded entry lets the known names be sorted and the table filled;
		// otherwise the table starts with no entries.
		if (decodedStrings[0] != null) {
		Arrays.sort(knownNames);
		// The arguments after the key are the values that keysContaining and containsMarker later
		// search for in that key's list.
		table.putValues(decodedStrings[0],"");
		table.putValues(decodedStrings[73],"");
		table.putValues(decodedStrings[28],"");
		table.putValues(decodedStrings[38],"");
		table.putValues(decodedStrings[74],"");
		table.putValues(decodedStrings[41],"");
		table.putValues(decodedStrings[2],"");
		// decodedStrings[114] is the marker containsMarker tests, so keys given it are those
		// isMarkedFeature reports and filteredKeys may return.
		table.putValues(decodedStrings[50], decodedStrings[18], decodedStrings[114]);
		table.putValues(decodedStrings[107], decodedStrings[114]);
		table.putValues(decodedStrings[8],"");
		table.putValues(decodedStrings[130], decodedStrings[63]);
		table.putValues(decodedStrings[75],"");
		table.putValues(decodedStrings[97],"");
		table.putValues(decodedStrings[7],"");
		table.putValues(decodedStrings[95],"");
		table.putValues(decodedStrings[60], decodedStrings[114]);
		table.putValues(decodedStrings[22], decodedStrings[114]);
		table.putValues(decodedStrings[78], decodedStrings[56]);
		table.putValues(decodedStrings[43], decodedStrings[114]);
		table.putValues(decodedStrings[117], decodedStrings[114]);
		table.putValues(decodedStrings[118], decodedStrings[114]);
		table.putValues(decodedStrings[132], decodedStrings[114]);
		table.putValues(decodedStrings[126], decodedStrings[114]);
		table.putValues(decodedStrings[137], decodedStrings[114]);
		table.putValues(decodedStrings[70], decodedStrings[114]);
		table.putValues(decodedStrings[33], decodedStrings[114]);
		table.putValues(decodedStrings[65], decodedStrings[114]);
		table.putValues(decodedStrings[135], decodedStrings[114]);
		table.putValues(decodedStrings[5], decodedStrings[114]);
		table.putValues(decodedStrings[76], decodedStrings[114]);
		table.putValues(decodedStrings[34], decodedStrings[114]);
		table.putValues(decodedStrings[116], decodedStrings[114]);
		table.putValues(decodedStrings[87],"");
		table.putValues(decodedStrings[134],"");
		table.putValues(decodedStrings[86], decodedStrings[114]);
		table.putValues(decodedStrings[113], decodedStrings[114]);
		table.putValues(decodedStrings[20],"");
		table.putValues(decodedStrings[23],"");
		table.putValues(decodedStrings[49], decodedStrings[114], decodedStrings[18]);
		table.putValues(decodedStrings[30], decodedStrings[63]);
		table.putValues(decodedStrings[55], decodedStrings[63]);
		table.putValues(decodedStrings[69], decodedStrings[131]);
		table.putValues(decodedStrings[109], decodedStrings[131]);
		table.putValues(decodedStrings[93], decodedStrings[131]);
		table.putValues(decodedStrings[120], decodedStrings[114]);
		table.putValues(decodedStrings[9],"");
		table.putValues(decodedStrings[80],"");
		table.putValues(decodedStrings[40], decodedStrings[114]);
		table.putValues(decodedStrings[98], decodedStrings[114]);
		table.putValues(decodedStrings[82], decodedStrings[114]);
		table.putValues(decodedStrings[14], decodedStrings[114]);
		table.putValues(decodedStrings[26], decodedStrings[114]);
		table.putValues(decodedStrings[21], decodedStrings[114]);
		table.putValues(decodedStrings[1], decodedStrings[114]);
		table.putValues(decodedStrings[90], decodedStrings[114]);
		table.putValues(decodedStrings[6], decodedStrings[100]);
		table.putValues(decodedStrings[61], decodedStrings[100]);
		table.putValues(decodedStrings[36], decodedStrings[100], decodedStrings[18]);
		table.putValues(decodedStrings[42], decodedStrings[18]);
		table.putValues(decodedStrings[81],"");
		table.putValues(decodedStrings[57],"");
		table.putValues(decodedStrings[111], decodedStrings[56]);
		table.putValues(decodedStrings[127],"");
		table.putValues(decodedStrings[123],"");
		table.putValues(decodedStrings[19], decodedStrings[18]);
		table.putValues(decodedStrings[71], decodedStrings[56]);
		table.putValues(decodedStrings[59], decodedStrings[99]);
		table.putValues(decodedStrings[88], decodedStrings[18]);
		table.putValues(decodedStrings[44], decodedStrings[18]);
		table.putValues(decodedStrings[51], decodedStrings[18]);
		table.putValues(decodedStrings[47], decodedStrings[18]);
		table.putValues(decodedStrings[105], decodedStrings[18]);
		table.putValues(decodedStrings[84], decodedStrings[18]);
		table.putValues(decodedStrings[37], decodedStrings[18]);
		table.putValues(decodedStrings[136], decodedStrings[18]);
		table.putValues(decodedStrings[92], decodedStrings[18]);
		table.putValues(decodedStrings[64], decodedStrings[18]);
		table.putValues(decodedStrings[39], decodedStrings[18]);
		table.putValues(decodedStrings[24], decodedStrings[18]);
		table.putValues(decodedStrings[46], decodedStrings[18]);
		table.putValues(decodedStrings[85], decodedStrings[18]);
		table.putValues(decodedStrings[11], decodedStrings[18]);
		table.putValues(decodedStrings[128], decodedStrings[18]);
		table.putValues(decodedStrings[15], decodedStrings[18]);
		table.putValues(decodedStrings[121], decodedStrings[18]);
		table.putValues(decodedStrings[83], decodedStrings[18]);
		table.putValues(decodedStrings[17], decodedStrings[18]);
		table.putValues(decodedStrings[91], decodedStrings[18]);
		table.putValues(decodedStrings[29], decodedStrings[18]);
		table.putValues(decodedStrings[16], decodedStrings[18]);
		table.putValues(decodedStrings[58], decodedStrings[18]);
		table.putValues(decodedStrings[119], decodedStrings[18]);
		table.putValues(decodedStrings[68], decodedStrings[18]);
		table.putValues(decodedStrings[10], decodedStrings[18]);
		table.putValues(decodedStrings[124], decodedStrings[18]);
		table.putValues(decodedStrings[4], decodedStrings[18]);
		table.putValues(decodedStrings[108], decodedStrings[18]);
		table.putValues(decodedStrings[133], decodedStrings[18]);
		table.putValues(decodedStrings[77], decodedStrings[18]);
		table.putValues(decodedStrings[125], decodedStrings[18]);
		table.putValues(decodedStrings[48], decodedStrings[18]);
		table.putValues(decodedStrings[3], decodedStrings[18]);
		table.putValues(decodedStrings[112], decodedStrings[18]);
		table.putValues(decodedStrings[110], decodedStrings[18]);
		table.putValues(decodedStrings[66], decodedStrings[18]);
		table.putValues(decodedStrings[31], decodedStrings[18]);
		table.putValues(decodedStrings[102], decodedStrings[18]);
		table.putValues(decodedStrings[104], decodedStrings[18]);
		table.putValues(decodedStrings[79], decodedStrings[18]);
		table.putValues(decodedStrings[35], decodedStrings[18]);
		table.putValues(decodedStrings[89], decodedStrings[18]);
		table.putValues(decodedStrings[54], decodedStrings[18]);
		table.putValues(decodedStrings[129], decodedStrings[18]);
		table.putValues(decodedStrings[32], decodedStrings[18]);
		table.putValues(decodedStrings[27], decodedStrings[18]);
		table.putValues(decodedStrings[13], decodedStrings[18]);
		table.putValues(decodedStrings[12], decodedStrings[18]);
		table.putValues(decodedStrings[67], decodedStrings[18]);
		table.putValues(decodedStrings[45], decodedStrings[18]);
		table.putValues(decodedStrings[53], decodedStrings[18]);
		table.putValues(decodedStrings[122], decodedStrings[18]);
		table.putValues(decodedStrings[101], decodedStrings[18]);
		table.putValues(decodedStrings[52], decodedStrings[18]);
		table.putValues(decodedStrings[96], decodedStrings[18]);
		table.putValues(decodedStrings[106], decodedStrings[18]);
		table.putValues(decodedStrings[72], decodedStrings[18]);
		table.putValues(decodedStrings[103], decodedStrings[18]);
		table.putValues(decodedStrings[62], decodedStrings[18]);
		}
	}


	/**
	 * Returns the cached array itself, sorted ignoring case, so later calls share one instance
	 * until register clears the cache.
	 */
	public static String[] allKeys() {
		if (sortedKeysCache == null) {
			sortedKeysCache = new String[table.size()];
			table.keySet().toArray(sortedKeysCache);
			Arrays.sort(sortedKeysCache, String.CASE_INSENSITIVE_ORDER);
		}
		return sortedKeysCache;
	}
	/**
	 * With an empty table, allKeys returns a zero-length array and this index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String firstKey() { return allKeys()[0]; }
	/**
	 * Collects the keys whose value list contains the given value, by equals, in the table's
	 * iteration order rather than sorted.
	 */
	public static String[] keysContaining(String value) {
		Vector<String> keys = new Vector<String>();
		boolean next = SequenceFeature.isNotStrict();
		Iterator iterator = table.entrySet().iterator();
		int size;
		while (true) {
			if (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				size = ((List<String>)entry.getValue()).contains(value) ? 1 : 0;
				// when not enabled, the result size comes from the first entry alone
				if (!next) {
					break;
				}
				if (size != 0) {
					keys.add((String)entry.getKey());
				}
				continue;
			}
			// Only a completed pass reaches here, where size becomes the count of collected keys.
			size = keys.size();
			break;
		}
		// copyInto needs the array to hold every collected key; on the early break no key has been
		// added, so a size of 0 or 1 is enough.
		String[] string = new String[size];
		keys.copyInto(string);
		return string;
	}
	public static String[] getDefaultNames() { return defaultNames; }
	/**
	 * Returns null for a key not in the table; isMarkedFeature passes that on to containsMarker.
	 */
	public static List<String> listFor(String key) { return (List<String>)table.get(key); }
	/**
	 * Whitespace-only strings count as blank because the length is checked after trimming.
	 */
	public static boolean isNotBlank(String value) {
		return !(value == null || value.trim().length() < 1);
	}
	/**
	 * A feature whose type has no table entry gives null here, and containsMarker turns that into
	 * false.
	 */
	public static boolean isMarkedFeature(SequenceFeature feature) {
		List<String> values = listFor(feature.getType());
		return containsMarker(values);
	}

	/**
	 * Null-tolerant, so unknown keys are simply unmarked.
	 */
	private static boolean containsMarker(List<String> values) {
		return values != null && values.contains(decodedStrings[114]);
	}

	public static String[] filteredKeys() {
		boolean next = SequenceFeature.isStrictMode();
		Vector<String> keys = new Vector<String>();
		Iterator iterator = table.entrySet().iterator();
		int size;
		while (true) {
			if (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				String key = (String)entry.getKey();
				List<String> values = (List<String>)entry.getValue();
				size = containsMarker(values) ? 1 : 0;
				// in strict mode, the result size comes from the first entry alone
				if (next) {
					break;
				}
				if (size != 0 && !(key.equals(decodedStrings[60]) || key.equals(decodedStrings[22]) || key.equals(decodedStrings[43]))) {
					keys.add(key);
				}
				continue;
			}
			size = keys.size();
			break;
		}
		String[] string = new String[size];
		keys.copyInto(string);
		return string;
	}

	/**
	 * The type always enters the registry; it becomes a table key with an empty-string value only
	 * when absent, and only then is the sorted cache cleared.
	 */
	public static void register(String type) {
		registry.add(type);
		if (table.get(type) != null) return;
		table.putValues(type,"");
		sortedKeysCache = null;
	}
	public static void clearRegistry() { registry.clear(); }
	/**
	 * Registers two fixed names on every call, so they are always present in the result; the
	 * registry being a set, repeated calls add no duplicates.
	 */
	public static String[] registeredNames() {
		register(decodedStrings[95]);
		register(decodedStrings[50]);
		String[] array = new String[registry.size()];
		return registry.toArray(array);
	}

	public static String[] getKnownNames() { return knownNames; }
	/**
	 * True only for an array of the same length as knownNames whose names all appear in it; null
	 * gives false.
	 */
	public static boolean matchesKnown(String[] names){
		boolean next = SequenceFeature.isNotStrict();
		if (names == null || names.length != knownNames.length) return false;
		Set<String> list = new HashSet(Arrays.asList(knownNames));
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			boolean found = list.contains(name);
			// When the flag is off, the outcome depends only on the first name.
			if (!next) return found;
			if (!found) return false;
		}
		return true;
	}
	/**
	 * Maps two alternate spellings, matched ignoring case, to their table keys; any other input
	 * comes back unchanged, and a null type throws on the equalsIgnoreCase call.
	 */
	public static String toCanonical(String type) {
		if (type.equalsIgnoreCase(decodedStrings[25])) { return decodedStrings[49]; }
		if (type.equalsIgnoreCase(decodedStrings[94])) { return decodedStrings[42]; }
		return type;
	}
	/**
	 * Reverses toCanonical's two mappings and adds a third that toCanonical has no reverse for.
	 */
	public static String fromCanonical(String type) {
		if (type.equalsIgnoreCase(decodedStrings[49])) { return decodedStrings[25]; }
		if (type.equalsIgnoreCase(decodedStrings[42])) { return decodedStrings[94]; }
		if (type.equalsIgnoreCase(decodedStrings[50])) { return decodedStrings[115]; }
		return type;
	}

	/** Private methods **/

	// Decodes two blocks of length-prefixed entries, the first with key 99, the second with key 98
	private static final String[] initDecodedStrings() {
		// Shared by both blocks, so the second block's strings are stored after the first block's
		// in the 138-slot array.
		int xCount = 0;
		String[] strings = new String[138];
		String encoded = "";
		// The loop below runs only when the first block has a positive length.
		int l = "".length();
		// Length of the first entry; each later entry's length is read from the char just before
		// it.
		int bitlen = 8;
		// Starts at -1 because every pass increments i before reading, which also steps over each
		// length char.
		int i = -1;
		int ch = 99;
		boolean secondBlock = false;
		if (l > 0) for (;;) {
			i++;
			String substring = encoded.substring(i, i + bitlen);
			String value = decodeString(ch, toXorChars(substring));
			strings[xCount++] = value;
			// After an entry of length n starting at i, i moves to i + n, the length char of the
			// next entry; for example, with the first length 8, the entry is chars 0 to 7, char 8
			// gives the next length, and the next entry starts at 9.
			if ((i += bitlen) < l) {
				bitlen = encoded.charAt(i);
				continue;
			}
			// The second time a block runs out, decoding is finished and the filled array is
			// returned.
			if (secondBlock) {
				return strings;
			}
			// Switches to the second block with its own first-entry length of 4 and key 98,
			// restarting the index at -1.
			secondBlock = true;
			encoded = "";
			l = "".length();
			bitlen = 4;
			i = -1;
			ch = 98;
		}
		return strings;
	}

	private static char[] toXorChars(String value) {
		char[] xor = value.toCharArray();
		// A single-char entry gets one extra XOR with 0x50 before the cyclic decode.
		if (xor.length < 2) xor[0] ^= (byte)0x50;
		return xor;
	}

	/**
	 * Each char is XORed with p combined with one of seven constants picked by its position mod 7;
	 * for example, with p = 99 the char at index 8 uses case 1, so 99 ^ 34 = 65.
	 */
	private static String decodeString(int p, char[] s) {
		for (int i=0,l=s.length;i<l;i++){
			switch(i%7) {
				case 0: s[i] = (char)(s[i] ^ (p ^ 66)); break;
				case 1: s[i] = (char)(s[i] ^ (p ^ 34)); break;
				case 2: s[i] = (char)(s[i] ^ (p ^ 66)); break;
				case 3: s[i] = (char)(s[i] ^ (p ^ 11)); break;
				case 4: s[i] = (char)(s[i] ^ (p ^ 78)); break;
				case 5: s[i] = (char)(s[i] ^ (p ^ 32)); break;
				default: s[i] = (char)(s[i] ^ (p ^ 80)); break;
			}
		}
		// Interning makes equal decoded strings share one instance.
		return new String(s).intern();
	}

}
