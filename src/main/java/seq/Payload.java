package seq;

/** A locator that always refers to a record: sent to a server to hand over a session's record. */
public class Payload extends SourceLocator {

    public Payload(TimedRecord record) {
        super();
        setRef(record);
    }

    /** Reads the locator back from its line: the tag, then the record. */
    public Payload(String line) throws ParseFailure, FormatException4 {
        super();
        setRef(new TimedRecord(parseBody(line)));
    }
}
