package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;

public class AlignmentExporter2 implements Exporter2 {

    private StatusMessageInterface statusMessage =
        Application.getStatusMessageInterface();
    private int totalWork;
    private final int progressMid = 90;
    private final int progressEnd = 100;
    private ItemList alignments;
    private ItemList sequenceItems;
    private ItemList trackItems;

    @Override
    public void export(Sequence[] items, String primaryFile, String directory)
    throws IOException, FormatException3, StatusException, Exception4 {
        classify(items);
        startProgress();
        File base = new File(directory);
        try {
            writeIndex(base, primaryFile);
            writeAlignmentFiles(base);
            writeSequenceFiles(base);
            writeOtherItems(base, primaryFile);
            statusMessage.setProgress(progressMid);
            writeAnnotated(base, primaryFile);
            statusMessage.setProgress(progressEnd);
        } finally {
            statusMessage.stopProgressIndicator();
        }
        statusMessage.stopProgressIndicator();
    }

    /**
     * Group the given items into three categories: alignments, sequence
     * items and track items. Calculate the amount of work based on the
     * group sizes.
     */
    private void classify(Sequence[] items) {
        totalWork = 0;
        alignments = new ItemList();
        sequenceItems = new ItemList();
        trackItems = new ItemList();
        for (int i = 0; i < items.length; i++) {
            Sequence seq = items[i];
            if (seq instanceof Sequence2) {
                Sequence2 align = (Sequence2)seq;
                if (align.isAlignment()) {
                    alignments.add(align);
                    totalWork += align.getSequenceCount();
                } else {
                    if (align.isSequenceLibrary())
                        sequenceItems.addAll(align.getSequences());
                    else
                        trackItems.add(align.getTrackItem());
                }
            } else {
                if (AlignIRApp.getGraphicsController().findView(seq) != null)
                    trackItems.add(seq);
                else
                    sequenceItems.add(seq);
            }
        }
        totalWork += sequenceItems.size();
        totalWork += trackItems.size();
    }

    /**
     * Write aligned sequences out.
     */
    private void writeAlignmentFiles(File base) throws IOException,
        FormatException3, StatusException {
        writeFiles(new File(base, names[0]), 50);
    }

    /**
     * Write sequences out.
     */
    private void writeSequenceFiles(File base) throws IOException,
        FormatException3, StatusException {
        writeFiles(new File(base, names[6]), 60);
    }

    /**
     * Write the sequences of every alignment with a writer for the given
     * format.
     */
    private void writeFiles(File dir, int format) throws IOException,
        FormatException3, StatusException {
        // create a single writer and use it for all the items
        SequenceWriter writer =
            ObjectFactory.createHandlerFor(
                format, FileUtils.normalizePath(dir.getPath()));
        for (int i = 0; i < alignments.size(); i++) {
            Sequence2 seq = (Sequence2)alignments.get(i);
            ItemList items = (format == 60) ?
                seq.getItemList().toSequenceList() :
                seq.getItemList();
            for (int j = 0; j < items.size(); j++) {
                DataWriter dw = new DataWriter(items.get(j));
                try {
                    writer.writeOne(dw, null);
                    statusMessage.showDefaultIndicator();
                    if (statusMessage.isProcessCanceled())
                        throw new StatusException(names[2]);
                } catch (IOException ioe) {
                    throw ioe;
                }
            }
        }
    }

    /**
     * Write the alignments into the primary file.
     */
    private void writeIndex(File base, String primaryFile)
        throws IOException, FormatException3, StatusException, Exception4 {
        EmblWriter writer = new EmblWriter();
        File subdirectory = new File(base, names[4]);
        File out = new File(subdirectory, primaryFile);
        writer.write(alignments, out);
    }

    /**
     * Write the sequence items out as a list.
     */
    private void writeOtherItems(File base, String primaryFile)
        throws IOException, FormatException3, StatusException {
        writeList(names[1], sequenceItems, base, primaryFile);
    }

    /**
     * Write the track items out as a list.
     */
    private void writeAnnotated(File base, String primaryFile)
        throws IOException, FormatException3, StatusException {
        writeList(names[3], trackItems, base, primaryFile);
    }

    /**
     * Write items to a file named after the primary file plus the given
     * suffix.
     */
    private void writeList(String format, ItemList items,
        File base, String primaryFile)
        throws IOException, StatusException, FormatException3 {
        String directory = new File(base, names[4]).getPath();
        String name = primaryFile + format;
        Vector entries = new Vector<>();
        for (int i = 0; i < items.size(); i++) {
            DataWriter dw = new DataWriter(items.get(i));
            entries.add(dw);
        }
        ObjectFactory.createHandlerFor(20,
            directory).writeAll(entries, name);
    }

    /**
     * Start the progress bar.
     */
    private void startProgress() {
        statusMessage.startProgressIndicator(names[5], true);
        statusMessage.setProgressIndicatorMaximum(totalWork * 3);
    }

    private static final String[] names;
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0007';
        int pos = -1;
        // each chunk is prefixed by its length
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(12, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        length = ""
                .length();
        chunkLength = '\u0012';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(22, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        names = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
