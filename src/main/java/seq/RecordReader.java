package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import seq.app.Application;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

public abstract class RecordReader extends FileSizeCheck {

    IndexedList records;

    BufferedReader reader;
    long totalBytes;
    long bytesRead;

    private int lastReported;
    private int progressScale;
    private Filter filter;
    private int rejectedCount;
    private int recordCount;
    private int maxLength;
    private long totalLength;
    MessageCollector log;
    String line;

    public RecordReader() {
        this.log = new MessageCollector();
        this.bytesRead = 0;
        this.progressScale = 100;
        this.records = new IndexedList();
    }

    void logMessage(String name, String message) {
        if (message != null) {
            this.log.addMessage(name, message);
        } else {
            this.log.addMessage(name, RecordReader.strings[15] + name + RecordReader.strings[4]);
        }
    }

    public MessageCollector getLog() {
        return this.log;
    }

    public IndexedList getRecords() {
        return this.records;
    }

    public abstract void process() throws IOException, SizeException, StatusException;

    public abstract void processRecords(final IndexedList records) throws IOException, SizeException, StatusException;

    @Override
    int rate() {
        if (this.filter == null) {
            return 1;
        }
        return this.filter.getRate();
    }

    protected short[][] rotateGrid(final short[][] matrix) {
        final int width = matrix.length;
        final int height = matrix[0].length;
        final short[][] matRotate = new short[width][height];
        for (int row = 0; row < width; ++row) {
            final short[] oneRow = matrix[row];
            final short[] oneRotatedRow = matRotate[row];
            int col = 0;
            for (int reverseCol = height - 1; col < height; ++col, --reverseCol) {
                oneRotatedRow[col] = oneRow[reverseCol];
            }
        }
        final int last = 3;
        final int first = 0;
        final int third = 2;
        final int second = 1;
        final short[] temp;
        temp = matRotate[first];
        matRotate[first] = matRotate[last];
        matRotate[last] = temp;
        final short[] temp2;
        temp2 = matRotate[second];
        matRotate[second] = matRotate[third];
        matRotate[third] = temp2;
        return matRotate;
    }

    protected byte[] reverseBytes(final byte[] current) {
        final byte[] copy = new byte[current.length];
        int reverseIndex3 = current.length - 1;
        int i = 0;
        while (i < copy.length) {
            copy[i] = current[reverseIndex3];
            ++i;
            --reverseIndex3;
        }
        return copy;
    }

    protected String complementReverse(final String current) {
        StringBuffer bufComplement = new StringBuffer(current);
        bufComplement.reverse();
        for (int i = 0; i < current.length(); ++i) {
            bufComplement.setCharAt(i, NucleotideUtils.complementChar(bufComplement.charAt(i)));
        }
        String complement = new String(bufComplement);
        return complement;
    }

    protected int[] reverseDiff(final int[] current, final int max) {
        final int[] copy = new int[current.length];
        int reverseIndex = current.length - 1;
        int i = 0;
        while (i < copy.length) {
            copy[i] = max - current[reverseIndex];
            ++i;
            --reverseIndex;
        }
        return copy;
    }

    protected void shiftRange(final SequenceFeature feature, final int max) {
        final int newStart = feature.getStart();
        final int newEnd = feature.getEnd();
        if (newStart < 0 || newEnd < 0) {
            return;
        }
        final int shiftedStart = max - newEnd + 1;
        final int shiftedEnd = max - newStart + 1;
        feature.setStart(shiftedStart);
        feature.setEnd(shiftedEnd);
    }

    protected void processAll() throws SizeException, StatusException {
        final int recordCount = this.records.size();
        for (int i = 0; i < recordCount; ++i) {
            final SequenceReader record = this.records.get(i);
            try {
                if (record.getHasName()) {
                    this.processCompanion(this.directory, record);
                }
            } catch (SizeException e) {
                throw this.wrap(e);
            }
            try {
                if (record.hasLabel()) {
                    this.processFile(this.directory, record);
                }
            } catch (SizeException e2) {
                throw this.wrap(e2);
            }
        }
    }

    private void processFile(final String directory, final SequenceReader record) throws SizeException, StatusException {
        try {
            final File file = this.resolveFile(directory, record);
            final RecordReader recordReader = TrackFileFactory.newFileTrack(file.getParent(), file.getName());
            final IndexedList records = new IndexedList();
            records.add(record);
            recordReader.processRecords(records);
        } catch (FileNotFoundException e) {
        } catch (IOException e2) {
            this.logMessage(record.getName(), e2.getMessage());
        }
    }

    private File resolveFile(final String directory, final SequenceReader record) throws FileNotFoundException {
        final String fileName = record.getLabel();
        try {
            return this.findFile(directory, fileName, RecordReader.strings[3]);
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(RecordReader.strings[1] + record.getName() + RecordReader.strings[2]);
        }
    }

    private File findFile(final String directory, final String fileName, final String folderName) throws FileNotFoundException {
        File file = new File(directory, fileName);
        if (file.exists()) {
            return file;
        }
        final File seqDir = new File(directory, RecordReader.strings[8]);
        final File dataDir = new File(seqDir, folderName);
        file = new File(dataDir, fileName);
        if (file.exists()) {
            return file;
        }
        file = new File(seqDir, fileName);
        if (file.exists()) {
            return file;
        }
        throw new FileNotFoundException(RecordReader.strings[13]);
    }

    private void processCompanion(final String directory, final SequenceReader record) throws SizeException, StatusException {
        if (!record.hasCodec()) {
            try {
                final File file = this.resolveCompanion(directory, record);
                final RecordReader recordReader = TrackFileFactory.openReader(file.getParent(), file.getName());
                if (recordReader != null) {
                    final IndexedList records = new IndexedList();
                    records.add(record);
                    recordReader.processRecords(records);
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e2) {
                this.logMessage(record.getName(), e2.getMessage());
            }
        }
    }

    private File resolveCompanion(final String directory, final SequenceReader record) throws FileNotFoundException {
        final String fileName = record.getName();
        try {
            return this.findFile(directory, fileName, RecordReader.strings[10]);
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(RecordReader.strings[14] + record.getName() + RecordReader.strings[2]);
        }
    }

    void open() throws IOException {
        if (matchesSpecial(this.directory)) {
            this.reader = new BufferedReader(new StringReader(this.fileName));
            this.totalBytes = ((this.fileName == null) ? 0L : this.fileName.length());
        } else {
            this.openFile();
        }
    }

    protected static boolean matchesSpecial(final String dir) {
        return RecordReader.strings[5].equals(dir);
    }

    protected boolean isSpecial() {
        return RecordReader.strings[5].equals(this.directory);
    }

    private void openFile() throws IOException {
        final File file = new File(this.directory, this.fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(RecordReader.strings[11] + file.getPath());
        }
        final FileInputStream stream = new FileInputStream(file);
        this.totalBytes = file.length();
        InputStream streamReader;
        if (this.batchMode == 0) {
            streamReader = stream;
        } else {
            streamReader = SequenceFileProbe.openDecompressor(stream, file.getAbsolutePath(), this.batchMode);
        }
        try {
            this.reader = new BufferedReader(new InputStreamReader(streamReader, RecordReader.strings[6]));
        } catch (UnsupportedEncodingException e2) {
            this.reader = new BufferedReader(new InputStreamReader(stream));
        }
    }

    void closeReader() {
        if (this.reader != null) {
            try {
                this.reader.close();
                this.reader = null;
            } catch (IOException e) {
                this.logMessage(this.fileName, RecordReader.strings[12] + this.fileName + "");
            }
        }
    }

    boolean accept(final SequenceReader record) {
        final boolean accepted = this.filter == null || this.filter.accepts(record);
        if (!accepted) {
            ++this.rejectedCount;
        }
        return accepted;
    }

    void reportRejected(final int count) {
        final int rejected = this.getRejectedCount();
        if (rejected > 0) {
            Application.getStatusMessageInterface().showMessage(RecordReader.strings[7] + count + RecordReader.strings[9] + rejected + RecordReader.strings[0]);
        }
    }

    public void setFilter(final Filter filter) {
        this.filter = filter;
    }

    public int getRejectedCount() {
        return this.rejectedCount;
    }

    void updateProgress() throws StatusException {
        if (this.totalBytes != 0L && Application.getStatusMessageInterface() != null) {
            this.reportProgress(this.bytesRead / (float) this.totalBytes);
        }
    }

    void reportProgress(final float fraction) throws StatusException {
        this.checkCancelled();
        final int delta = (int) (fraction * this.progressScale) - this.lastReported;
        if (delta > 0) {
            final StatusMessageInterface statusMessageInterface = Application.getStatusMessageInterface();
            if (statusMessageInterface != null) {
                statusMessageInterface.incrementProgressBy(delta);
            }
            this.lastReported += delta;
        }
    }

    public void setProgressScale(final int scale) {
        this.progressScale = scale;
    }

    String readNextLine() throws IOException {
        this.line = "";
        while (this.line != null && this.line.trim().length() == 0) {
            this.line = this.reader.readLine();
            if (this.line != null) {
                this.bytesRead += this.line.length() + 1;
                this.line = this.line.trim();
            }
        }
        return this.line;
    }

    void checkCancelled() throws StatusException {
        final StatusMessageInterface statusMessageInterface = Application.getStatusMessageInterface();
        try {
            if (statusMessageInterface != null && statusMessageInterface.isProcessCanceled()) {
                throw new StatusException(RecordReader.strings[16]);
            }
        } catch (StatusException e) {
            throw this.wrap(e);
        }
    }

    public boolean isBinary() {
        return false;
    }

    public LinkTable getSource() {
        return null;
    }

    void accumulate(final Record2 record) {
        final int length = record.getLength();
        this.maxLength = Math.max(length, this.maxLength);
        this.totalLength += length;
        ++this.recordCount;
    }

    public int getCount() {
        return this.maxLength;
    }

    public int getIndex() {
        return this.recordCount;
    }

    public long getTimestamp() {
        return this.totalLength;
    }

    public void setDepth(final int decompressor) {
        this.batchMode = decompressor;
    }

    private static <T extends Exception> T wrap(final T ex) {
        return ex;
    }

    private static final String[] strings;

    // Builds the string table from its encoded form.
    static {
        String[] decoded = new String[17];
        int idx = 0;
        String sTmp = "";
        int sLen = "".length();
        char cMax = '\t';
        int cCount = -1;
        if (sLen > 0) outer:
        while (true) {
            int cLoc = 123;
            cCount++;
            String sPart = sTmp.substring(cCount, cCount + cMax);
            int pass = -1;
            while (true) {
                String v = strings(cLoc, toChars(sPart));
                switch (pass) {
                case 0:
                    decoded[idx++] = v;
                    cCount += cMax;
                    if (cCount < sLen) {
                        cMax = sTmp.charAt(cCount);
                        break;
                    }
                    break outer;
                default:
                    decoded[idx++] = v;
                    cCount += cMax;
                    if (cCount < sLen) {
                        cMax = sTmp.charAt(cCount);
                        continue outer;
                    }
                    sTmp = "";
                    sLen = "".length();
                    cMax = '\u000f';
                    cCount = -1;
                    break;
                }
                cLoc = 22;
                cCount++;
                sPart = sTmp.substring(cCount, cCount + cMax);
                pass = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2)
            array[0] ^= 8;
        return array;
    }

    private static String strings(int i, char[] j) {
        int length = j.length;
        int ci = 0;
        while (true) {
            if (length <= ci)
                return new String(j).intern();
            int mask;
            switch (ci % 7) {
            case 0:
                mask = 21;
                break;
            case 1:
                mask = 33;
                break;
            case 2:
                mask = 99;
                break;
            case 3:
                mask = 55;
                break;
            case 4:
                mask = 43;
                break;
            case 5:
                mask = 112;
                break;
            default:
                mask = 8;
                break;
            }
            j[ci] = (char) (j[ci] ^ (i ^ mask));
            ++ci;
        }
    }
}
