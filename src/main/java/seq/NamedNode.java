/*
 * A statement that belongs to a parent Schema and qualifies its label with the parent's label,
 * plus a static integer state that a static initializer may set. attach must run before
 * getQuotedLabel, because that method reads the parent's label.
 */
package seq;

public abstract class NamedNode extends BaseStatement implements Labeled {

    private  Schema parent;
    private static int state=0;

    static {
        // When the class loads, state is 0, so getFallbackState returns 0x3e and setState(0x60) is
        // not called.
        if (getFallbackState() == 0) setState(0x60);
    }
    protected void attach(Schema statement, int index, String label, String comment) {
        // Takes its owner from the parent schema, then records the parent for label building.
        init(statement.getOwner(), index, label, comment);
        parent = statement;
    }

    public Schema getParent() {
        return parent;
    }

    @Override
    public String getQuotedLabel() {
        // Joins the parent's quoted label and this node's quoted label with a dot.
        return parent.getQuotedLabel() + "." + super.getQuotedLabel();
    }

    /**
     * Sets the shared state value.
     */
    public static void setState(int state_) {
        state = state_;
    }

    public static int getState() {
        return state;
    }
    public static int getFallbackState() {
        // Returns 0x3e only while state is 0, and 0 otherwise.
        if (getState() == 0) return 0x3e;
        else return 0x0;
    }

}
