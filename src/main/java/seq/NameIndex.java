/*
 * Keeps an ordered list of NamePair key/value rows plus a vector of names, and uses NameMatcher to
 * pull field values out of sequence names for labelling, comparing and tabulating sequences. A
 * shared instance is built from ConfigSettings by fromConfig, from the current alignment by
 * createFromAlignment, or by createDefault, and saveToConfig writes it back. The static tables
 * names, keys, keywords and labels are filled once in the static initializer by position in the
 * strings array, and every instance shares them. getLabel picks between NameMatcher on the feature
 * text and a keyword search over its sequence string, depending on a configuration flag.
 * createJobs must run before lookupFor, which reads the matchers it builds.
 */
package seq;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * NameIndex holds a list of key/value entries and derives labels
 * for sequence names from them.
 */
public class NameIndex {

	/**
	 * Set once in the static initializer from a configuration boolean; it stays false when no
	 * configuration is available.
	 */
	static boolean enabled;
	/**
	 * Ten fixed names that getUniqueNames starts from before adding the keys of the rows.
	 */
	private static String[] names;
	/**
	 * Seven built-in keys: the names of an index built with no arguments, the prefixes searched by
	 * findKnown and the letter pool used by candidatesFor.
	 */
	private static String[] keys;
	/**
	 * Twelve keywords searched by findKeywordIndex; the keyword at position i selects labels[i].
	 */
	private static String[] keywords;
	private static String[] labels;
	static String defaultName;
	private static NameIndex instance;
	private Vector entries; // list of NamePair objects
	/**
	 * One matcher per sequence, built by createJobs and indexed by the first argument of
	 * lookupFor.
	 */
	private NameMatcher[] matchers;
	/**
	 * Has no duplicates when filled through loadNames and appendSentinel; replaceNames and
	 * setNames store whatever they are given.
	 */
	private Vector names1; // Vector of name strings
	/**
	 * Returned by lookupFor when a matcher lookup throws; set in the static initializer.
	 */
	static String errorResult;
	/**
	 * One-entry cache for differs, keyed by the first name only; being static, it is shared by
	 * every instance.
	 */
	private static String cachedKey;
	private static NameMatcher cachedResult;
	/**
	 * Thirty-nine entries filled in the static initializer; the other tables and many methods
	 * refer to them by position only.
	 */
	private static final String[] strings;

	/**
	 * Constructs an index without entries whose names are the built-in keys.
	 */
	public NameIndex() {
		// The index starts with no rows, and its names are the built-in keys.
		this.entries = new Vector();
		this.loadNames(keys);
	}

	/**
	 * Constructs an index with specified key and value rows.
	 * 
	 * @param kv first set of rows (keys)
	 * @param vv second set of rows (values)
	 */
	NameIndex(String[] kv, String[] vv) {
		// Rows pair kv[i] with vv[i], so vv must be at least as long as kv. vv also seeds the
		// names vector. When Sequence.getFlags() returns null, only the first row is added.
		this.entries = new Vector();
		int[] c = Sequence.getFlags();
		this.loadNames(vv);
		for (int i = 0; i < kv.length; i++) {
			this.addEntry(kv[i], vv[i]);
			if (c == null)
				return;
		}
	}

	/**
	 * Constructs an index with keys, values and a separate name list.
	 */
	private NameIndex(String[] kv, String[] vv, String[] nn) {
		// The names vector becomes nn, followed by the entries of vv that nn lacks, in that order.
		// Rows are then paired by position, as in the two-argument constructor.
		int[] c = Sequence.getFlags();
		this.entries = new Vector();
		this.loadNames(nn);
		this.appendSentinel(vv);
		for (int i = 0; i < kv.length; i++) {
			this.addEntry(kv[i], vv[i]);
			if (c == null)
				return;
		}
	}

	/**
	 * Returns the first non-null sequence in the list whose name gives a different value for the
	 * strings[6] field than the name of exclude, as decided by differs. Returns null when exclude
	 * is null, when no row has the key strings[6], or when no sequence differs.
	 */
	public Sequence findMatch(ItemList list, Sequence exclude) {
		int[] c = Sequence.getFlags();
		if (exclude == null) {
			return null;
		}
		if (!this.hasDefaultEntry()) {
			return null;
		}
		String name = exclude.getName();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Sequence s = (Sequence)it.next();
			if (s == null) {
				continue;
			}
			// Only the identical object is skipped, and only when flags are present; another
			// sequence with an equal name is still compared.
			if (s == exclude && c != null) {
				continue;
			}
			if (this.differs(name, s.getName())) {
				return s;
			}
			if (c == null) {
				return null;
			}
		}
		return null;
	}

	// load names into vector
	public void loadNames(String[] vv) {
		// Replaces the names vector with a fresh one, then fills it from vv without duplicates.
		int[] c = Sequence.getFlags();
		if (vv == null) {
			this.names1 = new Vector();
			if (c != null) {
				this.appendSentinel(vv);
				return;
			}
		}
		// vv.length is only the initial capacity; the vector stays empty until appendSentinel adds
		// to it.
		this.names1 = new Vector(vv.length);
		this.appendSentinel(vv);
	}

	// adds every name that is not yet in the names vector
	private void appendSentinel(String[] vv) {
		// Each add first checks with Vector.contains, so membership uses equals and the cost grows
		// with the square of the count. A null array leaves the vector unchanged.
		int[] c = Sequence.getFlags();
		if (vv != null) {
			for (int i = 0, n = vv.length; i < n; i++) {
				if (!this.names1.contains(vv[i])) {
					this.names1.add(vv[i]);
				}
				if (c == null) {
					break;
				}
			}
		}
	}

	/**
	 * @return true if index contains default entry
	 */
	public boolean hasDefaultEntry() {
		// Checks whether any row key equals strings[6], the field that differs and findMatch
		// compare on.
		String[] dv = this.getFirstColumn();
		int[] c = Sequence.getFlags();
		boolean local0 = false;
		for (int i = 0, n = dv.length; i < n; i++) {
			local0 = strings[6].equals(dv[i]);
			if (c == null) {
				return local0;
			}
			if (local0 == true) {
				return true;
			}
			if (c == null) {
				break;
			}
		}
		return false;
	}

	// true if both names give a value for the same field and the values differ
	public boolean differs(String nameA, String nameB) {
		// Example: if the strings[6] field of nameA gives "AB" and that of nameB gives "ab", the
		// names do not differ, because the values are compared ignoring case. A null or empty
		// value on either side, or a failed local0.matches test, also gives false.
		int[] c = Sequence.getFlags();
		NameMatcher local0 = null;
		// Reuses the cached matcher when nameA repeats, as it does in the findMatch loop. When
		// flags are null, the matcher is rebuilt anyway.
		if (nameA.equals(cachedKey)) {
			local0 = cachedResult;
			if (c == null) {
				local0 = new NameMatcher(this, nameA);
				cachedKey = nameA;
				cachedResult = local0;
			}
		} else {
			local0 = new NameMatcher(this, nameA);
			cachedKey = nameA;
			cachedResult = local0;
		}

		String xform = local0.get(strings[6]);
		if (xform == null) {
			return false;
		} else if (xform.length() < 1) {
			return false;
		}
		String seftA = xform;

		boolean local1 = local0.matches(nameB, strings[6]);
		if (local1 == false) {
			return false;
		}

		// nameB gets its own matcher and is not cached, so the cache keeps nameA across the
		// repeated calls from findMatch.
		NameMatcher newLocal3 = new NameMatcher(this, nameB);
		xform = newLocal3.get(strings[6]);
		if (xform == null) {
			return false;
		} else if (xform.length() < 1) {
			return false;
		}
		String seftB = xform;

		if (seftA.equalsIgnoreCase(seftB)) {
			return false;
		}
		return true;
	}

	// factory method - create new NameIndex from the configuration
	public static NameIndex fromConfig() {
		// Row keys come from getFontFamilies and row values from getPrinterNames, paired by
		// position, so the second array must be at least as long as the first. Names from
		// getAvailableFonts replace the names vector only when there are some.
		ConfigSettings config = Application.getSequenceDoc();
		String[] fv = config.getFontFamilies();
		int[] c = Sequence.getFlags();
		String[] pv = config.getPrinterNames();
		String[] names = config.getAvailableFonts();

		if (fv == null || fv.length < 1) {
			// With no stored keys, the two-row default index becomes the shared instance.
			instance = createDefault();
			if (c != null) {
				return instance;
			}
		}
		instance = new NameIndex(fv, pv);
		if (names != null && names.length > 0) {
			instance.replaceNames(names);
		}

		return instance;
	}

	/**
	 * @return a text description of the names vector
	 */
	public String toDisplayString() {
		int[] c = Sequence.getFlags();

		// The text is the strings[14] header with the name count, then each name between
		// strings[4] and strings[2].
		String s = strings[14] + this.names1.size() + "\n";
		Enumeration e = this.names1.elements();
		while (e.hasMoreElements()) {
			String value = (String)e.nextElement();
			s = s + strings[4] + value + strings[2];
			if (c == null) {
				break;
			}
		}
		return s;
	}

	/**
	 * @param name string to munge
	 * @return munged name
	 */
	public static String wrap(String name) {
		// Surrounds name with strings[25] on the left and strings[24] on the right.
		return strings[25] + name + strings[24];
	}

	public static String withPrefix(String name) {
		return strings[10] + name;
	}

	public static String findKnown(String name) {
		// Returns the first built-in key that begins with name. If none does, it builds name,
		// strings[34], name and strings[9] joined together.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null && keys[i].startsWith(name)) {
				return keys[i];
			}
		}

		String result = "";
		result += name + strings[34] + name + strings[9];
		return result;
	}

	public static void setInstance(NameIndex m) {
		instance = m;
	}

	public static void saveToConfig() {
		// Does nothing until fromConfig or setInstance has set an instance. It writes the same
		// three settings that fromConfig reads, so a later fromConfig rebuilds this index.
		if (instance == null) {
			return;
		}

		ConfigSettings c = Application.getSequenceDoc();
		c.setFontFamilies(instance.getFirstColumn());
		c.setPrinterNames(instance.getSecondColumn());
		Vector vv = instance.getNames();
		c.setAvailableFontsFromVector(vv);
	}

	private String matchName(String name) {
		NameMatcher local0 = new NameMatcher(this, name);
		// The configured font name serves as the field key whose value is taken from the parsed
		// name.
		return local0.get(Application.getSequenceDoc().getFontName());
	}

	public String describeEntry(Sequence sequence) {
		// Wraps the sequence as a Feature so that sequences and features share the labelling path
		// in getLabel.
		Feature wrapper = new ByteSequenceAdapter(sequence, null);
		return this.getLabel(wrapper);
	}

	public String getLabel(Feature feat) {
		// The configuration flag chooses between parsing the feature text and searching its
		// sequence string for keywords.
		boolean wordWrap = Application.getSequenceDoc().isWordWrap2();
		if (wordWrap == true) {
			return this.matchName(feat.getText());
		} else {
			return this.lookupLabel(feat);
		}
	}

	// lookup label in index
	private String lookupLabel(Feature ft) {
		int[] c = Sequence.getFlags();
		// For a feature on the complementary strand, the keyword search runs on the reverse
		// complement of its sequence string.
		String qualifierText = ft.getSequenceString();
		if (ft.isComplement()) {
			qualifierText = seq.utilities.NucleotideUtils.reverseComplement(qualifierText);
		}

		int index = findKeywordIndex(qualifierText);
		// When no single keyword matches, the feature position is used as the label index instead.
		// Example: position 3 gives labels[3], while position 12 or more gives null, because there
		// are only twelve labels.
		if (index == -1) {
			index = ft.getPosition();
		}

		if (index == -1) {
			return null;
		} else if (index >= labels.length) {
			return null;
		}

		String displayLabel = labels[index];
		return displayLabel;
	}

	public static int findKeywordIndex(String keyword) {
		// Example: the key is cut to its first 50 characters and uppercased. If exactly one
		// keyword occurs in it, that keyword's position is returned. If none occurs, or two or
		// more occur, the result is -1. Keywords are matched as stored, so lowercase letters in a
		// keyword never match the uppercased key.
		int[] c = Sequence.getFlags();
		String userKey = keyword;
		int found_count = 0;
		int resultIdx = -1;
		if (userKey != null && userKey.length() > 0) {
			int MAX = 50;
			if (userKey.length() > MAX) {
				userKey = userKey.substring(0, MAX);
			}

			userKey = userKey.toUpperCase();
			found_count = 0;

			for (int j = 0, l = keywords.length; j < l; j++) {
				int keyIndex = userKey.indexOf(keywords[j]);
				if (c == null) {
					return keyIndex;
				}
				if (keyIndex > -1) {
					found_count++;
					if (found_count == 1) {
						resultIdx = j;
					} else {
						// After a second hit, found_count never returns to 1, so the result stays
						// -1 whatever follows.
						resultIdx = -1;
					}

				}
			}
		}

		return resultIdx;
	}

	/**
	 * @return list of strings from first entry of each row
	 */
	public String[] getFirstColumn() {
		int[] c = Sequence.getFlags();
		// The array has one slot per row, in row order.
		String[] fv = new String[this.size()];
		for (int i = 0; i < this.entries.size(); i++) {
			if (c == null) {
				break;
			}
			fv[i] = this.getFirst(i);
		}
		return fv;
	}

	/**
	 * @return list of strings from second entry of each row
	 */
	public String[] getSecondColumn() {
		String[] pv = new String[this.size()];
		int[] c = Sequence.getFlags();
		for (int i = 0; i < this.entries.size(); i++) {
			if (c == null) {
				break;
			}
			pv[i] = this.getSecond(i);
		}
		return pv;
	}

	public String[] getUniqueNames() {
		// Starts from the fixed names and adds each row key not already present, then sorts the
		// result by its natural string order.
		Vector vv = new Vector(Arrays.asList(names));
		int[] c = Sequence.getFlags();
		boolean local1 = false;
		String value = null;
		int count = -1;
		for (int i = 0; i < this.entries.size(); i++) {
			value = this.getFirst(i);
			local1 = vv.contains(value);
			if (c == null) {
				count = local1 ? 1 : 0;
				break;
			}
			if (local1 == false) {
				vv.add(value);
			}
		}
		if (count < 0) {
			count = vv.size();
		}
		String[] copyarray = new String[count];
		vv.copyInto(copyarray);
		Arrays.sort(copyarray);
		return copyarray;
	}

	// return true if 'name' can be found in index
	public boolean hasName(String name) {
		// An exact, case-sensitive match against the row keys; a null name is never found.
		int[] c = Sequence.getFlags();
		if (name == null) {
			return false;
		}

		boolean result = false;
		for (int i = 0; i < this.entries.size(); i++) {
			result = name.equals(this.getFirst(i));
			if (c == null) {
				return result;
			}
			if (result == true) {
				return true;
			}
			if (c == null) {
				break;
			}
		}
		return false;
	}

	/**
	 * @return current names vector
	 */
	public Vector getNames() {
		// Returns the live vector, so a caller that changes it changes this index too.
		return names1;
	}

	private static String[] loadNamesFromConfig() {
		// fromConfig also replaces the shared instance as a side effect of this lookup.
		Vector vector = fromConfig().getNames();
		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}

	// set names vector to input
	public void setNames(Vector nv) {
		names1 = nv;
	}

	// replace Vector with array
	public void replaceNames(String[] inputNames) {
		// Unlike loadNames, keeps the input order and any duplicates; a null array leaves the
		// current names in place.
		int[] c = Sequence.getFlags();
		if (inputNames == null) {
			return;
		}

		this.names1 = new Vector(inputNames.length);
		for (int i = 0; i < inputNames.length; i++) {
			this.names1.add(inputNames[i]);
			if (c == null) {
				break;
			}
		}
	}

	public static NameIndex createDefault() {
		// Two rows with keys strings[15] and strings[6]; isDefault compares against this exact
		// content and order.
		NameIndex index = new NameIndex();
		index.addEntry(strings[15], strings[38]);
		index.addEntry(strings[6], strings[20]);
		return index;
	}

	public static NameIndex createFromAlignment() {
		NameIndex instance1 = null;
		try {
			// The names come from up to 100 sequences that are neither in the trash nor Sequence2
			// objects. With fewer than two names, the whole item tree is scanned instead.
			Sequence[] items = fetchItems(10);
			String[] selected = getAllNames(items);
			try {
				if (selected == null || selected.length < 2) {
					selected = getAllNames(AlignIRApp.getItemTree()
							.getAllItems());
				}
			} catch (Exception e) {
				throw wrapError(e);
			}

			// The candidate key list closest in size to the average becomes the field names, with
			// strings[33] appended. Every sequence name is then parsed by those fields to build
			// the rows, and the names vector is seeded from configuration. Any exception along the
			// way yields the default index.
			Vector chosen = pickClosest(selected);
			String[] finalNames = appendSentinel2(chosen);
			String[] rows = buildRows(selected, finalNames);
			instance1 = new NameIndex(rows, finalNames,
					loadNamesFromConfig());
		} catch (Exception e) {
			return createDefault();
		}
		return instance1;
	}

	static String[] appendSentinel2(Vector vector) {
		// Example: three candidates give a four-slot array whose last slot is strings[33].
		String[] newArray = new String[vector.size() + 1];
		vector.copyInto(newArray);
		newArray[newArray.length - 1] = strings[33];
		return newArray;
	}

	// parses every name against each key and collects the results per key
	static String[] buildRows(String[] arr, String[] outNames) {
		// Each name is cut into one piece per field name by a single ValueParser, giving a table
		// with one row per name and one column per field. Each column then goes into its own
		// StringSetStats, and NamedOptionList.getNames gives the result.
		int[] c = Sequence.getFlags();
		Vector[] vv = new Vector[arr.length];
		for (int i = 0; i < arr.length; i++) {
			Vector v = new Vector();
			vv[i] = v;
			String nameStr = arr[i];
			ValueParser localParser = new ValueParser(null);
			ValueParser parser = localParser;
			for (int idx = 0; idx < outNames.length;) {
				String localcpy = ValueParser.parseWith(parser, nameStr,
						outNames[idx]);
				// The remainder left by one field feeds the next, so the order of outNames decides
				// which part of the name each field receives.
				nameStr = parser.getRemainder();
				v.add(localcpy);
				if (c == null) {
					break;
				}
				idx++;
			}
			if (c == null) {
				break;
			}
		}

		NamedOptionList local5 = new NamedOptionList(null);
		NamedOptionList section_keeper = local5;

		int idx = 0;
		for (; idx < outNames.length;) {
			StringSetStats articleInfo = new StringSetStats(null);
			if (c == null) {
				break;
			}
			local5.add(articleInfo);
			for (int j = 0; j < arr.length;) {
				String chunk = (String)vv[j].elementAt(idx);
				articleInfo.add(chunk);
				if (c == null) {
					break;
				}
				j++;
			}
			idx++;
		}
		return section_keeper.getNames();
	}

	// collect names of sequences that are not protected, at most 100
	private static String[] getAllNames(Sequence[] all) {
		// The result can be shorter than the input: it stops at 100 names and skips trashed items
		// and Sequence2 objects.
		int[] c = Sequence.getFlags();
		Vector v = new Vector(all.length);
		int LIMIT = 100;
		ItemTree tree = AlignIRApp.getItemTree();
		int i = 0;
		while (true) {
			if (i >= all.length) {
				break;
			}
			if (c == null) {
				break;
			}
			int sz = v.size();
			if (sz >= LIMIT) {
				break;
			}
			Sequence seq = all[i];
			if (tree.isInTrash(seq) == false
					&& !(seq instanceof Sequence2)) {
				v.add(all[i].getName());
			}

			i++;
		}

		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	// candidate list whose size is closest to the average size
	static Vector pickClosest(String[] arr) {
		// Example: candidate counts 2, 5 and 8 average 5, so the list of five is chosen. A strict
		// less-than keeps the earliest of equally close lists. An empty array makes cachedvv[0]
		// throw, and createFromAlignment turns that into the default index.
		int n = arr.length;
		int[] c = Sequence.getFlags();
		int total = 0;
		Vector[] cachedvv = new Vector[n];
		for (int i = 0; i < arr.length; i++) {
			Vector v = candidatesFor(arr[i]);
			int sz = v.size();
			total += sz;
			if (c == null) {
				break;
			}
			cachedvv[i] = v;
		}

		float avg = (float)total / n;
		// total is never below the difference between any count and the average, so any list with
		// a difference smaller than total replaces the first.
		float bestDiff = total;

		int bestCnt = 0;
		for (int i = 0; i < arr.length; i++) {
			Vector v = cachedvv[i];
			if (c == null) {
				return v;
			}
			int sz = v.size();
			float diff = Math.abs(sz - avg);
			if (diff < bestDiff) {
				bestDiff = diff;
				bestCnt = i;
			}
			if (c == null) {
				break;
			}
		}
		Vector top = cachedvv[bestCnt];
		return top;
	}

	// built-in keys starting with a letter of the name, once per letter
	private static Vector candidatesFor(String name) {
		// Compares each character of the name, case-sensitively, with the first character of every
		// built-in key. A letter that occurs twice adds its keys twice, so repeated letters
		// enlarge the list.
		int[] c = Sequence.getFlags();
		Vector v = new Vector();
		char letter;
		String let;
		for (int i = 0; i < name.length();) {
			letter = name.charAt(i);
			let = "" + letter;
			for (int i2 = 0; i2 < keys.length; i2++) {
				String s = keys[i2];
				boolean local1 = let.equals(s.substring(0, 1));
				if (c == null) {
					return v;
				}
				if (local1 == true) {
					v.add(s);
				}
			}
			i++;
			if (c == null) {
				return v;
			}
		}
		return v;
	}

	// get items from Tree
	public static Sequence[] fetchItems(int LIMIT) {
		Sequence[] all = null;
		// A failure in the first request is swallowed. The second request runs when the first
		// gives null or fewer than LIMIT items, and any failure there propagates to the caller.
		try {
			all = AlignIRApp.getItemTree().getAllItems();
		} catch (Exception e) {
		}

		try {
			if (all == null || all.length < LIMIT) {
				all = AlignIRApp.getItemTree().getAllItems();
			}
		} catch (Exception e) {
			throw e;
		}

		return all;
	}

	// true when the entries equal those of createDefault()
	public boolean isDefault() {
		// Equal means the same number of rows, with keys and values matching those of
		// createDefault position by position, ignoring case.
		int[] c = Sequence.getFlags();
		NameIndex m = createDefault();
		if (this.size() != m.size()) {
			return false;
		}
		for (int i = 0; i < this.size(); i++) {
			boolean local1 = m.getFirst(i).equalsIgnoreCase(
					this.getFirst(i));
			if (c == null) {
				return local1;
			}
			if (local1 == false) {
				return false;
			}
			local1 = m.getSecond(i).equalsIgnoreCase(
					this.getSecond(i));
			if (local1 == false) {
				return false;
			}
			if (c == null) {
				break;
			}
		}
		return true;
	}

	public int size() {
		return this.entries.size();
	}

	public String getFirst(int index) {
		return this.getEntry(index).getFirst();
	}

	public String getSecond(int index) {
		return this.getEntry(index).getSecond();
	}

	public NamePair getEntry(int pos) {
		// elementAt throws ArrayIndexOutOfBoundsException for a position outside the rows.
		Object object = this.entries.elementAt(pos);
		return (NamePair)object;
	}

	public void addEntry(String key, String value) {
		// Appends without checking for an existing key, so duplicate keys are kept in insertion
		// order.
		NamePair tuple = new NamePair(this, key, value, null);
		this.entries.add(tuple);
	}

	public void createJobs(Sequence[] seqs) {
		int length = seqs.length;
		int[] c = Sequence.getFlags();
		// Replaces any earlier matchers; position i matches seqs[i] for lookupFor.
		this.matchers = new NameMatcher[length];
		for (int i = 0; i < length; i++) {
			this.matchers[i] = new NameMatcher(this, seqs[i].getName());
			if (c == null) {
				break;
			}
		}
	}

	public String lookupFor(int i, int j) {
		String output = null;
		// pre-existing matcher
		NameMatcher m = this.matchers[i];
		try {

			output = m.get(this.getFirst(j));
		} catch (Exception e) {
			output = NameIndex.errorResult;
		}
		return output;
	}

	// number of distinct labels among the sequences of the list
	public int countDistinct(ItemList list) {
		// Counts the distinct labels from describeEntry; a null label counts once, like any other
		// value.
		int count = 0;
		Vector names2 = new Vector();
		int[] c = Sequence.getFlags();
		String name = null;
		for (int i = 0; i < list.size(); i++) {
			name = this.describeEntry(list.get(i));
			boolean local1 = names2.contains(name);
			if (c == null) {
				return local1 ? 1 : 0;
			}
			if (local1 == false) {
				names2.add(name);
			}
			if (c == null) {
				break;
			}
		}
		count = names2.size();
		return count;
	}

	private static Exception wrapError(Exception e) {
		return e;
	}

	static {
		// Each block of enc_input is run through toChars and decodeChars with the current key and
		// stored in the next slot of tmp_encoded. The character after a block gives the length of
		// the next block.
		String[] tmp_encoded = new String[39];
		int enc_index = 0;
		String enc_input = "";
		int enc_length = "".length();
		int enc_chunksize = 11;
		int enc_offset = -1;
		if (enc_length > 0) outer: while (true) {
			int key = 107;
			enc_offset++;
			String block = enc_input.substring(enc_offset, enc_offset
					+ enc_chunksize);
			int encryption_scheme = -1;
			while (true) {
				char[] data = toChars(block);
				String decrypted = decodeChars(key, data);
				switch (encryption_scheme) {
				case 0:
					tmp_encoded[enc_index++] = decrypted;
					if ((enc_offset += enc_chunksize) < enc_length) {
						enc_chunksize = (int)enc_input.charAt(enc_offset);
						break;
					}
					break outer;
				default:
					tmp_encoded[enc_index++] = decrypted;
					if ((enc_offset += enc_chunksize) < enc_length) {
						enc_chunksize = (int)enc_input.charAt(enc_offset);
						continue outer;
					}
					enc_input = "";
					enc_length = "".length();
					enc_chunksize = 4;
					enc_offset = -1;
					break;
				}
				key = 14;
				enc_offset++;
				block = enc_input.substring(enc_offset, enc_offset
						+ enc_chunksize);
				encryption_scheme = 0;
			}
		}
		strings = tmp_encoded;
		// Defaults to false; the stored value, read under the key strings[13], overrides it only
		// when a configuration exists.
		NameIndex.enabled = false;
		ConfigSettings config = Application.getSequenceDoc();
		if (config != null) {
			NameIndex.enabled = config.getBooleanWithDefault(
					NameIndex.strings[13], NameIndex.enabled);
		}
		String[] protos = new String[10];
		protos[0] = strings[15];
		protos[1] = strings[22];
		protos[2] = strings[6];
		protos[3] = strings[1];
		protos[4] = strings[8];
		protos[5] = strings[37];
		protos[6] = strings[17];
		protos[7] = strings[32];
		protos[8] = strings[21];
		protos[9] = strings[5];
		NameIndex.names = protos;
		NameIndex.keys = new String[7];
		int idx = 0;
		NameIndex.keys[idx++] = strings[20];
		NameIndex.keys[idx++] = strings[38];
		NameIndex.keys[idx++] = strings[19];
		NameIndex.keys[idx++] = strings[35];
		NameIndex.keys[idx++] = strings[12];
		NameIndex.keys[idx++] = strings[33];
		NameIndex.keys[idx++] = strings[23];
		NameIndex.keywords = new String[12];
		int keyIndex = 0;
		NameIndex.keywords[keyIndex++] = strings[7];
		NameIndex.keywords[keyIndex++] = strings[3];
		NameIndex.keywords[keyIndex++] = strings[18];
		NameIndex.keywords[keyIndex++] = strings[16];
		NameIndex.keywords[keyIndex++] = strings[36];
		NameIndex.keywords[keyIndex++] = strings[0];
		NameIndex.keywords[keyIndex++] = strings[27];
		NameIndex.keywords[keyIndex++] = strings[31];
		NameIndex.keywords[keyIndex++] = strings[29];
		NameIndex.keywords[keyIndex++] = strings[26];
		NameIndex.keywords[keyIndex++] = strings[30];
		NameIndex.keywords[keyIndex++] = strings[11];
		// labels has one slot per keyword, so an index from findKeywordIndex always fits. Only the
		// position fallback in lookupLabel needs the bound check.
		NameIndex.labels = new String[NameIndex.keywords.length];

		for (int i = 0; i < NameIndex.keywords.length; i++) {
			// Suffixes are 1-based: labels[0] ends in 1 and labels[11] ends in 12.
			NameIndex.labels[i] = strings[28] + (i + 1);
		}
		NameIndex.defaultName = strings[15];
		NameIndex.errorResult = "";
	}

	private static char[] toChars(String x) {
		// A one-character block is XORed with 0x52 here before decodeChars; longer blocks pass
		// through unchanged.
		char[] chars = x.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	private static String decodeChars(int xor, char[] chars) {
		// Each character is XORed with the key combined with a mask that repeats every seven
		// positions. The result is interned, so equal strings share one instance.
		char[] x = chars;
		for (int idx = 0; idx < x.length; idx++) {
			int mask;
			switch (idx % 7) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 64;
				break;
			case 2:
				mask = 99;
				break;
			case 3:
				mask = 24;
				break;
			case 4:
				mask = 127;
				break;
			case 5:
				mask = 55;
				break;
			default:
				mask = 82;
				break;
			}
			x[idx] = (char)(x[idx] ^ (xor ^ mask));
		}
		return (new String(x)).intern();
	}
}
