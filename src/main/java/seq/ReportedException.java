package seq;

import seq.utilities.EditableValue;

/**
 * this class is really a placekeeper for an EditableValue that will handle
 * reporting the error.
 */

public class ReportedException extends Exception {

    /**
     * Constructor
     */
    public ReportedException(EditableValue val) {
        super();
        value = val;
    }

    public void report() {
        if (null != value)
            value.reportError();
    }

    private EditableValue value = null;
}
