package seq;

import java.util.List;
import java.util.Vector;

/** Style settings: records (ScaleSettings) with their styled items, and the items of no record. */
public abstract class OptionsBase {
    public abstract int getCapacity();

    /** The number of records. */
    public abstract int getCount();

    /** The records, ScaleSettings. */
    public abstract Vector getItems();

    /** The StyledItems of a record, null if it has none. */
    public abstract Vector getItemsFor(int recordId);

    public abstract String describeRecord(StyledItem item);

    /** The StyledItems that belong to no record. */
    public abstract List getList();
}
