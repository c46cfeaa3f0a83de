package seq;

/**
 * The header read at the start of a read-alignment stream: its text lines
 * and the names of the reference sequences the records refer to by index.
 */
public class ProjectModel {
    private final String text;
    private final String[] referenceNames;

    public ProjectModel(String text, String[] referenceNames) {
        this.text = text;
        this.referenceNames = referenceNames;
    }

    public String getText() {
        return text;
    }

    /** The name of the reference with the given index, null for none. */
    public String getReferenceName(int index) {
        return index < 0 || index >= referenceNames.length ? null : referenceNames[index];
    }
}
