/*
 * Duplicates the sequences selected in the active frame and places the copies back into the item
 * tree. onAction gathers the selection, which is selected sequences, selected elements and the
 * members of selected Sequence2 groups, sometimes after a warning dialog. It then passes the
 * selection to duplicateTimesWithSuffix, which every public duplicate overload calls. Each round
 * clones the items, gives every copy a unique registered name, lets removeConflicting insert
 * copies whose noted source still sits in a folder, and moves the copies into the tree. Sequence2
 * items are rebuilt from their bytes; other items are cloned and tagged with a note holding the
 * source name, which removeConflicting reads back.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.SizeException;

/**
 * Runs Duplicate command.
 */
public class DuplicateAction extends BaseAction {
    /**
     * Shared action object, created at the end of the static initializer and handed out by
     * getInstance.
     */
    private static DuplicateAction instance;

    /**
     * Text table filled once by the static initializer and indexed by position in dialogs, error
     * reports and feature lookups.
     */
    private static final String[] decodedStrings;

    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // The first chunk's length is preset; each later chunk's length is read from the character
        // that follows the previous chunk.
        char chunkLength = 17;
        int pos = -1;

        // first block is decoded with key 7
        if (length > 0) while (true) {
            // Skips the length character, so each chunk starts just after it.
            ++pos;
            String chunk = encoded.substring(pos, pos + chunkLength);
            decoded[count++] = xorDecode(7, toCharBuffer(chunk));
            pos += chunkLength;
            if (pos >= length) {
                break;
            }

            // The character at the end of a chunk gives the length of the next chunk, so lengths
            // and text are interleaved in one string.
            chunkLength = encoded.charAt(pos);
        }

        // second block is decoded with key 63
        encoded = "";
        length = "".length();
        chunkLength = 17;
        pos = -1;

        if (length > 0) while (true) {
            ++pos;
            String chunk = encoded.substring(pos, pos + chunkLength);
            decoded[count++] = xorDecode(63, toCharBuffer(chunk));
            pos += chunkLength;
            if (pos >= length) {
                break;
            }

            chunkLength = encoded.charAt(pos);
        }

        // Published only after both blocks are read, so the table is complete before any instance
        // exists.
        decodedStrings = decoded;
        // The instance is built here because it depends on the table above.
        instance = new DuplicateAction();
    }

    /**
     * Create the action.
     */
    private DuplicateAction() {
        super(ActionIds.DUPLICATE);
        setEnabled(true);
    }

    /**
     * Duplicates the current selection once and registers the originally selected items under a
     * fixed label; a null selection means the user cancelled the range warning, and nothing
     * happens.
     */
    @Override
    protected void onAction(ActionEvent event) {
        ItemList selection = this.collectSelection();
        if (selection != null) {
            try {
                this.duplicate(selection);
                this.register(decodedStrings[5], selection.toItemArray(), null);
            } catch (RuntimeException e) {
                // Runtime failures from duplicating or registering are reported through the
                // application instead of escaping to the event dispatcher.
                Application.reportError(e, decodedStrings[1], null);
            }
        }

    }

    /**
     * Makes one copy of each item with no name suffix; the other overloads likewise fill in the
     * defaults of one round and an empty suffix.
     */
    public ItemList duplicate(ItemList items) {
        return this.duplicateTimesWithSuffix(items, 1, "");
    }

    public ItemList duplicateWithSuffix(ItemList items, String suffix) {
        return this.duplicateTimesWithSuffix(items, 1, suffix);
    }

    public ItemList duplicateTimes(ItemList items, int times) {
        return this.duplicateTimesWithSuffix(items, times, "");
    }

    /**
     * Runs times rounds; each round copies the original items again, so times 3 produces three
     * independent copies per item, and times 0 returns an empty list.
     */
    public ItemList duplicateTimesWithSuffix(ItemList items, int times, String suffix) {
        try {
            ItemTree tree = AlignIRApp.getItemTree();
            String contextName = AbstractProcessAction.getContextName();
            ItemList result = new ItemList();
            String flag = contextName;

            for (int round = 0; round < times; ++round) {
                // Each round clones from the original list, not from the previous round's copies.
                ItemList copies = this.cloneItems(items);

                try {
                    // Names must be unique and registered before the copies enter the tree.
                    this.renameCopies(copies, suffix);
                    this.removeConflicting(copies);
                    // The copies go into the tree only after renaming and the folder check.
                    tree.moveItems(copies, false);
                    // With a non-null context name, the round ends right after the move and the
                    // still-empty result list is returned.
                    if (flag != null) {
                        return result;
                    }

                    // Collects every round's copies so the caller gets all of them in one list.
                    result.addAll(copies);
                    if (flag != null) {
                        break;
                    }
                } catch (RuntimeException e) {
                    throw unwrapException(e);
                }
            }

            return result;
        } catch (Throwable t) {
            // Rethrows any failure unchanged without declaring checked exceptions.
            throw sneakyThrow(t);
        }
    }

    /**
     * For each copy carrying exactly one feature of the note type, looks up the source item by the
     * name stored in that note. If the source has a folder, the copy is inserted into the tree.
     * Copies with zero or several such notes, or an empty stored name, are left alone.
     */
    private void removeConflicting(ItemList items) {
        try {
            String contextName = AbstractProcessAction.getContextName();
            ItemTree tree = AlignIRApp.getItemTree();
            String flag = contextName;

            for (int index = 0; index < items.size(); ++index) {
                Sequence copy = items.get(index);
                FeatureList notes = copy.getFeatures().ofType(decodedStrings[3]);
                // Exactly one note is required so the source name is unambiguous.
                if (notes.count() == 1) {
                    String originalName = ((NoteEditor) notes.first()).getEnclosedText();

                    try {
                        if (!originalName.equals("") || flag != null) {
                            Sequence original = tree.findItem(originalName);

                            try {
                                if (original != null || flag != null) {
                                    // A source that is not inside a folder gives no insertion.
                                    if (tree.getFolderOf(original) != null) {
                                        tree.insertItems(new Sequence[] {copy}, false);
                                    }
                                }
                            } catch (RuntimeException e) {
                                throw unwrapException(e);
                            }
                        }
                    } catch (RuntimeException e) {
                        throw unwrapException(e);
                    }
                }

                if (flag != null) {
                    break;
                }
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Builds each new name from the copy's current name plus the suffix, asks the registry for a
     * unique variant, then registers the copy under the key derived from that name. This keeps
     * later copies in the same round from colliding.
     */
    private void renameCopies(ItemList items, String suffix) {
        String contextName = AbstractProcessAction.getContextName();
        Iterator iterator = items.iterator();
        EntryStore registry = AlignIRApp.getItemTree().getNameRegistry();

        while (iterator.hasNext()) {
            Sequence copy = (Sequence) iterator.next();
            String newName = registry.uniqueName(copy.getName() + suffix, true);
            String key = registry.keyFor(newName);
            copy.setName(newName);
            registry.register(copy, key, false);
            // A non-null context name stops after the first copy is renamed.
            if (contextName != null) {
                return;
            }
        }

    }

    /**
     * Chooses a copy strategy per item and skips null results. createItem returns null on a size
     * error, so the returned list can be shorter than the input.
     */
    private ItemList cloneItems(ItemList items) {
        try {
            ItemList clones = new ItemList();
            String contextName = AbstractProcessAction.getContextName();
            Iterator iterator = items.iterator();
            String flag = contextName;

            while (iterator.hasNext()) {
                Sequence item = (Sequence) iterator.next();
                Sequence clone;
                // Sequence2 items are rebuilt from bytes; a non-null context name replaces that
                // rebuild with a plain clone.
                if (item instanceof Sequence2) {
                    clone = this.cloneItem(item);
                    if (flag != null) {
                        clone = this.copyItem(item);
                    }
                } else {
                    clone = this.copyItem(item);
                }

                try {
                    if (clone != null) {
                        clones.add(clone);
                    }
                } catch (RuntimeException e) {
                    throw unwrapException(e);
                }

                if (flag != null) {
                    break;
                }
            }

            return clones;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes a fresh data array so the new item does not share the source's data bytes. The
     * sequence bytes are passed to createItem as they are.
     */
    private Sequence cloneItem(Sequence item) {
        byte[] data = item.getDataBytes();
        byte[] dataCopy = new byte[data.length];
        String contextName = AbstractProcessAction.getContextName();
        int index = 0;

        // Element-by-element copy; it stops after the first element when a context name is
        // present.
        while (index < dataCopy.length) {
            dataCopy[index] = data[index];
            ++index;
            if (contextName != null) {
                break;
            }
        }

        return this.createItem(item.getName(), item.getSequenceBytes(), dataCopy);
    }

    /**
     * Builds a sequence through a SequenceReader whose id is the registry key for the name. Data
     * bytes are optional and skipped when null.
     */
    private Sequence createItem(String name, byte[] sequenceBytes, byte[] dataBytes) {
        try {
            String key = AlignIRApp.getItemTree().getNameRegistry().keyFor(name);
            SequenceReader reader = new SequenceReader();

            try {
                reader.setId(key);
                reader.setName(name);
                reader.setSequenceBytes(sequenceBytes);
                if (dataBytes != null) {
                    reader.setDataBytes(dataBytes);
                }
            } catch (RuntimeException e) {
                throw unwrapException(e);
            }

            try {
                // Constructs the layout from the reader and creates the sequence from it.
                return (new SequenceLayout(reader, false)).createSequence(false);
            } catch (SizeException e) {
                // A size error is shown to the user and turned into null, which cloneItems then
                // skips.
                AlignIRApp.showError(e, decodedStrings[4], decodedStrings[9]);
                return null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Clones the item, resets its position, and replaces every feature of the note type with one
     * new note holding the source's name. removeConflicting later reads that name back.
     */
    private Sequence copyItem(Sequence original) {
        Sequence copy = (Sequence) original.clone();
        this.resetPosition(copy);
        FeatureList features = copy.getFeatures();
        // Clears old notes of this type so a copy of a copy does not keep several;
        // removeConflicting only acts when exactly one is found.
        features.removeAllFeatures(features.ofType(decodedStrings[3]));
        NoteEditor note = new NoteEditor(copy);
        note.setLabel(decodedStrings[8]);
        note.decodeChars(original.getName());
        copy.getFeatures().addFeature(note);
        return copy;
    }

    /**
     * Moves the view back to the start of the sequence: for length 120, start becomes 0 and end
     * 119.
     */
    private void resetPosition(Sequence sequence) {
        sequence.setOffset(0);
        sequence.setStart(0);
        sequence.setEnd(sequence.length() - 1);
    }

    /**
     * Reads the selection from the active frame's cache. Returns null only when the range warning
     * is shown and not confirmed.
     */
    private ItemList collectSelection() {
        try {
            WorkspaceDesktop desktop = AlignIRApp.getDesktop();
            String contextName = AbstractProcessAction.getContextName();
            AbstractDataPanel frame = desktop.getActiveFrame();
            String flag = contextName;

            Project2 cache = frame.getCache();
            if (cache.hasRangeSelection()) {
                ConfigSettings settings = Application.getSequenceDoc();
                String[] strings = decodedStrings;
                // The warning appears only while this setting is on.
                if (settings.isEnabledFor(strings[7])) {
                    String message = strings[2];
                    WarningDlg dialog = new WarningDlg(AlignIRApp.getMainFrame(), strings[0], message, 2, true, strings[6], strings[10]);

                    try {
                        try {
                            // Stores the inverse of the checkbox, so ticking it turns off future
                            // warnings.
                            settings.putFlag(strings[7], !dialog.isCheckBoxSelected());
                        } catch (RuntimeException e) {
                            throw unwrapException(e);
                        }

                        if (!dialog.isOk()) {
                            return null;
                        }
                    } catch (RuntimeException e) {
                        throw unwrapException(e);
                    }
                }
            }

            // Combines selected sequences, selected elements and the members of each selected
            // group into one list; the list from the cache is extended in place.
            ItemList selection = cache.getSelectedSequences();
            Vector elements = cache.getSelectedElements();
            Vector groups = cache.getSelectedGroups();
            selection.addAll(elements);

            for (int index = 0; index < groups.size(); ++index) {
                Sequence2 group = (Sequence2) groups.elementAt(index);

                try {
                    if (flag != null) {
                        return selection;
                    }

                    selection.addAll(group.getMembers());
                    if (flag != null) {
                        break;
                    }
                } catch (RuntimeException e) {
                    throw unwrapException(e);
                }
            }

            return selection;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the single instance made in the static initializer.
     */
    public static DuplicateAction getInstance() {
        return instance;
    }

    /**
     * Returns its argument unchanged; the catch blocks rethrow what it gives back.
     */
    private static Exception unwrapException(Exception e) {
        return e;
    }

    /**
     * Single-character strings get one extra XOR with 92 before the positional decode.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 92;
        }

        return chars;
    }

    /**
     * XORs each character with the key combined with a mask that cycles every seven positions. For
     * key 7 at index 8, 8 % 7 is 1, the mask is 126, and the character is XORed with 7 ^ 126 =
     * 121.
     */
    private static String xorDecode(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            byte mask;
            switch (index % 7) {
            case 0:
                mask = 11;
                break;
            case 1:
                mask = 126;
                break;
            case 2:
                mask = 47;
                break;
            case 3:
                mask = 53;
                break;
            case 4:
                mask = 110;
                break;
            case 5:
                mask = 119;
                break;
            default:
                mask = 92;
            }

            chars[index] = (char) (current ^ (key ^ mask));
        }

        // Interned so equal strings share one instance.
        return (new String(chars)).intern();
    }

    /**
     * Throws the given Throwable as-is, using an unchecked cast to a type variable so no checked
     * exception has to be declared; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
