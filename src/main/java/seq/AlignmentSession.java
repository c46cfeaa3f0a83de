/*
 * Prepares a run of an external alignment tool. The constructor sets the task name and paths and
 * then calls initialize, which can append copies of sequences linked from derived sequences when a
 * document flag is on. buildArguments assembles the command line from the cache directory, file
 * names and marker path, and processItem checks that each sequence's registered name resolves back
 * to that same sequence. The copies made in replaceWithAligned are kept in pendingSet: processItem
 * consults it, and cleanup unregisters and clears it. All message text comes from the messages
 * array, which the static initializer fills.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * A task that builds the command line for the alignment tool and, when enabled, swaps derived
 * sequences for copies of their linked sequences.
 */
public class AlignmentSession extends InstallTask {
    /**
     * Copies created by replaceWithAligned. It stays null until a run adds some, and cleanup
     * empties it.
     */
    private ItemList pendingSet;
    Vector results;
    private static final String[] messages;

    static {
        // Cuts the packed data into chunks and decodes each one in order into the next slot. The
        // first chunk is 7 chars long, and each later length is read from the char that follows
        // the previous chunk.
        String[] q = new String[13];
        int idx = 0;
        String data = "";
        int len = "".length();
        char klen = 7;
        int i = -1;
        if (len > 0) outer:
        while (true) {
            int ci = 84;
            i++;
            String a = data.substring(i, i + klen);
            int mode = -1;
            while (true) {
                String s = decodeString(ci, toXorChars(a));
                switch (mode) {
                    case 0:
                        q[idx++] = s;
                        if ((i += klen) < len) {
                            klen = data.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        q[idx++] = s;
                        if ((i += klen) < len) {
                            klen = data.charAt(i);
                            continue outer;
                        }
                        data = "";
                        len = "".length();
                        klen = 3;
                        i = -1;
                        break;
                }
                // The second pass decodes with key 126 instead of 84 and switches to mode 0, which
                // leaves the outer loop once the data runs out.
                ci = 126;
                i++;
                a = data.substring(i, i + klen);
                mode = 0;
            }
        }
        messages = q;
    }

    /**
     * initialize is called last, after the names and paths are set, so replaceWithAligned works on
     * whatever items super.initialize leaves.
     */
    AlignmentSession() {
        baseName = messages[8];
        taskName = baseName;
        initPaths();
        initialize();
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Replacement only happens when the flag is set; when the flag is missing, the default of
        // false leaves the items untouched.
        if (Application.getSequenceDoc().getBoolean(messages[12], false)) {
            replaceWithAligned();
        }
    }

    @Override
    protected void cleanup() {
        String[] q = AnalysisAction.getStrings();
        try {
            try {
                // There is nothing to undo when no copies were made. This return still passes
                // through the finally block, so super.cleanup runs.
                if (pendingSet == null || pendingSet.size() <= 0) {
                    return;
                }
            } catch (Exception ex) {
                throw wrapException(ex);
            }
            EntryStore ns = AlignIRApp.getItemTree().getNameRegistry();
            Iterator i = pendingSet.iterator();
            while (true) {
                if (i.hasNext()) {
                    Sequence seq = (Sequence) i.next();
                    // Each copy is removed from the name registry. When the strings array is null,
                    // the loop stops after the first copy.
                    ns.unregister(seq);
                    if (q == null) {
                        break;
                    }
                    continue;
                }
                if (results != null) results.clear();
                break;
            }
            // Cleared after unregistering, so a second cleanup returns early at the size check.
            pendingSet.clear();
        } catch (Exception ex) {
            // A failure here is logged rather than thrown, and the finally block still runs the
            // base cleanup.
            AlignIRApp.logError(ex, messages[3], null);
        } finally {
            super.cleanup();
        }
    }

    /**
     * For each derived editable item, finds the sequence its parent links to and collects it
     * unless it is already among the items. The collected sequences are then copied through
     * SequenceCopier, and the copies are appended to items.
     */
    private void replaceWithAligned() {
        // start from the current sequences
        ItemList newSet = new ItemList();
        newSet.addAll(items);

        String[] q = AnalysisAction.getStrings();
        ItemTree itemTree = AlignIRApp.getItemTree();
        SequenceCopier redoRecorder = new SequenceCopier(this);
        ItemList editSet = new ItemList();
        int count;
        int i = 0;

        while (true) {
            if (i < items.length) {
                final Sequence s = items[i];
                boolean isEditable = s instanceof Sequence2;
                if (q == null) {
                    count = isEditable ? 1 : 0;
                    break;
                }
                if (isEditable) {
                    Sequence2 seq = (Sequence2) s;
                    if (seq.isDerived()) {
                        // get parent sequence
                        Sequence parentSeq = seq.getReference();
                        // A derived sequence without a reference is reported and left as it is.
                        if (parentSeq == null) {
                            AlignIRApp.info(messages[4] + s + messages[5]);
                        } else {
                            Sequence alignedSeq = findLinkedSequence(parentSeq, itemTree);
                            // Every parent and linked pair is recorded with the copier, even when
                            // the linked sequence is then skipped because it is already present.
                            redoRecorder.recordEdit(parentSeq, alignedSeq);
                            // skip sequences that are already in the list
                            if (!newSet.contains(alignedSeq)) {
                                editSet.add(alignedSeq);
                            }
                        }
                    }
                }
                i++;
                continue;
            }
            count = editSet.size();
            break;
        }
        // items is replaced only when something was collected. For example, items [A, B] with one
        // new linked sequence C become A and B followed by the list that copySequence returns for
        // C.
        if (count > 0) {
            // add copies of the collected sequences
            pendingSet = redoRecorder.copySequence(editSet);

            newSet.addList(pendingSet);

            items = newSet.toArray();
        }
    }

    /**
     * Reads the enclosed text of the note feature found under messages[10] and resolves it as a
     * sequence name in the item tree. Falls back to seq itself when the name is not found or when
     * any step throws, for example when the feature is absent and the null lookup result is
     * dereferenced.
     */
    private Sequence findLinkedSequence(Sequence seq, ItemTree itemTree) {
        try {
            NoteEditor oil =
                (NoteEditor) seq.getFeatures().findByTypeIgnoreCase(messages[10]);
            String seqName = oil.getEnclosedText();
            Sequence alignedSeq = itemTree.findItem(seqName);
            if (alignedSeq == null) {
                // fall back to the original sequence
                alignedSeq = seq;
            }
            return alignedSeq;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return seq;
        }
    }

    @Override
    protected String[] buildArguments() {
        // As a side effect, outputPath and listFile are rewritten to absolute paths inside the
        // cache directory, so later readers of these fields see the resolved paths.
        String aInFilePath = new File(cacheDir, fileName).getAbsolutePath().trim();
        outputPath = new File(cacheDir, outputPath).getAbsolutePath().trim();
        listFile = new File(cacheDir, listPath).getAbsolutePath().trim();
        String cmd = "";
        // The arguments go in this order: the marker path, then option and value pairs for the
        // input file, the output path and one fixed option, then whatever addOptions appends.
        Vector v = new Vector(10);
        v.add(markerPath.trim());
        v.add(cmd + messages[9]);
        v.add(aInFilePath);
        v.add(cmd + messages[6]);
        v.add(outputPath);
        v.add(cmd + messages[0]);
        v.add(messages[1]);
        addOptions(messages[7], v);
        String[] cmds = new String[v.size()];
        v.copyInto(cmds);
        return cmds;
    }

    @Override
    protected int selectEntries()
        throws
        FormatException3,
        FileNotFoundException,
        seq.utilities.SizeException,
        IOException,
        DialogException,
        ImportException, StatusException, Exception {
        // The running flag is set before the inherited selection and reset in finally, so it is
        // cleared even when selection throws.
        SequenceLayout.setRunning(true);
        try {
            return super.selectEntries();
        } finally {
            SequenceLayout.setRunning(false);
        }
    }

    @Override
    protected int getMaxNameLength() {
        // Registered names longer than this are cut to 63 chars before the lookup in processItem.
        return 63;
    }

    @Override
    protected void processItem(Sequence seq)
        throws TaskException, SequenceNameException {
        // A different sequence found under seq's registered name is a clash. No match at all is an
        // error unless seq is one of the pending copies. A sequence with no registered name passes
        // without any check.
        try {
            String oldLabel = AlignIRApp.getItemTree()
                .getNameRegistry().nameOf(seq);
            boolean truncateLabel = false;
            String q[] = AnalysisAction.getStrings();
            if (oldLabel == null)
                return;
            // Truncation is considered only when the strings array is non-null. For example, a
            // 70-char name becomes its first 63 chars and is then looked up loosely.
            if (q != null) {
                truncateLabel = oldLabel.length() > getMaxNameLength();
            }
            String lbl = truncateLabel ? oldLabel.substring(0, getMaxNameLength()) : oldLabel;
            Sequence aSeq = AlignIRApp.getItemTree()
                .findItemLoose(lbl, truncateLabel);
            if (aSeq != null) {
                if (aSeq != seq) {
                    // A clash on a truncated name throws TaskException, while a clash on a full
                    // name throws SequenceNameException.
                    if (truncateLabel)
                        throw new TaskException(
                            this,
                            messages[11] + seq.getName()
                                + messages[2]
                                + aSeq.getName()
                                + "");
                    throw new SequenceNameException(
                        this,
                        messages[11] + seq.getName()
                            + messages[2]
                            + aSeq.getName()
                            + "");
                }
            } else if (pendingSet == null || !pendingSet.contains(seq)) {
                throw new SequenceNameException(
                    this,
                    messages[11] + seq.getName()
                        + "");
            }
        } catch (Throwable undeclared) {
            // Whatever is thrown, including checked exceptions not declared here, leaves unchanged
            // and unwrapped.
            throw rethrow(undeclared);
        }
    }

    @Override
    boolean isLocalMode() {
        return false;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x4f;
        return ac;
    }

    /**
     * Uses the same scheme as the other decoders: each char is XORed with i ^ t, where t comes
     * from this class's table by position mod 7, and the result is interned.
     */
    private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for (int k = 0; j > k; k++) {
            char c = ac[k];
            int l = k % 7;
            int i1;
            switch (l) {
                case 0: // '\0'
                    i1 = 79;
                    break;
                case 1: // '\001'
                    i1 = 63;
                    break;
                case 2: // '\002'
                    i1 = 39;
                    break;
                case 3: // '\003'
                    i1 = 33;
                    break;
                case 4: // '\004'
                    i1 = 85;
                    break;
                case 5: // '\005'
                    i1 = 87;
                    break;
                default:
                    i1 = 79;
                    break;
            }
            ac[k] = (char) (c ^ (i ^ i1));
        }
        String s = new String(ac);
        return s.intern();
    }

    /**
     * With T inferred as an unchecked type at the call site, the cast lets any Throwable be thrown
     * without being declared. The method never returns normally; the RuntimeException return type
     * only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(
        Throwable thrown) throws T {
        throw (T) thrown;
    }

}
