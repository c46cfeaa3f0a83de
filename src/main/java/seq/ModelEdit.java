/*
 * Implements an undoable edit on one target sequence. redo wraps the target in a one-item ItemList
 * and inserts it into the tree that AlignIRApp.getDefaultGroupName() returns. undo pastes it back
 * into that tree, but only when context is editable. The presentation name passed to the
 * superclass is messages[1], and the static block decodes it before any instance exists.
 */
package seq;

import seq.app.AlignIRApp;

public class ModelEdit extends BaseUndoableEdit {
	Sequence target;
	Sequence2 context;
	private static final String[] messages;

	static
	{
		String packed = "";
		String[] values = new String[2];
		int count = 0;
		int length = packed.length();
		char chunkLength = ')';
		int offset = -1;

		if (length > 0) while(true) {
			offset++;
			String value = decode(54, toChars(packed.substring(offset, offset + chunkLength)));
			values[count++] = value;
			if((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = packed.charAt(offset);
		}
		messages = values;
	}

	public ModelEdit(Sequence target, Sequence2 context) {
		super(messages[1]);
		this.target = target;
		this.context = context;
	}

	@Override
	public void undo() {
		String description = BaseUndoableEdit.getFlag();

		// undo returns normally only when context is editable and getFlag() gave null. When it is
		// editable but the flag is set, the paste has already happened before the FormatException.
		// When it is not editable, the FormatException is thrown without pasting.
		if(this.context.isEditable()) {
			ItemTree tree = AlignIRApp.getDefaultGroupName();
			ItemList items = new ItemList();
			items.addSequence(this.target);
			tree.pasteItems(items);
			if(description == null) {
				return;
			}
		}

		// The message is messages[0] followed by the target's name.
		throw new FormatException(messages[0] + this.target.getName());
	}

	@Override
	public void redo() {
		ItemTree tree = AlignIRApp.getDefaultGroupName();
		ItemList items = new ItemList();
		items.addSequence(this.target);
		tree.insertItems(items.toItemArray(), false);
	}

	/**
	 * A one-character chunk gets an extra XOR with 0x45.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x45;
		}
		return chars;
	}

	// reverses the XOR masking of the packed string table
	private static String decode(int key, char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 86;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 69;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
