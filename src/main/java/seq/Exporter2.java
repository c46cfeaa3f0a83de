package seq;

/** Writes items to a primary file and the files beside it in a directory. */
public interface Exporter2 {
    void export(Sequence[] items, String primaryFile, String directory) throws Exception;
}
