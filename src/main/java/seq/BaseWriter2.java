package seq;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;

import seq.app.Application;

/**
 * Writes the items of a loaded source, one output each, into a folder; the
 * command is the factory's code (30 a new store, 40 an update). A writer of
 * batches puts each item (the root) with its children into the store; the
 * others write the item's records to its file. The accessors give the
 * writers what they write of the root.
 */
public abstract class BaseWriter2 {
    final String path;
    final int command;

    /** The item being written. */
    Sequence2 root;

    private String target;
    private Date started;
    private boolean finished;

    BaseWriter2(String path, int command) {
        this.path = path;
        this.command = command;
    }

    /** Writes the item as the file of that name in the folder. */
    void write(Sequence2 item, String fileName, Connection connection)
            throws IOException, FormatException3, StatusException {
        root = item;
        target = fileName;
        started = new Date();
        finished = false;
        if (supportsBatch())
            writeBatch(getRows(item), path, null, connection);
        else
            write(getRecords(), path, fileName, connection);
    }

    /** Writes the records of the root to the file; only the writers of records do. */
    void write(SequenceEntry[] records, String seqPath, String fileName, Connection connection)
            throws IOException, FormatException3, StatusException {
        throw new IOException(getPathName());
    }

    /** Puts the root with its rows into the store; only the writers of batches do. */
    void writeBatch(TableRow[] rows, String tPath, String replaceClause, Connection connection)
            throws IOException, StatusException, FormatException3 {
        throw new IOException(getPathName());
    }

    boolean supportsBatch() {
        return false;
    }

    /** Writes out what a batch holds; a writer without batches holds nothing. */
    void flushBatch() throws IOException {
    }

    /** Writes the children of the root. */
    void writeContents() throws IOException, FormatException3 {
        writeAll(command == 40);
    }

    /** Writes each child of the root; an update replaces what the store has. */
    void writeAll(boolean update) throws IOException, FormatException3 {
        Sequence[] children = root.getChildren();
        for (int i = 0; i < children.length; i++)
            writeEntry(children[i], update);
    }

    /** Writes one child; only the writers of batches do. */
    void writeEntry(Sequence seq, boolean update) throws IOException, FormatException3 {
        throw new IOException(getPathName());
    }

    /** Marks the write of the root as complete. */
    void finishWrite() {
        finished = true;
    }

    /** True once the write of the root has been completed. */
    boolean isComplete() {
        return finished;
    }

    /** Called once all items are written: what the batch still holds is written out. */
    void finishWriting() throws IOException, FormatException3 {
        flushBatch();
    }

    void reportError(String message) {
        Application.logMessage(message);
    }

    // *** the root as the writers take it

    /** The records of the children of the root. */
    SequenceEntry[] getRecords() {
        Sequence[] children = root.getChildren();
        SequenceEntry[] records = new SequenceEntry[children.length];
        for (int i = 0; i < children.length; i++)
            records[i] = new SequenceEntry(children[i]);
        return records;
    }

    /** One row for each child of the item: its name and residues. */
    TableRow[] getRows(Sequence2 seq) {
        Sequence[] children = seq.getChildren();
        TableRow[] rows = new TableRow[children.length];
        for (int i = 0; i < children.length; i++)
            rows[i] = new TableRow(new Object[] { children[i].getName(), children[i].getSequenceText() });
        return rows;
    }

    String getTarget() {
        return target;
    }

    String getPathName() {
        return new File(path, target == null ? "" : target).getPath();
    }

    int getBatchId() {
        return root.getId();
    }

    String getTableName() {
        return root.getName();
    }

    int getBatchType() {
        return root.getKind();
    }

    /** The residues of the root, as stored with a batch of type 1. */
    byte[] getBlob() {
        return root.getSequenceText().getBytes();
    }

    boolean hasChildren() {
        return root.getChildCount() > 0;
    }

    /** The children of the root as rows of the child table: one level down, in their order. */
    ChildTable[] getChildren() {
        Sequence[] children = root.getChildren();
        ChildTable[] table = new ChildTable[children.length];
        for (int i = 0; i < children.length; i++) {
            int kind = children[i] instanceof Sequence2 ? ((Sequence2) children[i]).getKind() : 0;
            table[i] = new ChildTable(children[i].getId(), children[i].getName(), 1, new ChildTable.SubType(kind), i);
        }
        return table;
    }

    String getTitle() {
        return root.getName();
    }

    int getVersion() {
        return root.getVersion();
    }

    String getComments() {
        return root.getComment();
    }

    int getSequenceCount() {
        return root.getChildCount();
    }

    /** The length of the longest child. */
    int getMaxLength() {
        Sequence[] children = root.getChildren();
        int max = 0;
        for (int i = 0; i < children.length; i++)
            max = Math.max(max, children[i].getLength());
        return max;
    }

    /** When the write of the root began. */
    Date getStartTime() {
        return started;
    }

    /** Now: the write ends with what is asked last. */
    Date getEndTime() {
        return new Date();
    }

    char[] getSequenceData() {
        return root.getChars();
    }

    /** The qualities of the root; without the gaps' unless gapped. */
    byte[] getQuality(boolean gapped) {
        byte[] all = root.getQualities();
        if (all == null)
            return new byte[0];
        if (gapped)
            return all;
        int n = 0;
        for (int i = 0; i < all.length; i++)
            if (!root.isGap(i))
                n++;
        byte[] bases = new byte[n];
        n = 0;
        for (int i = 0; i < all.length; i++)
            if (!root.isGap(i))
                bases[n++] = all[i];
        return bases;
    }

    /** A copy of the features of the root. */
    FeatureList getFeatures() {
        FeatureList features = root.getFeatures();
        return features == null ? new FeatureList() : features.copy();
    }

    /** Drops the features that are not to be written. */
    void prepareFeatures(FeatureList features) {
        features.removeFlagged();
    }
}
