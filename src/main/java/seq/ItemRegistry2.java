package seq;

import java.io.IOException;
import java.util.Hashtable;

import seq.utilities.SizeException;

/**
 * Reads the entries of an import file and keeps its reads, each registered
 * under its name.
 */
class ItemRegistry2 {

    /** The reads of the file, in file order. */
    final NamedItemVector readers = new NamedItemVector(this, null);

    /** Reads by name. */
    private final Hashtable registered = new Hashtable();

    private final String directory;
    private final String fileName;
    private final MessageCollector options = new MessageCollector();
    private NodeRegistry input;

    ItemRegistry2(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Parses the file and registers its reads.
     */
    void read() throws FormatException3, SizeException, IOException {
        SequenceFileParser parser = new SequenceFileParser(directory, fileName);
        parser.parse();
        options.mergeFrom(parser.getMessageLog());
        input = parser.getDataSet();
        readers.removeAllElements();
        registered.clear();
        SequenceReader[] nodes = input.getAllNodes();
        for (int i = 0; i < nodes.length; i++) {
            readers.add(nodes[i]);
            register(nodes[i]);
        }
    }

    private void register(SequenceReader reader) {
        if (reader.getName() != null)
            registered.put(reader.getName(), reader);
    }

    /**
     * Takes a read out of the name table, if it is the one registered under its name.
     */
    void unregister(SequenceReader reader) {
        String name = reader.getName();
        if (name != null && registered.get(name) == reader)
            registered.remove(name);
    }

    MessageCollector getOptions() {
        return options;
    }

    NodeRegistry getInput() {
        return input;
    }
}
