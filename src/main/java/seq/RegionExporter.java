/*
 * Exports the selected sequence items as region records. askForSettings turns the options dialog
 * into ExportSettings, or throws StatusException when the dialog is not confirmed. buildItems maps
 * the selection code to one of three collectors, each returning a Vector of DataWriters filled
 * with Record3 entries. exportFiles then passes that Vector to saveToFile or writeTo according to
 * the action name, and reports progress on the status bar. One shared instance and the text table
 * are built once, in the static initializer.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.AlignOptionsDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;

public class RegionExporter extends AbstractExportAction {

	/**
	 * Created once at class load; the constructor is private, so getInstance always returns this
	 * object.
	 */
	static private RegionExporter instance;
	static private boolean gapWarningDone;
	/**
	 * Status and dialog texts, looked up by index and filled by unpack at class load.
	 */
	static private final String[] STRINGS;

	static {
		String[] strings = new String[15];
		// unpack returns the next free slot, so the second call appends after the texts written by
		// the first.
		int count = unpack("", '\u001a', 102, strings, 0);
		unpack("", '\u0013', 52, strings, count);
		STRINGS = strings;
		instance = new RegionExporter();
		gapWarningDone = false;
	}

	private RegionExporter() {
		super(ActionIds.EXPORT_REGIONS);
	}

	static public RegionExporter getInstance() {
		return instance;
	}
	

	@Override
	void exportFiles(Vector items, String actionName, File f) {

		StatusMessageInterface sbi = Application.getStatusMessageInterface();

		int howMuch = items.size();

		String doneLabel = STRINGS[0] + howMuch + 
			STRINGS[9] + (howMuch > 1? "": "") + STRINGS[4];

		sbi.setStatusText(doneLabel);

		// The busy state set here is always reset in the finally block, even when writing throws.
		Application.setBusyState(5);
		sbi.setBusy(true);
		// This text stays in place unless the write completes or the export is cancelled, so IO
		// and format errors keep it.
		String statusTxt = STRINGS[5];

		try {
			
			// An action name matching neither stored text writes nothing but still reaches the
			// completion status below.
			if (actionName.equals(STRINGS[2]))

				saveToFile(items, f);

			else if (actionName.equals(STRINGS[3]))

				writeTo(items, f);

			// Reached only when neither write method threw.
			statusTxt = STRINGS[7];

		} catch(StatusException ex) {
			statusTxt = STRINGS[13];
		} catch (IOException ex) {
			Application.handleException(ex);
		} catch (FormatException3 ex) {
			Application.handleException(ex);
		} finally {
			sbi.setStatusText(statusTxt);
			sbi.setBusy(false);
			Application.setBusyState(0);
		}
	}
	

	@Override
	String getDialogTitle() {
		return STRINGS[8];
	}


	// the items array contains Sequence items; the contents of the
	// settings object determine which elements should be selected
	// for export.

	@Override
	Vector buildItems(ItemList items, ExportSettings settings)
		throws StatusException {

		// Codes 90, 91 and 93 export one frame each, 96 exports three frames and 97 exports six
		// records per item; 92 and any other code fall to the default and yield an empty Vector.
		int selectedRegions = settings.getSelection();

		switch(selectedRegions) {

			case 90:
				return collectFrames(items, new int[] {0});

			case 91:
				return collectFrames(items, new int[] {1});

			case 93:
				return collectFrames(items, new int[] {2});

			case 94:
				return collectGaps(items);

			case 95:
				return collectPairs(items);

			case 96:
				return collectFrames(items, new int[] {0,1,2});

			case 97:
				return collectFrames(items, new int[] {0,1,2,3,4,5});

			default:
				return new Vector();
		}
	}
	
	
	// takes results from dialog

	@Override
	ExportSettings askForSettings()
		throws StatusException {

		// Stays null when no project is open, and the dialog is then built with null.
		Project2 project = null;

		if (AlignIRApp.hasProject())

			project = AlignIRApp.getProject();

		JFrame frame = AlignIRApp.getMainFrame();

		AlignOptionsDialog
		td = new AlignOptionsDialog( 
			frame, getDialogTitle(),

			project
		);

		td.show();

		if (td.isOk()) {

			ExportSettings settings = new ExportSettings();
			
			settings.setTarget(td.getSelectedValue());

			// Mode index 11 is the only one that marks the export as reversed.
			settings.setReversed(td.getModeIndex() == 11);
			settings.setScope(td.getScopeIndex());
			settings.setTargetIndex(td.getTargetIndex());
			
			return settings;

		} else

			throw new StatusException(
					
				STRINGS[6]
			);
	}
		

	// the result vector contains one DataWriter per item, holding the
	// enabled entries that match the item; the entries found for an item
	// or folder are reused for later items:

	private Vector collectPairs(ItemList items) {

		// Caches the page table found for an item or folder for the length of this call, so
		// repeated items and siblings in one folder are searched once.
		Hashtable regions = new Hashtable();

		ItemTree tree = AlignIRApp.getItemTree();
		Vector result = new Vector();

		for (int i = 0; i < items.size(); i++) {

			Sequence item = items.getItem(i);

			DataWriter hits = new DataWriter();

			boolean found = false;

			// A duplicate of an earlier item reuses its cached table.
			if (regions.containsKey(item)) {

				addMatches(hits, item,

						(PageTable) regions.get(item)
				);

				found = true;
			}

		
			if (!found && item instanceof Sequence2) {

				SegmentSearch search = new SegmentSearch(item);

				PageTable enabledRegions = search.getPages();

				addMatches(hits, item, enabledRegions);
				regions.put(item, enabledRegions);

				found = true;
			}

			if (!found) {

				// does this item belong to a folder with an alignment?

				Sequence2 folder = tree.getFolderOf(item);

				// A folder is used only when it has an alignment, and its table then serves every
				// child item in that folder.
				if (folder != null && folder.hasAlignment()) {

					if (regions.containsKey(folder)) {

						addMatches(hits, item, (PageTable) regions.get(folder));
						found = true;
					}

					if (!found) {

						PageTable enabledRegions = new SegmentSearch(folder).getPages();
						addMatches(hits, item, enabledRegions);
						regions.put(folder, enabledRegions);

						found = true;
					}
				}
			}

			if (!found) {

				// This fallback result is not cached, so a repeated item of this kind is searched
				// again.
				PageTable enabledRegions = new SegmentSearch(item).getPages();
				addMatches(hits, item, enabledRegions);
			}

			result.add(hits);
		}

		return result;
	}

	
	// adds a record for each enabled entry that matches the item
	
	private void addMatches(DataWriter hits, Sequence item, PageTable enabledRegions) {

		Enumeration ek = enabledRegions.entries();

		while (ek.hasMoreElements()) {

			PartEntry entry = (PartEntry) ek.nextElement();

			if (!entry.isEnabled())
				continue;

			if (!entry.matchesSequence(item))
				continue;

			hits.add(new Record3(item, entry));
		}
	}

	private Vector collectGaps(ItemList items)
		throws StatusException {

		int max = items.size();

		Vector result = new Vector();
		AbstractDataPanel panel = AlignIRApp.getCurrentView().getDataPanel();

		int position = 0;

		// Offsets are adjusted only when the panel is at index 1 and more than one item is
		// exported; the cast to AlignmentView2 relies on that index.
		boolean adjustOffset = (panel.isIndex(1) && items.size() > 1);

		Sequence2 alignment = null;

		if (adjustOffset) {
		
			alignment = ((AlignmentView2) panel).getAlignment();
			// The alignment's start is the left end used for every item below.
			position = alignment.getStart();
		}
		
		for (int i = 0; i < max; i++) {

			Sequence item = items.getItem(i);
			
			// Unlinked items add no entry, so the result can be shorter than the item list.
			if (!item.isLinked())
				continue;

			int offset = 0;
			
			int start = item.getStartIndex();
			int end = item.getEnd();

			// Example: with lp 10, rp 11 is skipped because 9 < 10, while rp 12 is kept.
			int lp = item.mapPosition(start);
			int rp = item.mapPosition(end);

			// items without enough mapped positions are skipped after a warning
			if (rp - 2 < lp) {

				if (!gapWarningDone) {

					WarningDlg wd = new WarningDlg(
					
						AlignIRApp.getMainFrame(),
						STRINGS[1],
						STRINGS[14],
						0,
						true
					);

					// Declining the warning abandons the whole collection; accepting it skips only
					// this item.
					if (!wd.isOk())

						throw new StatusException();
				}

				continue;

			}

			// offset of the item relative to the frame of the alignment
			
			if (adjustOffset && !item.equals(alignment)) {

				int alignedEnd = start + item.getLength();

				lp = alignment.mapPosition(position);
				rp = alignment.mapPosition(alignedEnd);

				if (lp < rp) {

					// Pads the mapped span to a multiple of three: a span of 7 gives ng 2 and
					// offset 2, while a span of 9 gives ng 3 and offset 0.
					int ng = 3 - (rp - lp) % 3;

					offset = ng % 3;
				}
			}

			String description = (start + 1) + 
					
				"" +

				(end + 1); // display positions 1-based
			
			Record3 hit = new Record3(item, start, end, offset, description);

				
			// Each gap record gets its own DataWriter.
			DataWriter hits = new DataWriter();
			hits.add(hit);
			
			result.add(hits);
		}

		return result;
	}



	
	/**
	 * Frame indexes 0 to 2 are labelled 1 to 3; indexes 3 to 5 are labelled 1 to 3 followed by the
	 * text at index 10, so index 4 gives "2" plus that text.
	 */
	private Vector collectFrames(ItemList items, int[] parts) {

		ItemTree tree = AlignIRApp.getItemTree();

		Vector result = new Vector();

		for (int i = 0; i < items.size(); i++) {

			Sequence item = items.getItem(i);

			DataWriter hits = new DataWriter();

			for (int j = 0; j < parts.length; j++) {

				String s;
				int k = parts[j];

				if (k >= 3)

					s = (k - 3 + 1) + STRINGS[10];

				else

					s = "" + (k + 1);

				int offset;
				String offsetString;

				Sequence2 parent = tree.getFolderOf(item);

				// The frame is adjusted only for a parent with an alignment that does not exceed
				// length 8000; otherwise the raw index is used as the offset.
				if (parent != null && !parent.exceedsLength(8000) && parent.hasAlignment()) {

					offset = adjustedFrame(

						frameOffset(item, parent), k, parent
					);

					offsetString = STRINGS[11] + s;

				} else {

					offset = parts[j];

					offsetString = STRINGS[12] + s;
				}

				hits.add(new Record3(item, offset, offsetString));
			}
			
			result.add(hits);
		}

		return result;
	}



	// position of the item in its parent's mapped coordinates; negative
	// values are mapped through the item itself and returned negated

	private int frameOffset(Sequence item, Sequence2 parent) {

		// The item's length is the position that gets mapped; a negative length such as -5 returns
		// the item's own mapping of 5, negated.
		int lp = item.getLength();
		
		int result;

		if (lp >= 0) {
			
			result = parent.mapPosition(lp);

		} else {
			
			result = -1 * item.mapPosition(Math.abs(lp));
		}
			
		return result;
	}

	
	// the frame is adjusted by the difference between aligned positions:
	
	private int adjustedFrame(int alignedPosition, int frame, Sequence2 item) {

		// a folder with an alignment around this item adjusts the frame first

		Sequence2 parent = AlignIRApp.getItemTree().getFolderOf(

			(Sequence) item
		);

		// Recursion climbs the folder chain, and each enclosing aligned folder adjusts the frame
		// before this level does.
		if (parent != null && parent.hasAlignment()) {

			frame = adjustedFrame(frameOffset(item, parent), frame, parent);
		}

		// Java's remainder keeps the sign, so -4 % 3 is -1 and is lifted to 2.
		int ap = alignedPosition % 3;
			

		if (ap < 0)

			ap += 3;

		int shift = frame;

		if (frame >= 3)

			shift -= 3;
		
		// Example: ap 1 and frame 0 give 2; frame 4 gives shift 1, then (2 + 1) % 3 = 0, plus 3
		// gives 3, so frames from 3 up stay in 3 to 5, and ap 0 leaves the frame unchanged.
		int delta = ((3 - ap) + shift) % 3;

		if (frame >= 3)
			
			delta += 3;

		return delta;
	}

	public void writeTo(Vector items, File file)
		throws IOException, FormatException3 {

		int iFormat = 22;

		String path = file.getPath();

		SequenceWriter writer = ObjectFactory.createHandlerFor(iFormat, path);

		// Existing matches at the target path are counted first; if the count is not confirmed,
		// nothing is written.
		int how = countMatchesInVector(items, path, iFormat);

		if (!confirmCount(how))
			return;
			
		for (int i = 0; i < items.size(); i++) {

			// Each DataWriter is written separately through the same writer.
			writer.writeOne((DataWriter) items.elementAt(i), null);
		}

	}
		

	public void saveToFile(Vector items, File file) throws IOException,

			FormatException3, StatusException {

		int iFormat = 22;
		
		// The writer is built for the normalized parent directory, and the file name is given to
		// writeAll.
		SequenceWriter writer = ObjectFactory.createHandlerFor(

			iFormat, FileUtils.normalize(file.getParent())
		);

		String fname = file.getName();

		writer.writeAll(items, fname);
	}

	@Override
	public ItemSelector getConverter() {
		// A new factory is made on each call.
		return new AlignmentResultFactory();
	}

	// splits a packed constant into its length-prefixed parts and decodes each one

	private static int unpack(String packed, int firstLength, int key, String[] out, int index) {

		// The first part's length is given; each later part's length is read from the single char
		// that precedes it.
		int length = packed.length();
		int pos = 0;
		int chunk = firstLength;

		if (length == 0)
			return index;
		while (true) {

			out[index++] = decode(key, toChars(packed.substring(pos, pos + chunk)));

			pos += chunk;

			if (pos >= length)
				return index;

			chunk = packed.charAt(pos);
			pos++;
		}
	}

	private static char[] toChars(String s) {

		char[] cs = s.toCharArray();

		// Single-char parts are XORed with 0x76 once more before decode.
		if (cs.length < 2)
			cs[0] ^= 0x76;

		return cs;
	}

	private static String decode(int key, char[] cs) {

		for (int i = 0; i < cs.length; i++) {

			int mask;

			// The mask repeats every seven chars, so position 8 uses the same mask as position 1;
			// each char is XORed with key ^ mask.
			switch (i % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 118;
					break;
			}

			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}

		// Interning makes equal decoded texts share one instance.
		return new String(cs).intern();
	}

}
