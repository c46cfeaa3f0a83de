package seq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

/**
 * Moves sequences in and out of the program as text: reads a file (or a text)
 * of sequences, each a header line starting with '&gt;' (a name, then a
 * description) followed by lines of residues, and writes them the same way;
 * places selected records or assembled sequence sets as sequences in an
 * alignment or the project.
 */
public class AlignmentExporter {
    /** Lines of residues a written sequence is cut into. */
    private static final int LINE_LENGTH = 60;

    private final List<Sequence> sequences = new ArrayList<Sequence>();
    private final List<String> descriptions = new ArrayList<String>();
    private final Map<String, Boolean> options = new HashMap<String, Boolean>();
    private final List<NodeRegistry> sequenceSets = new ArrayList<NodeRegistry>();
    private boolean interactive = true;
    private boolean linkGrids;
    private File source;
    private File directory;
    private File target;
    private RecordCollection selection;
    private Sequence2 alignment;

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setOption(String name, boolean value) {
        options.put(name, value);
    }

    public boolean getOption(String name) {
        Boolean value = options.get(name);
        return value != null && value;
    }

    /**
     * Reads sequences: the file <var>name</var>, or the file of that name in the
     * directory <var>location</var>; when there is no such file, <var>location</var>
     * is the text itself and <var>name</var> names a sequence that has no header.
     */
    public void read(String name, String location) throws IOException, FormatException3, SizeException {
        File file = name == null ? null : new File(name);
        if (file == null || !file.isFile())
            file = location == null || name == null ? null : new File(location, name);
        if (file != null && file.isFile()) {
            source = file;
            checkSize(file);
            load(new FileReader(file), file.getName());
        } else {
            source = null;
            load(new StringReader(location == null ? "" : location), name);
        }
    }

    /** Opens the file <var>name</var> of the directory <var>dir</var>. */
    public void open(String dir, String name) throws LoadException {
        File file = new File(dir, name);
        if (!file.isFile())
            throw new LoadException(file.getPath());
        source = file;
        try {
            load(new FileReader(file), file.getName());
        } catch (IOException e) {
            throw new LoadException(file.getPath() + ": " + e.getMessage());
        } catch (FormatException3 e) {
            throw new LoadException(file.getPath() + ": " + e.getMessage());
        }
    }

    /** Reads the opened file again. */
    public void refresh() throws SizeException {
        if (source == null)
            return;
        checkSize(source);
        try {
            load(new FileReader(source), source.getName());
        } catch (IOException e) {
            throw new SizeException(source.getPath(), e);
        } catch (FormatException3 e) {
            throw new SizeException(source.getPath(), e);
        }
    }

    /** Fails when the file would not fit in the memory left (its text takes two bytes a character). */
    private static void checkSize(File file) throws SizeException {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        if (file.length() * 2 > free)
            throw new SizeException(file.getPath(), file.length());
    }

    /** Reads the sequences; a header without a name or a line of residues holding other signs is a format error. */
    private void load(Reader in, String defaultName) throws IOException, FormatException3 {
        sequences.clear();
        descriptions.clear();
        BufferedReader reader = new BufferedReader(in);
        try {
            String name = null;
            String description = null;
            StringBuilder residues = null;
            for (String line; (line = reader.readLine()) != null;) {
                if (line.startsWith(">")) {
                    if (residues != null)
                        add(name, description, residues);
                    String header = line.substring(1).trim();
                    if (header.length() == 0)
                        throw new FormatException3(line);
                    int space = header.indexOf(' ');
                    name = space < 0 ? header : header.substring(0, space);
                    description = space < 0 ? "" : header.substring(space + 1).trim();
                    residues = new StringBuilder();
                } else if (line.trim().length() > 0) {
                    if (residues == null) {
                        name = defaultName;
                        description = "";
                        residues = new StringBuilder();
                    }
                    for (int i = 0; i < line.length(); i++) {
                        char c = line.charAt(i);
                        if (Character.isWhitespace(c))
                            continue;
                        if (!Character.isLetter(c) && c != '-' && c != '*' && c != '.')
                            throw new FormatException3(line);
                        residues.append(c);
                    }
                }
            }
            if (residues != null)
                add(name, description, residues);
        } finally {
            reader.close();
        }
    }

    private void add(String name, String description, StringBuilder residues) {
        Sequence sequence = new Sequence2(name, residues.toString());
        if (description.length() > 0)
            sequence.setComment(description);
        sequences.add(sequence);
        descriptions.add(description);
    }

    public Sequence[] getSequences() {
        return sequences.toArray(new Sequence[sequences.size()]);
    }

    public String[] getRecordNames() {
        String[] names = new String[sequences.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = sequences.get(i).getName();
        return names;
    }

    public String[] getRecordLabels() {
        return descriptions.toArray(new String[descriptions.size()]);
    }

    /** The sequences to write are the records given. */
    public void setRecords(List<Record2> records) {
        sequences.clear();
        descriptions.clear();
        for (Record2 record : records) {
            sequences.add(new Sequence(record.getName(), new String(record.getValue())));
            descriptions.add("");
        }
    }

    /** The directory that write(String) writes to; made when it is missing. */
    public void prepare(String directoryName) throws IOException {
        directory = new File(directoryName);
        if (!directory.isDirectory() && !directory.mkdirs())
            throw new IOException(directoryName);
    }

    public void write(String name) throws IOException, StatusException {
        writeTo(new File(directory, name), sequences);
    }

    public void write(File file) throws SizeException {
        try {
            writeTo(file, sequences);
        } catch (IOException e) {
            throw new SizeException(file.getPath(), e);
        } catch (StatusException e) {
            throw new SizeException(file.getPath(), e);
        }
    }

    public void setTarget(String path, String fileName) {
        target = new File(path, fileName);
    }

    public boolean targetExists() {
        return target != null && target.exists();
    }

    /** Removes the file that is to be written over. */
    public void prepareOverwrite() throws IOException {
        if (target.exists() && !target.delete())
            throw new IOException(target.getPath());
    }

    /** Writes the sequences given or read, else those of the project, to the target. */
    public void write() throws IOException, StatusException {
        List<Sequence> list = sequences;
        if (list.isEmpty()) {
            list = new ArrayList<Sequence>();
            Sequence[] items = AlignIRApp.getItemTree().getAllItems();
            for (int i = 0; items != null && i < items.length; i++)
                list.add(items[i]);
        }
        writeTo(target, list);
    }

    /** Reports the file written. */
    public void finish(String message) {
        StatusMessageInterface status = Application.getStatusMessageInterface();
        if (interactive && target != null && status != null)
            status.showMessage(message + target.getName());
    }

    /** Writes the sequences; stops with a status exception when the user cancels. */
    private static void writeTo(File file, List<Sequence> list) throws IOException, StatusException {
        StatusMessageInterface status = Application.getStatusMessageInterface();
        Writer out = new BufferedWriter(new FileWriter(file));
        try {
            for (Sequence s : list) {
                if (status != null && status.isProcessCanceled())
                    throw new StatusException(file.getPath());
                out.write('>');
                out.write(s.getName() == null ? "" : s.getName());
                if (s.getComment() != null && s.getComment().length() > 0)
                    out.write(" " + s.getComment());
                out.write('\n');
                String residues = s.getSequenceText();
                for (int i = 0; i < residues.length(); i += LINE_LENGTH) {
                    out.write(residues, i, Math.min(LINE_LENGTH, residues.length() - i));
                    out.write('\n');
                }
            }
        } finally {
            out.close();
        }
    }

    /** The records to place, and the alignment they belong to. */
    public void configure(RecordCollection selection, Sequence2 alignment) {
        this.selection = selection;
        this.alignment = alignment;
    }

    /** Places each selected record in the target as a sequence of its text at its offset. */
    public ItemList export(Sequence2 target) {
        ItemList placed = selection == null ? new ItemList() : export(selection.getRecords());
        if (target != null)
            for (Sequence s : placed)
                target.addChild(s);
        return placed;
    }

    /** The rows as sequences, each of its text at its offset. */
    public ItemList export(List<StyledItem> rows) {
        ItemList placed = new ItemList();
        if (rows == null)
            return placed;
        for (StyledItem row : rows) {
            String text = row.getText();
            if (text == null || text.length() == 0)
                continue;
            Sequence s = new Sequence2(row.getLabel(), text);
            s.setOffset(alignment == null ? row.getOffset() : alignment.toColumn(row.getOffset()));
            placed.add(s);
        }
        return placed;
    }

    /** Whether exported sequence sets are put in the project. */
    public void setLinkGrids(boolean linkGrids) {
        this.linkGrids = linkGrids;
    }

    public void addSequenceSet(NodeRegistry set) {
        sequenceSets.add(set);
    }

    /**
     * Each tree of the sequence sets as an alignment: its own residues, its
     * children as members at their offsets.
     */
    public ItemList export() {
        ItemList result = new ItemList();
        for (NodeRegistry set : sequenceSets) {
            RecordList trees = set.getTrees();
            for (Iterator it = trees.iterator(); it.hasNext();) {
                ExtendedRecord tree = (ExtendedRecord) it.next();
                Sequence2 contig = new Sequence2(tree.getLength());
                contig.setName(tree.getId());
                contig.setSequenceText(tree.getSequenceText());
                IndexedList children = tree.getChildren();
                for (int i = 0; children != null && i < children.size(); i++) {
                    SequenceReader child = children.get(i);
                    Sequence member = new Sequence2(child.getId(), child.getSequenceText());
                    member.setOffset(child.getOffset());
                    contig.addChild(member);
                }
                result.add(contig);
            }
        }
        if (linkGrids && !result.isEmpty()) {
            Sequence2[] contigs = new Sequence2[result.size()];
            for (int i = 0; i < contigs.length; i++)
                contigs[i] = (Sequence2) result.get(i);
            AlignIRApp.getItemTree().addItems(contigs, true);
        }
        return result;
    }

    /** The position of each record in the list: the sum of the lengths of those before it. */
    public static int[] buildIndexes(IndexedList records) {
        int[] offsets = new int[records.size()];
        int offset = 0;
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = offset;
            offset += records.get(i).getLength();
        }
        return offsets;
    }

    /** Numbers the children of the root and gives each its position. */
    public static void applyIndexes(ExtendedRecord root, int[] offsets) {
        IndexedList children = root.getChildren();
        for (int i = 0; i < offsets.length && i < children.size(); i++) {
            SequenceReader child = children.get(i);
            if (child instanceof ExtendedRecord)
                ((ExtendedRecord) child).setIndex2(i);
            child.setOffset(offsets[i]);
        }
    }
}
