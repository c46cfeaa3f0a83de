package seq;

import java.io.IOException;
import java.util.List;
import seq.utilities.SizeException;

/**
 * A source of sequence records that can be read and written back.
 */
public interface SequenceSource {
    // retrieve the entries
    List<Record2> getEntries() throws IOException, SizeException, StatusException;

    // write back the entries
    void setEntries(List<Record2> newEntries) throws IOException, SizeException, StatusException;

    void load();

    void save();

    int getCount();

    int getIndex();

    long getTimestamp();

    default void setDirty(boolean flag) {}
}
