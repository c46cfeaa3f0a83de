package seq;

/**
 * A mark of a range on a map: drawn at the middle of the range and labelled
 * with its length, reaching out left and right by the two halves of it.
 */
public class Mark extends LabelledBar {
    private final int position;
    private int leftExtent;
    private int rightExtent;

    public Mark(int position, int length) {
        super(position);
        this.position = position;
        leftExtent = length / 2;
        rightExtent = length - leftExtent;
        setText(length + "");
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return getText();
    }

    public int getExtent() {
        return leftExtent + rightExtent;
    }

    public void setLeftExtent(int extent) {
        leftExtent = extent;
    }

    public void setRightExtent(int extent) {
        rightExtent = extent;
    }
}
