/*
 * Writes a batch of sequences into journaled page stores and records the batch in database tables.
 * writeBatch creates the schema once when the command code is 30. It then inserts the batch row, a
 * blob row for batch type 1 and one row per child table. Next it swaps in a fresh store for
 * writeContents and restores the previous store afterwards. writeAll sorts the root's children and
 * writes them in passes by length, flushing the store after each pass. Failed SQL calls surface as
 * IOExceptions whose message is an errorMessages entry, mostly followed by the path name.
 */
package seq;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import seq.utilities.SequenceComparator;

public class BatchWriter extends BaseWriter2 {

    /**
     * Store for the current batch; insertBatchRecord writes the root page into it, and writeBatch
     * sets it aside while the contents are written.
     */
    private JournaledPageStore batch;
    /**
     * Holds stores that writeBatch sets aside; each push is matched by a pop in the same call.
     */
    private Stack batchStack;
   
    /**
     * Set only for the duration of writeAll; writeEntry writes through it, so it must be non-null
     * whenever writeEntry runs.
     */
    private JournaledPageStore currentWriter;
    boolean useCache = true;

    /**
     * Set before any DDL runs, so tables are created at most once per writer even if a statement
     * fails.
     */
    private boolean schemaReady = false;
   
    public BatchWriter(String pathName, int batchType) {
        super(pathName, batchType);
        batch = new JournaledPageStore(useCache);
        batchStack = new Stack();
    }
   
    @Override
    TableRow[] getRows(Sequence2 seq) {
        return null;
    }
    
    @Override
    boolean supportsBatch() {
        return true;
    }
    
    @Override
    void flushBatch() throws IOException {
        batch.flush();
    }
    
    @Override
    void writeAll(boolean vbSetUpdate) throws IOException, FormatException3 {
        // The vbSetUpdate flag becomes this store's constructor argument, whereas batch stores use
        // useCache.
        currentWriter = new JournaledPageStore(vbSetUpdate);
        Vector all = root.getChildSet().toVector();
        Collections.sort(all, new SequenceComparator());
        int[] thresholds = computeThresholds(all);
        // Each pass writes the entries whose length is at most its threshold and hands the rest
        // on. Every threshold array ends with Integer.MAX_VALUE, so the last pass takes everything
        // left.
        Vector remaining = all;
        for (int i = 0; i < thresholds.length; i++) {
            remaining = writeBelow(remaining, thresholds[i], vbSetUpdate);
        }
        // Final flush after all passes, then the field is cleared so writeEntry has no store
        // outside writeAll.
        currentWriter.flush();
        currentWriter = null;
    }

    // Size limits for the write passes; small collections are written in a single pass.
    private int[] computeThresholds(Vector all) {
        int[] thresholds;
        // Example: 4096 sequences get the single threshold Integer.MAX_VALUE; 4097 are counted
        // into buckets first.
        if (all.size() <= 4096) {
            thresholds = new int[] { Integer.MAX_VALUE };
        } else {
            int numSmall = 0;
            int numMedium = 0;
            int numLarge = 0;
            Iterator i = all.iterator();
            while (i.hasNext()) {
                Sequence seq = (Sequence) i.next();
                int k = seq.getLength();
                // Bucket bounds are inclusive: length 200 is small, 201 to 2000 is medium, above
                // 2000 is large.
                if (k <= 200) {
                    numSmall++;
                    continue;
                }
                if (k <= 2000) {
                    numMedium++;
                    continue;
                }
                numLarge++;
            }
            thresholds = chooseThresholds(numSmall, numMedium, numLarge);
        }
        return thresholds;
    }

    /**
     * Picks passes from bucket counts. Example: 3000 small, 1500 medium and 500 large give {200,
     * 2000, MAX}. With no medium, any large gives {200, MAX}. With fewer than 1024 small but some
     * medium and large, the result is {2000, MAX}. Otherwise one pass.
     */
    private int[] chooseThresholds(int numSmall, int numMedium, int numLarge) {
        int[] thresholds;
        if (numSmall >= 1024 && numMedium > 0) {
            if (numLarge > 0) {
                thresholds = new int[] { 200, 2000, Integer.MAX_VALUE };
            } else {
                thresholds = new int [] { 200, Integer.MAX_VALUE };
            }
        } else if (numMedium == 0) {
            if (numLarge > 0) {
                thresholds = new int[] { 200, Integer.MAX_VALUE };
            } else {
                thresholds = new int[] { Integer.MAX_VALUE };
            }
        } else {
            if (numLarge > 0) {
                thresholds = new int[] { 2000, Integer.MAX_VALUE };
            } else {
                thresholds = new int[] { Integer.MAX_VALUE };
            }
        }
        return thresholds;
    }

    /**
     * Returns the entries longer than threshold in their incoming sorted order, so the next pass
     * sees the same ordering.
     */
    private Vector writeBelow(Vector all, int threshold, boolean vbSetUpdate) throws IOException, FormatException3 {
        Vector above = new Vector(all.size());
        Iterator i = all.iterator();
        while (i.hasNext()) {
            Sequence seq = (Sequence) i.next();
            try {
                if (seq.getLength() <= threshold) {
                    writeEntry(seq, vbSetUpdate);
                    continue;
                }
            } catch (IOException ioe) {
                // unwrapException returns its argument unchanged, so the same IOException
                // propagates.
                throw (IOException) unwrapException(ioe);
            }
            above.add(seq);
        }
        // Flushing per pass means every entry of one length band is in the store before the next
        // band starts.
        currentWriter.flush();
        return above;
    }
   

    @Override
    void writeEntry(Sequence seq, boolean vbSetUpdate ) throws IOException, FormatException3 {
        currentWriter.writePage(seq);
    }

    void insertBatchRecord() throws IOException, FormatException3 {
        // The root page is written into the batch store before the row referencing batch.getId()
        // is inserted.
        batch.writePage(root);
        PreparedStatement tableStm = null;
        try {
            tableStm = StatementFactory.prepareBatchInsert(useCache, getBatchId(), getTableName(), getBatchType(), batch.getId());
            tableStm.executeUpdate();
        } catch (SQLException sqle) {
            IOException ioe = new IOException(errorMessages[3] + getPathName());
            ioe.initCause(sqle);
            throw ioe;
        } finally {
            if (tableStm != null) {
                try {
                    tableStm.close();
                } catch (SQLException sqle) {
                    IOException ioe = new IOException(errorMessages[5] + getPathName());
                    ioe.initCause(sqle);
                    throw ioe;
                }
            }
        }
    }

    void insertChildRows() throws IOException {      
        if (hasChildren()) {
            ChildTable[] children = getChildren();
            PreparedStatement childStm = null;
            try {
                // One statement is prepared and executed per child, reusing the childStm variable.
                for (int c = 0; c < children.length; c++) {
                    ChildTable child = children[c];
                    childStm = StatementFactory.prepareChildInsert(getBatchId(),
                            child.getKey(),
                            child.getName(),
                            child.getLevel(),
                            child.getSubType().getCode(),
                            child.getOrder());
                    childStm.executeUpdate();
                }
            } catch (SQLException sqle) {
                IOException ioe = new IOException(errorMessages[2] + getPathName());   
                ioe.initCause(sqle);
                throw ioe;
            } finally {
                if (childStm != null) {
                    try {
                        childStm.close();
                    } catch (SQLException sqle) {
                        IOException ioe = new IOException(errorMessages[1] + getPathName());   
                        ioe.initCause(sqle);
                        throw ioe;
                    }
                }
            }
        }
    }

    void insertBlob() throws IOException {
        // Only batch type 1 gets a blob row; other types skip this method entirely.
        if (getBatchType() == 1) {
            int batchId = getBatchId();
            byte[] b = getBlob();
            PreparedStatement blobStm = null;
            try {
                blobStm = StatementFactory.prepareBlobInsert(batchId, b);                                     
                blobStm.executeUpdate();
            } catch (SQLException sqle) {
                IOException ioe = new IOException(errorMessages[0] + getPathName());   
                ioe.initCause(sqle);
                throw ioe;
            } finally {
                if (blobStm != null) {
                    try {
                        blobStm.close();
                    } catch (SQLException sqle) {
                        IOException ioe = new IOException(errorMessages[4] + getPathName());   
                        ioe.initCause(sqle);
                        throw ioe;
                    }
                }
            }
        }
    }

    @Override
    void writeBatch(TableRow[] table, String tPath, String replaceClause,
            Connection con) throws IOException, StatusException, FormatException3 {
        // DDL runs only while the schema is not ready and the command code is 30.
        if (!schemaReady) { 
            if (command == 30) { 
                try {
                    createTables(con);
                } catch (SQLException sqle) {
                    IOException ioe = new IOException(errorMessages[6]);   
                    ioe.initCause(sqle);
                    throw ioe;
                }
            }
        }
        // Batch record, blob and child rows are inserted before any contents are written.
        insertBatchRecord();
        insertBlob();
        insertChildRows();
        // The filled batch store is parked on the stack and a fresh one takes its place while
        // writeContents runs.
        batchStack.push(batch);
        batch = new JournaledPageStore(useCache);
        writeContents();
        // flushBatch flushes the fresh store here, before the pop restores the parked one.
        flushBatch();
        batch = (JournaledPageStore) batchStack.pop();
    }

    private void createTables(Connection con) throws SQLException {
        // Marked ready first, so a failing DDL statement is not retried on the next writeBatch.
        schemaReady = true;               
        Statement s = null;
        try {
            s = con.createStatement();
            s.execute(StatementFactory.batchTableDdl());
            s.execute(StatementFactory.blobTableDdl());
            s.execute(StatementFactory.childTableDdl());
            s.execute(StatementFactory.pageTableDdl());
            s.execute(StatementFactory.sequenceTableDdl());
            // The index statement runs last, after the five table statements.
            s.execute(StatementFactory.indexDdl());
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
    
    /**
     * Read by position: 0 blob insert, 1 child statement close, 2 child insert, 3 batch insert, 4
     * blob statement close, 5 batch statement close, 6 table creation.
     */
    private static final String[] errorMessages;
    
    // Decodes the error message table.
    static {        
        String[] decoded = new String[7];
        int count = 0;
        String s = "";
        int length = ""
                .length();
        char c = ')';
        int ks = -1;
        if (length > 0) outer:
        while (true) {
            int key = 20;
            ks++;
            String str = s.substring(ks, ks + c);
            int stage = -1;
            while (true) {
                String firstString = decodeString(key, stringToChars(str));
                switch (stage) {
                case 0:
                    decoded[count++] = firstString;
                    if ((ks += c) < length) {
                        c = s.charAt(ks);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = firstString;
                    if ((ks += c) < length) {
                        c = s.charAt(ks);
                        continue outer;
                    }
                    s = "";
                    length = ""
                            .length();
                    c = '%';
                    ks = -1;
                    break;
                }
                key = 91;
                ks++;
                str = s.substring(ks, ks + c);
                stage = 0;
            }
        }
        errorMessages = decoded;
    }
   
    private static char[] stringToChars(String s) {
        char[] charsOut = s.toCharArray();
        
        if (charsOut.length < 2) {
            // Only a one-character string gets this extra XOR with 0x52; longer strings are
            // returned as plain char arrays.
            charsOut[0] ^= 0x52;
        }

        return charsOut;
    }
   
    private static String decodeString(int key, char[] p) {
        int i = 0;
        int length = p.length;
        while (length > i) {
            int mask;
            // The mask cycles through seven values by index modulo 7.
            switch (i % 7) {
            case 0:
                mask = 72;
                break;
            case 1:
                mask = 72;
                break;
            case 2:
                mask = 28;
                break;
            case 3:
                mask = 126;
                break;
            case 4:
                mask = 76;
                break;
            case 5:
                mask = 51;
                break;
            default:
                mask = 82;
                break;
            }
            // Each char is XORed in place with key ^ mask, so the input array is overwritten; the
            // result is interned.
            p[i] = (char) (p[i] ^ (key ^ mask));
            i++;
        }
        return new String(p).intern();
    }
}
