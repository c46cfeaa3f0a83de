/*
 * Gathers the selected sequences and groups into adapter entries and runs an alignment over them
 * in one of several modes. Each alignment result becomes a new consensus group, which is named,
 * regrouped and placed back into the item tree. load (or init) must run first, because it fills
 * the entries and binds the session, frame and status interface. execute then drives the alignment
 * through a progress dialog or a joined worker thread, both given this object as listener.
 * addAlignment appends to results and finish consumes them; clearState then drops the session and
 * both vectors, so an instance handles a single run.
 */
package seq;

import java.awt.Frame;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.StatusMessageInterface;

public class AlignmentJob3 implements ResultListener {

	private Frame frame;

	private StatusMessageInterface statusMessage;

	private ItemTree session;

	/**
	 * Consensus groups built by addAlignment, in arrival order; finish copies them into an array
	 * for naming and reordering.
	 */
	private Vector results = new Vector();

	/**
	 * Adapters built by addEntries and exposed through getEntries; load clears it once before both
	 * addEntries calls, so sequences and groups accumulate together.
	 */
	private Vector entries = new Vector();

	/**
	 * Cleared by addEntries when too large a share of entries lack qualities; read through
	 * isValid.
	 */
	private boolean valid = true;

	/**
	 * Alignment mode; execute starts a worker thread only for 1, 2, 4, 5 and 6, and the mode also
	 * decides how entries are wrapped and how consensus groups are named.
	 */
	private int mode = 2;

	private ParameterNameHolder settings;

	/**
	 * Set by initSequences: matchCount counts groups whose assigned name equals STRINGS[2],
	 * otherCount counts the rest.
	 */
	private int matchCount;

	private int otherCount;

	/**
	 * Number of items applyRemoved placed back into the tree; reported by getCount.
	 */
	private int groupSize;

	/**
	 * Item map held between captureCache and releaseCache.
	 */
	private TreeMap cache;

	/**
	 * Created only when the project selection is non-empty; receives each completed consensus
	 * group from addAlignment.
	 */
	private AlignmentTracker tracker;

	/**
	 * Text table of six slots filled by the static initializer and indexed by the methods below.
	 */
	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static {
		String[] decoded = new String[6];
		int index = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '+';
		int pos = -1;
		// Decodes a first encoded text chunk by chunk with key 11, then switches to a second
		// encoded text decoded with key 85. In both, the character right after a chunk gives the
		// next chunk's length, and decoded values fill the table in order.
		if (length > 0) outer: while (true) {
			int key = 11;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				String value = decodeString(key, toXorChars(chunk));
				switch (state) {
				case 0:
					decoded[index++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[index++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = ""
							.length();
					chunkLength = ',';
					pos = -1;
					break;
				}
				key = 85;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Reads the current selection from the application's item tree and loads it.
	 */
	public void init() {
		session = AlignIRApp.getItemTree();
		load(session.getSelectedItems(), session.getSelectedGroups());
	}

	/**
	 * Binds the session, frame and status interface, rebuilds the entry list from the given
	 * sequences and groups, and prepares the tracker; it must precede execute, whose dialog and
	 * worker read these fields.
	 */
	public void load(Sequence[] sequences, Sequence2[] groups) {
		AlignmentThread.ignore(STRINGS[4]);

		this.session = AlignIRApp.getItemTree();
		this.frame = AlignIRApp.getMainFrame();
		TaskProgressDialog.getHandles();
		this.statusMessage = AlignIRApp.getStatusMessageInterface();

		// Resets the placed-item count from any earlier run.
		groupSize = 0;

		entries.removeAllElements();
		results.removeAllElements();

		// Sequences are added before groups, so entries keeps that order; both are passed as
		// top-level (childEntries false).
		addEntries(sequences, false);
		addEntries(groups, false);

		createTracker();

		session.rebuildMaps();
		AlignmentThread.ignore(STRINGS[0]);

		if (MenuAction.getActions() == null)
			TaskProgressDialog.setHandles(new MenuAction[2]);
	}

	private void createTracker() {
		Project2 project = AlignIRApp.getProject();
		ItemList list = project.getSelection();

		if (list != null && !list.isEmpty()) {
			tracker = new AlignmentTracker();
			tracker.track(list);
		}
	}

	/**
	 * Set the alignment mode
	 * 
	 * @param value the mode
	 */
	public void setMode(int value) {
		mode = value;
	}

	/**
	 * Uses the progress dialog unless the application runs headless.
	 */
	public void runWithPreference() {
		boolean stepMode = !AlignIRApp.isHeadless();

		execute(stepMode);
	}

	/**
	 * Executes the alignment job, either through the progress dialog or on a
	 * worker thread that is joined before returning
	 */
	public void execute(boolean stepMode) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		if (stepMode) {
			TaskProgressDialog dialog = new TaskProgressDialog(frame, this,
					statusMessage);

			try {
				// The dialog is shown and started only if it accepts the current mode; an
				// OutOfMemoryError disposes it and is reported instead of propagating.
				if (dialog.initialize(mode)) {
					dialog.show();
					dialog.startTask();
				}
			} catch (OutOfMemoryError er) {
				dialog.dispose();
				Application.reportErrorWithContext(er, null);
			}

			// With no handles, step mode ends here; otherwise control falls through to the
			// worker-thread path below.
			if (handles == null)
				return;
		}

		switch (mode) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6: {
			AlignmentThread runner = new AlignmentThread(mode);

			// The worker is started and joined, so the call blocks until the alignment ends; an
			// interrupt while waiting only shows a status message.
			if (handles == null) {
				runner.bindListener(this, null);
				runner.start();

				try {
					runner.join();
				} catch (InterruptedException exc) {
					statusMessage.showMessage(STRINGS[3]);
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the given sequences into entries; groups that hold children are
	 * expanded recursively
	 */
	private void addEntries(Sequence[] original, boolean childEntries) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		if (original == null)
			return;

		ByteSequenceAdapter entry, parent;
		Sequence sequence;
		Sequence2 data;
		boolean signature, hasChildren = false;
		int total = 0;
		int checked = -1;

		// Each element takes one of three paths: outside mode 4 a Sequence2 is wrapped directly,
		// in mode 4 a folder group is expanded by recursing into its children, and anything else
		// is wrapped together with an adapter for its owning group.
		for (int i = 0; i < original.length; i++) {
			entry = null;
			sequence = original[i];
			signature = sequence instanceof Sequence2;

			if (handles != null) {
				checked = signature ? 1 : 0;
				break;
			}

			if (signature && mode != 4) {
				entry = new ByteSequenceAdapter((Sequence2) sequence);
			} else if (sequence instanceof Sequence2
					&& ((Sequence2) sequence).isFolder()) {
				addEntries(((Sequence2) sequence).getChildren(), true);
			} else {
				data = session.getOwnerOf(sequence);

				// total counts entries without qualities, which feeds the validity check below.
				if (!sequence.hasQualities())
					total++;

				hasChildren = false;
				// In mode 4 a group with no owner stands as its own parent; outside mode 4 the
				// entry is read-only when added at top level.
				if (mode == 4) {
					if (data == null && sequence instanceof Sequence2) {
						data = (Sequence2) sequence;
						if (handles != null)
							hasChildren = !childEntries;
					}
				} else {
					hasChildren = !childEntries;
				}

				parent = new ByteSequenceAdapter(data);

				entry = new ByteSequenceAdapter(sequence, parent);
				entry.setReadOnly(hasChildren);
			}

			if (entry != null)
				entries.add(entry);
		}

		// Unless set above, checked falls back to the count of entries without qualities.
		if (checked < 0)
			checked = total;

		// Invalid when at least one entry lacks qualities and ten times their count reaches the
		// number of entries gathered so far; with 12 entries and 2 lacking qualities, 20 >= 12
		// clears valid.
		if (checked > 0 && total * 10 >= entries.size())
			valid = false;
	}

	@Override
	public Vector getEntries() {
		return entries;
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	/**
	 * Builds one consensus group per alignment result. Its children are the buffers of the aligned
	 * features; it is realigned, spans its whole length and is appended to results, and an adapter
	 * wrapping it is returned.
	 */
	@Override
	public Feature addAlignment(int modeNum, String sequence2s, byte[] cons,
			float sim, String date, Feature[] aligns) {
		Sequence2 sample = new Sequence2(sequence2s.length());

		// Changes are batched between beginUpdate and endUpdate, which is reached on every path.
		sample.beginUpdate();

		MenuAction[] handles = TaskProgressDialog.getHandles();
		String mod = selectConsensusName(aligns);

		sample.setName(mod);

		// In modes 1 and 6 a consensus over more than one feature gets kind 6; kind 10, set below
		// when any child is itself a group, overrides it.
		boolean hasBase = (mode == 1 || mode == 6);
		if (hasBase && aligns.length > 1)
			sample.setKind(6);

		ByteSequenceAdapter entry = new ByteSequenceAdapter(sample);
		Sequence s;

		boolean sub = false;
		boolean addonly = false;
		boolean interrupted = false;

		for (int i = 0; i < aligns.length; i++) {
			s = ((ByteSequenceAdapter) aligns[i]).getBuffer();

			addonly = s instanceof Sequence2;

			if (handles != null) {
				interrupted = true;
				break;
			}

			// sub remembers whether any child so far is a group; addonly takes its value only
			// after an uninterrupted loop.
			sub |= addonly;
			sample.addChild(s);

			if (handles != null) {
				MenuAction.setActions(new MenuAction[4]);
				break;
			}
		}

		// Realigning, marking and tracking run only when the loop was not interrupted.
		if (!interrupted) {
			sample.realign();
			updateMark(sample);

			if (tracker != null) {
				tracker.add(sample);
				tracker.flush();
			}

			// Spans the group from 0 to its last position, e.g. 0..49 for length 50.
			sample.setStart(0);
			sample.setEnd(sample.getLength() - 1);

			addonly = sub;
		}

		if (addonly)
			sample.setKind(10);

		results.add(sample);
		sample.endUpdate();
		return entry;
	}

	/**
	 * Modes 5 and 6 use a label of the first non-trashed feature, mode 4 uses a fixed name, and
	 * other modes take the parent name shared by most features.
	 */
	private String selectConsensusName(Feature[] aligns) {
		String consName = "";

		if (mode == 5 || mode == 6) {
			consName = consensusString(aligns);
		} else if (mode == 4) {
			consName = STRINGS[5];
		} else {
			Hashtable hashtable = countNames(aligns);
			consName = mostFrequent(hashtable);
		}

		return consName;
	}

	/**
	 * Any exception while looking up the label leaves the default name STRINGS[1].
	 */
	private String consensusString(Feature[] features) {
		Feature entry = findFirstValid(features);
		String name = STRINGS[1];

		try {
			name = NameIndex.fromConfig().getLabel(entry);
		} catch (Exception exc) {
		}

		return name;
	}

	/**
	 * Returns the first feature whose buffer name resolves to an item outside the trash; if all
	 * are trashed it returns the last, and null for an empty array.
	 */
	private Feature findFirstValid(Feature[] features) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		ItemTree sys = AlignIRApp.getItemTree();

		ByteSequenceAdapter e = null;

		for (int i = 0; i < features.length; i++) {
			e = (ByteSequenceAdapter) features[i];

			if (handles != null)
				return e;

			if (!sys.isInTrash(sys.findItem(e.getBuffer().getName())))
				return e;
		}

		return e;
	}

	/**
	 * Picks the key with the highest count. The strict comparison keeps the first key met on ties,
	 * and Hashtable enumeration order is unspecified, so the tied winner is not fixed. An empty
	 * table gives an empty name.
	 */
	private String mostFrequent(Hashtable table) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		String mostFrequent = "";

		if (!table.isEmpty()) {
			String key, maxKey = "";
			int value, maxValue = 0;

			Enumeration keys = table.keys();
			// Get the key having the max value
			while (keys.hasMoreElements()) {
				key = (String) keys.nextElement();

				if (handles != null) {
					return key;
				}

				value = ((Integer) table.get(key)).intValue();

				if (value > maxValue) {
					maxValue = value;
					maxKey = key;

					if (handles != null) {
						break;
					}
				}
			}

			mostFrequent = maxKey;
		}

		return mostFrequent;
	}

	/**
	 * Counts each parent name among the features, skipping names equal to a session group name;
	 * parents A, A, B give {A=2, B=1}.
	 */
	private Hashtable countNames(Feature[] features) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		Hashtable frequency = new Hashtable();
		ByteSequenceAdapter entry;
		String name;
		String keyword[] = session.getNamesOfGroups();

		int count;
		Integer iCount;

		for (int i = 0; i < features.length; i++) {
			entry = (ByteSequenceAdapter) features[i];

			name = entry.getParent().getName();

			if (!containsString(name, keyword)) {
				if (frequency.containsKey(name)) {
					count = ((Integer) frequency.get(name)).intValue();
					iCount = new Integer(++count);

					if (handles != null) {
						iCount = new Integer(1);
					}
				} else
					iCount = new Integer(1);

				frequency.put(name, iCount);
			}

			if (handles != null)
				break;
		}

		return frequency;
	}

	/**
	 * Plain equality search of the array; an empty array gives false.
	 */
	private boolean containsString(String aString, String[] array) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		boolean found;

		for (int i = 0; i < array.length; i++) {
			found = aString.equals(array[i]);

			if (handles != null)
				return found;

			if (found)
				return found;

			if (handles != null) {
				i = array.length;
			}
		}

		return false;
	}

	/**
	 * Registers the names of the groups with the session and counts them
	 */
	private void initSequences(Sequence2[] groups) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		fixAlignments(groups);

		session.regroupItems(groups);
		Collection names = session.getSortedNames();

		// Names of all descendants, not of the groups themselves, join the taken names so new
		// group names avoid them.
		collectNames(groups, names, true);

		Sequence2 sequence2;

		matchCount = 0;
		otherCount = 0;

		for (int i = 0; i < groups.length; i++) {
			sequence2 = groups[i];
			// Each group gets a name unique against the taken set; its lowercased name is then
			// added so later groups in the array avoid it too.
			session.assignUniqueName(sequence2, 0, names);

			String name = sequence2.getName();
			names.add(name.toLowerCase());

			if (name.equals(STRINGS[2])) {
				matchCount++;
				otherCount += handles != null ? 1 : 0;
			} else
				otherCount++;

			if (handles != null) {
				i = groups.length;
			}
		}

	}

	/**
	 * Updates each group from a sibling group that is found through its
	 * members
	 */
	private void fixAlignments(Sequence2[] groups) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		Sequence2 group1, group2;

		for (int i = 0; i < groups.length; i++) {
			group1 = groups[i];

			// A group copies layout state 1 and the sibling's item list as saved states; an
			// exception for one group is swallowed so the rest are still processed.
			try {
				group2 = findSibling(group1);
				if (group2 != null && group2.getLayoutState() == 1) {
					group1.setLayoutState(1);

					ItemList list = group2.getItemList();
					group1.setSavedStates(list.toVector());
				}
			} catch (Exception err) {}

			if (handles != null)
				return;
		}
	}

	/**
	 * Returns the active folder of the first non-null member that has one, or null when none does.
	 */
	private Sequence2 findSibling(Sequence2 ancestor) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		ItemList list = ancestor.getItemList();
		Sequence2 sibling;

		for (int i = 0; i < list.size(); i++) {
			Sequence s = list.get(i);

			if (s != null) {
				sibling = session.getFolderOf(s);

				if (sibling != null && sibling.isActive())
					return sibling;
			}

			if (handles != null)
				return null;
		}

		return null;
	}

	/**
	 * Adds the lowercased names of all descendants recursively; the top call's own names are
	 * skipped because isTop is only true there.
	 */
	private void collectNames(Sequence[] sequences, Collection names,
			boolean isTop) {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		for (int i = 0; i < sequences.length; i++) {
			if (!isTop) {
				names.add(sequences[i].getName().toLowerCase());
			}

			if (sequences[i] instanceof Sequence2) {
				collectNames(((Sequence2) sequences[i]).getChildren(),
						names, false);
			}

			if (handles != null)
				break;
		}
	}

	/**
	 * applyNames moves parameter-named items before the groups are named, reordered and refreshed,
	 * and applyRemoved then places back variable-named items. clearState comes last because it
	 * drops the session that every earlier step uses.
	 */
	@Override
	public void finish() {
		Sequence2[] groups = new Sequence2[results.size()];
		results.copyInto(groups);

		applyNames();
		initSequences(groups);

		session.reorderItems(groups, mode);
		session.refreshGroups(groups);

		applyRemoved();
		session.clearAllItems();

		clearState();
	}

	/**
	 * Calls reverse() on the consensus for modes 1 and 6 when Settings2.x() is set
	 */
	private void updateMark(Sequence2 consensus) {
		if (mode != 1 && mode != 6)
			return;

		if (!Settings2.x())
			return;

		if (consensus != null)
			consensus.reverse();
	}

	/**
	 * Applies the names from the settings to the session
	 */
	private void applyNames() {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		if (settings == null)
			return;

		String[] references = settings.getParameterNames();
		int refSize = references.length;

		Sequence reference;
		Sequence2 member;

		String name;

		Sequence2 sequence2 = session.getClipboard();

		for (int j = 0; j < refSize; j++) {
			name = references[j];
			reference = session.findItem(name);

			// Each found item is detached from its owning group before it is added to the session
			// clipboard group.
			if (reference != null || handles != null) {
				member = session.getOwnerOf(reference);

				if (member != null)
					member.removeChild(reference);

				sequence2.addChild(reference);
			}

			if (handles != null)
				break;
		}
	}

	/**
	 * Places each variable-named item whose owning group is missing or inactive, collects them and
	 * pastes them. groupSize is reset first, so getCount reports 0 when there are no settings.
	 */
	private void applyRemoved() {
		MenuAction[] handles = TaskProgressDialog.getHandles();
		groupSize = 0;
		if (settings == null)
			return;

		String[] references = settings.getVariableNames();
		int refSize = references.length;

		ItemList avoids = new ItemList();

		Sequence reference;
		Sequence2 group;

		String name;

		for (int j = 0; j < refSize; j++) {
			name = references[j];
			reference = session.findItem(name);

			if (handles != null)
				return;

			if (reference != null) {
				group = session.getOwnerOf(reference);

				if (group == null || !group.isActive()) {
					ItemList list = new ItemList();
					list.add(reference);

					session.placeItems(group, list, false);
					avoids.add(reference);
				}
			}
		}

		groupSize = avoids.size();

		if (groupSize > 0) {
			session.pasteItems(avoids);
		}
	}

	public void setSettings(ParameterNameHolder obj) {
		settings = obj;
	}

	/**
	 * Restores variable-named items, re-enables all session items and releases state.
	 */
	@Override
	public void dispose() {
		applyRemoved();

		if (session != null)
			session.setAllEnabled(true);

		clearState();
	}

	/**
	 * Null checks let it run more than once, e.g. dispose after finish; parent maps are cleared
	 * before the session reference is dropped.
	 */
	public void clearState() {
		frame = null;
		statusMessage = null;

		if (session != null) {
			session.clearParentMaps();
			session = null;
		}

		settings = null;
		tracker = null;

		if (results != null) {
			results.clear();
			results = null;
		}

		if (entries != null) {
			entries.clear();
			entries = null;
		}
	}

	@Override
	public int getCount() {
		return groupSize;
	}

	@Override
	public int getOtherCount() {
		return otherCount;
	}

	@Override
	public void captureCache() {
		cache = session.getItemMap();
	}

	/**
	 * Empties the map captureCache stored, then drops the reference; does nothing when nothing was
	 * captured.
	 */
	@Override
	public void releaseCache() {
		if (cache != null)
			cache.clear();

		cache = null;
	}

	/**
	 * Flips the bits of a one-character string with 0x6c; longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x6c;
		return chars;
	}

	/**
	 * XORs each character with key ^ mask, mask cycling through seven values by position; with key
	 * 11, position 8 uses mask 55 and so XORs with 60. The result is interned.
	 */
	private static String decodeString(int key, char[] chars) {
		int length = chars.length;

		for (int i = 0; length > i; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 55;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 105;
				break;
			case 4:
				mask = 78;
				break;
			case 5:
				mask = 66;
				break;
			default:
				mask = 108;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
