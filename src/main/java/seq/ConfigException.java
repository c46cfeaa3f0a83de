package seq;

import seq.utilities.EditableValue;

/** A setting that could not be applied; the field holding the bad value reports it. */
public class ConfigException extends ReportedException {

    private final Object source;

    public ConfigException(EditableValue value) {
        super(value);
        source = value;
    }

    /** A failure of the given source that no field reports. */
    public ConfigException(Object source, EditableValue value) {
        super(value);
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
