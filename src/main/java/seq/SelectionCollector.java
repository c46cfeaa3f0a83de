/*
 * Builds the list of sequences to export: either every sequence of the current alignment or the
 * current selection, with Sequence2 groups expanded. For nested groups the user is asked at most
 * once per collectSelected call how to expand them, and the answer is kept in the mode field that
 * the recursive collectGroup reads. The dialog texts come from a string table that the static
 * initializer fills by XOR decoding.
 */
package seq;

import javax.swing.JRadioButton;

import seq.app.AlignIRApp;
import seq.commondialogs.RadioChoiceDialog;
import seq.utilities.SwingFactory;

public class SelectionCollector implements ItemSelector {
	
	/**
	 * Filled once by the static initializer; promptMode reads its entries for the dialog title,
	 * question, choice labels, button labels and error message.
	 */
	private static final String[] decodedStrings;
	
	/**
	 * Collects either all items or the current selection. Selected groups are expanded
	 * according to the mode chosen by the user.
	 */
	@Override
	public ItemList select(final ExportSettings settings) throws StatusException {
		// When all items are requested the current selection is ignored.
		if (settings.isAllItems()) {
			return collectAll();
		}
		return collectSelected();
	}
	
	private ItemList collectAll() {
		final Sequence[] sequences = AlignIRApp.getAlignment().getSequences();
		final ItemList list = new ItemList();
		list.addArray(sequences);
		return list;
	}
	
	/**
	 * modeNone means the user has not been asked yet during the current collectSelected call.
	 */
	private final int modeNone = 0;
	private final int modeGroups = 1;
	private final int modeLeaves = 2;
	private final int modeBoth = 3;
	
	private int mode;
	
	public ItemList collectSelected() throws StatusException {
		final ItemList items2b = AlignIRApp.getSelectionManager().getSelectedItems();
		
		// Resetting makes each call ask again at its first nested group instead of reusing an
		// earlier answer.
		mode = modeNone;
		
		final ItemList expanded = new ItemList();
		
		for (int i = 0; i < items2b.size(); i++) {
			final Sequence obj = items2b.get(i);
			// Items that are not groups are kept as they are, in selection order.
			if (obj instanceof Sequence2) {
				collectGroup((Sequence2) obj, expanded);
			} else {
				expanded.add(obj);
			}
		}
		return expanded;
	}
	
	private void collectGroup(final Sequence2 group, final ItemList collected) throws StatusException {
		if (group.isNested()) {
			// Every nested group reached during one call shares this single answer.
			if (mode == modeNone) {
				promptMode();
			}
			final ItemList groupItems = group.getItems();
			for (int i = 0; i < groupItems.size(); i++) {
				final Sequence obj = groupItems.get(i);
				if (obj instanceof Sequence2) {
					// Example: nested group G holds leaf a, then non-nested subgroup H holding b.
					// Groups mode gives [H], leaves mode gives [a, b], both mode gives [a, H, b].
					if (mode == modeGroups) {
						collected.add(obj);
					} else if (mode == modeBoth) {
						collected.add(obj);
						collectGroup((Sequence2) obj, collected);
					} else if (mode == modeLeaves) {
						collectGroup((Sequence2) obj, collected);
					}
				} else if (mode != modeGroups) {
					collected.add(obj);
				}
			}
		} else {
			// A group that is not nested adds all its items directly, whatever the mode, and never
			// prompts.
			collected.addList(group.getItems());
		}
	}
	
	private void promptMode() throws StatusException {
		final String title = decodedStrings[2];
		final String question = decodedStrings[5];
		
		final String firstChoice = decodedStrings[7];
		final String secondChoice = decodedStrings[0];
		final String thirdChoice = decodedStrings[4];
		final JRadioButton firstButton = SwingFactory.createRadioButton(firstChoice, 'c', "");
		final JRadioButton secondButton = SwingFactory.createRadioButton(secondChoice, 's', "");
		final JRadioButton thirdButton = SwingFactory.createRadioButton(thirdChoice, 'b', "");
		
		final RadioChoiceDialog dialog = new RadioChoiceDialog(title, question, new JRadioButton[] {
		        firstButton, secondButton, thirdButton}, decodedStrings[6], decodedStrings[1]);
		
		// The chosen text is matched against the three labels; any other result throws, which ends
		// collectSelected with no list returned.
		final String selected = dialog.getChoice();
		if (selected.equals(firstChoice)) {
			mode = modeGroups;
		} else if (selected.equals(secondChoice)) {
			mode = modeLeaves;
		} else if (selected.equals(thirdChoice)) {
			mode = modeBoth;
		} else {
			throw new StatusException(decodedStrings[3]);
		}
	}
	
	// Decodes the string table from two encoded blocks.
	static {
		// Each encoded entry after the first is preceded by one char holding its length; the first
		// entry's length starts in mem.
		String xorted = "";
		final String[] strings = new String[8];
		
		int n = 0;
		int partLen = xorted.length();
		int mem = 39;
		int stringNum = -1;
		
		if (partLen > 0) outer:
		while (true) {
			// Entries of the first block are XORed with this key; k2 = -1 marks that block.
			int key = 0x57;
			stringNum++;
			
			String part = xorted.substring(stringNum, stringNum + mem);
			
			int k2 = -1;
			while (true) {
				final String decoded = xorDecode(key, toXorChars(part));
				switch (k2) {
				case 0: {
					strings[n++] = decoded;
					
					stringNum += mem;
					
					if (stringNum < partLen) {
						mem = xorted.charAt(stringNum);
						break;
					}
					break outer;
				}
				
				default: {
					strings[n++] = decoded;
					
					stringNum += mem;
					
					if (stringNum < partLen) {
						mem = xorted.charAt(stringNum);
						continue outer;
					}
					// When the first block is used up, decoding moves on to the second block with
					// a new key and a starting length of 6.
					xorted = "";
					partLen = xorted.length();
					mem = 6;
					stringNum = -1;
					break;
				}
				}
				
				key = 0x50 ^ 0x21;
				stringNum++;
				part = xorted.substring(stringNum, stringNum + mem);
				k2 = 0;
			}
		}
		decodedStrings = strings;
	}
	
	private static StatusException wrapException(StatusException e) {
		// Returns its argument as is.
		return e;
	}
	
	private static String xorDecode(final int key, final char[] susceptible) {
		final char[] chars = susceptible;
		final int k3 = key;
		final int charsLen = chars.length;
		int l = 0;
		while (true) {
			if (charsLen <= l) {
				break;
			}
			// Each char is XORed with the key and with a constant that depends on its position and
			// repeats every 7 chars; the passed array is changed in place.
			chars[l] ^= k3 ^ getConstant(l);
			l++;
		}
		return new String(chars).intern();
	}
	
	private static char getConstant(final int index) {
		// For a non-negative index the remainder is always 0 to 6, so each case maps one position
		// in the 7-char cycle.
		switch (index % 7) {
		default:
		case 5:
			return 48;
		case 2:
			return 88;
		case 6:
			return 48;
		case 3:
			return 68;
		case 0:
			return 110;
		case 4:
			return 75;
		case 1:
			return 52;
		}
	}
	
	private static char[] toXorChars(final String component) {
		final char[] chars = component.toCharArray();
		
		// A one-char piece gets an extra XOR with 48 before xorDecode applies its own XOR.
		if (chars.length < 2) {
			chars[0] ^= 48;
		}
		
		return chars;
	}
}
